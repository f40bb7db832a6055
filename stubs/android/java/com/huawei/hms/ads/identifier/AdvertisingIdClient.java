/* Stand-in for Huawei's advertising id client (com.huawei.hms.ads.identifier, not served): the device's OAID. */
package com.huawei.hms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences store = context.getSharedPreferences("hms_core", Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            // A random UUID kept in this app's preferences; the real OAID comes from HMS Core.
            if (!store.contains("oaid")) store.edit().putString("oaid", UUID.randomUUID().toString()).apply();
        }
        return new Info(store.getString("oaid", ""));
    }

    public static class Info {

        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
