/*
 * Stand-in for Huawei's instance id service (com.huawei.hms.aaid, not served): the device's
 * instance id and push token, kept in the app's private storage as HMS Core keeps them. A test may
 * make token requests fail (failToken) or have the service issue a new token (renewToken).
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

public class HmsInstanceId {

    private static volatile Exception tokenFailure;

    private final SharedPreferences store;

    private HmsInstanceId(Context context) {
        store = context.getSharedPreferences("hms_core", Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context.getApplicationContext());
    }

    /** Test hook: every token request throws this (null: they answer again). */
    public static void failToken(Exception failure) {
        tokenFailure = failure;
    }

    /** Test hook: the service replaces the token and tells the app's messaging service. */
    public static void renewToken(Context context) {
        HmsInstanceId id = getInstance(context);
        id.store.edit().remove("token").apply();
        String token = id.token();
        HmsMessageService.deliver(context, service -> service.onNewToken(token));
    }

    public String getToken(String appId, String scope) throws Exception {
        if (tokenFailure != null) throw tokenFailure;
        if (appId == null || appId.trim().isEmpty()) throw new ApiException("907135000: app id missing");
        return token();
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.trim().isEmpty()) throw new ApiException("907135000: app id missing");
        store.edit().remove("token").apply();
    }

    public String getId() {
        return stored("id", UUID.randomUUID().toString());
    }

    public long getCreationTime() {
        return Long.parseLong(stored("created", String.valueOf(System.currentTimeMillis())));
    }

    private String token() {
        return stored("token", "hms" + UUID.randomUUID().toString().replace("-", ""));
    }

    private String stored(String key, String fresh) {
        synchronized (HmsInstanceId.class) {
            String value = store.getString(key, null);
            if (value == null) {
                value = fresh;
                store.edit().putString(key, value).apply();
            }
            return value;
        }
    }
}
