/* Stand-in for PRDownloader's OnStartOrResumeListener (com.downloader, not served); called on the main thread. */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
