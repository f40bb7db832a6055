/* Stand-in for PRDownloader's error (com.downloader, not served): a failed download (cause in the log). */
package com.downloader;

public class Error {

    Error() {
    }
}
