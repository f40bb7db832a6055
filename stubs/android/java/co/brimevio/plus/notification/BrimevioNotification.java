/*
 * Stand-in for the push library core's notification service (co.brimevio.plus.notification, not
 * served): shows a parcel's notification and tells the app's listener what happens to it.
 */
package co.brimevio.plus.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import co.brimevio.plus.Brimevio;
import co.brimevio.plus.internal.BrimevioServiceApi;

import com.squareup.moshi.JsonAdapter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class BrimevioNotification implements BrimevioServiceApi {

    static final String ACTION = "co.brimevio.plus.notification.ACTION";
    private static final int CLICK = -1, DISMISS = -2;

    private final Context context;
    private final JsonAdapter<NotificationData> adapter;
    private final AtomicInteger lastId = new AtomicInteger();
    private volatile BrimevioNotificationListener listener;

    public BrimevioNotification(Context context, JsonAdapter<NotificationData> adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public void setNotificationListener(BrimevioNotificationListener listener) {
        this.listener = listener;
    }

    /** Shows data; one with neither title nor content only hands its custom content to the listener. */
    public void onNotificationReceived(NotificationData data) {
        BrimevioNotificationListener l = listener;
        if (data.title == null && data.content == null) {
            if (l != null && data.customContent != null) l.onCustomContentNotification(data.customContent);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("brimevio", "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "brimevio");
        } else {
            builder = new Notification.Builder(context);
        }
        int id = lastId.incrementAndGet();
        String json = adapter.toJson(data);
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(data.title)
                .setContentText(data.content)
                .setAutoCancel(true)
                .setContentIntent(action(id, json, CLICK))
                .setDeleteIntent(action(id, json, DISMISS));
        for (int i = 0; data.buttons != null && i < data.buttons.size(); i++) {
            builder.addAction(0, data.buttons.get(i).text, action(id, json, i));
        }
        manager.notify(id, builder.build());
        if (l != null) l.onNotification(data);
    }

    private PendingIntent action(int id, String json, int which) {
        Intent intent = new Intent(ACTION).setClass(context, Receiver.class)
                .putExtra("notification", json).putExtra("which", which);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return PendingIntent.getBroadcast(context, id * 16 + which + 2, intent, flags);
    }

    void onAction(Intent intent) throws IOException {
        NotificationData data = adapter.fromJson(intent.getStringExtra("notification"));
        int which = intent.getIntExtra("which", CLICK);
        BrimevioNotificationListener l = listener;
        if (which == DISMISS) {
            if (l != null) l.onNotificationDismiss(data);
            return;
        }
        if (l != null && which == CLICK) l.onNotificationClick(data);
        if (l != null && which >= 0) l.onNotificationButtonClick(data.buttons.get(which), data);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Receives the taps on the notifications this service shows. */
    public static class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BrimevioNotification service = Brimevio.getBrimevioService(BrimevioNotification.class);
            try {
                if (service != null) service.onAction(intent);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
