/* Stand-in for the push library core's downstream parcel (co.brimevio.plus.messaging, not served): a message from the push server. */
package co.brimevio.plus.messaging;

import co.brimevio.plus.notification.NotificationData;

import com.squareup.moshi.Json;

public class DownstreamParcel {

    @Json(name = "message_id")
    String messageId;
    NotificationData notification;

    public String getMessageId() {
        return messageId;
    }

    public NotificationData getNotification() {
        return notification;
    }
}
