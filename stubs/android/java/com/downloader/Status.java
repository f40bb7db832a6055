/* Stand-in for PRDownloader's download status (com.downloader, not served). */
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
