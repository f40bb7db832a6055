/* Stand-in for PRDownloader's OnCancelListener (com.downloader, not served); called on the main thread. */
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
