/*
 * Stand-in for Huawei Mobile Services' availability check (com.huawei.hms.api, not served).
 * The services answer as present (0); a test may make them missing with setResult.
 */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {

    public static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();
    private static volatile int result = 0;

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Test hook: the code the check answers (0 = available). */
    public static void setResult(int code) {
        result = code;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return result;
    }
}
