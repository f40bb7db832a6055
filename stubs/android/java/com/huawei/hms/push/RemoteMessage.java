/* Stand-in for Huawei's push message (com.huawei.hms.push, not served): an upstream or downstream data message. */
package com.huawei.hms.push;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final String to;
    private final String messageId;
    private final int ttl;
    private final Map<String, String> data;
    /**
     * Set when the message is built; the real sent time of a downstream message comes from the
     * push server.
     */
    private final long sentTime = System.currentTimeMillis();

    private RemoteMessage(Builder builder) {
        to = builder.to;
        messageId = builder.messageId;
        ttl = builder.ttl;
        data = Collections.unmodifiableMap(new LinkedHashMap<>(builder.data));
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getTtl() {
        return ttl;
    }

    public Map<String, String> getDataOfMap() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }

    /** 2: normal urgency, the default of a data message. */
    public int getOriginalUrgency() {
        // A fixed value in this stub; the real message reports the urgency it was sent with.
        return 2;
    }

    public static class Builder {

        private final String to;
        private final Map<String, String> data = new LinkedHashMap<>();
        private String messageId;
        private int ttl = 86400;

        public Builder(String to) {
            this.to = to;
        }

        public Builder setMessageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder setTtl(int ttl) {
            this.ttl = ttl;
            return this;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
