/* Stand-in for PRDownloader's progress (com.downloader, not served); totalBytes is -1 when unknown. */
package com.downloader;

public class Progress {

    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
