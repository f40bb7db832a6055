/* Stand-in for the push library core's notification listener (co.brimevio.plus.notification, not served). */
package co.brimevio.plus.notification;

import java.util.Map;

public interface BrimevioNotificationListener {

    void onNotification(NotificationData notificationData);

    void onCustomContentNotification(Map<String, Object> customContent);

    void onNotificationClick(NotificationData notificationData);

    void onNotificationDismiss(NotificationData notificationData);

    void onNotificationButtonClick(NotificationButtonData buttonData, NotificationData notificationData);
}
