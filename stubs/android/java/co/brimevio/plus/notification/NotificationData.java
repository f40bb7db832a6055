/* Stand-in for the push library core's notification (co.brimevio.plus.notification, not served), as a parcel carries it. */
package co.brimevio.plus.notification;

import com.squareup.moshi.Json;

import java.util.List;
import java.util.Map;

public class NotificationData {

    String title;
    String content;
    @Json(name = "custom_content")
    Map<String, Object> customContent;
    List<NotificationButtonData> buttons;

    public Map<String, Object> getCustomContent() {
        return customContent;
    }
}
