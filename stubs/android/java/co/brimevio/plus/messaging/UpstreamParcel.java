/* Stand-in for the push library core's upstream parcel (co.brimevio.plus.messaging, not served): a message to the push server. */
package co.brimevio.plus.messaging;

import com.squareup.moshi.Json;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UpstreamParcel {

    @Json(name = "parcel_id")
    public final String parcelId = UUID.randomUUID().toString();
    final String type;
    final Map<String, Object> data;

    public UpstreamParcel(String type, Map<String, ?> data) {
        this.type = type;
        this.data = new LinkedHashMap<>(data);
    }
}
