/* Stand-in for the push library core's notification button (co.brimevio.plus.notification, not served). */
package co.brimevio.plus.notification;

public class NotificationButtonData {

    String id;
    String text;
}
