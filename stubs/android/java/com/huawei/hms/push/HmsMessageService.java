/*
 * Stand-in for Huawei's push messaging service base (com.huawei.hms.push, not served). HMS Core
 * calls the app's service that answers MESSAGING_EVENT, on the main thread: deliver does that.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class HmsMessageService extends Service {

    public static final String ACTION = "com.huawei.push.action.MESSAGING_EVENT";

    public interface Event {
        void sendTo(HmsMessageService service);
    }

    /** Posts event to the app's messaging service(s), as HMS Core does. */
    public static void deliver(Context context, Event event) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, 0)) {
                try {
                    HmsMessageService service = (HmsMessageService) Class.forName(info.serviceInfo.name, true,
                            app.getClassLoader()).getDeclaredConstructor().newInstance();
                    service.attachBaseContext(app);
                    service.onCreate();
                    event.sendTo(service);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String messageId) {
    }

    public void onSendError(String messageId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    public void onDeletedMessages() {
    }
}
