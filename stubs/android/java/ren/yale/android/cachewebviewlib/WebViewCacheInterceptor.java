/*
 * Stand-in for CacheWebView's interceptor (ren.yale.android.cachewebviewlib, not served): keeps no
 * cache of its own, so every WebView request goes on to the network unchanged.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

public class WebViewCacheInterceptor {

    WebViewCacheInterceptor(Builder builder) {
    }

    public static class Builder {

        public Builder(Context context) {
        }
    }
}
