package com.lanvimex.network;

import com.lanvimex.BuildConfig;

/**
 * The app store this build is made for.
 */
public class MarketKey {

    public static String getMarketKey() {
        return BuildConfig.FLAVOR;
    }
}
