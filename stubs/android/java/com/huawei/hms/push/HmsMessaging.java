/*
 * Stand-in for Huawei's push messaging client (com.huawei.hms.push, not served): topics and
 * upstream messages of this app. A sent message is acknowledged to the app's messaging service; a
 * test may make sends fail with a code (failSend) or have a downstream message arrive (receive).
 */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class HmsMessaging {

    private static HmsMessaging instance;
    private static volatile Integer sendFailure;

    private final Context context;
    /** The topics this app is subscribed to and the upstream messages it sent. */
    public final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());
    public final List<RemoteMessage> sent = Collections.synchronizedList(new ArrayList<>());

    private HmsMessaging(Context context) {
        this.context = context;
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new HmsMessaging(app);
        return instance;
    }

    /** Test hook: every send fails with this error code (null: sends succeed again). */
    public static void failSend(Integer errorCode) {
        sendFailure = errorCode;
    }

    /** Test hook: the push server delivers message to this app. */
    public static void receive(Context context, RemoteMessage message) {
        HmsMessageService.deliver(context, service -> service.onMessageReceived(message));
    }

    public Task<Void> subscribe(String topic) {
        if (!validTopic(topic)) return Task.failed(new ApiException("907135701: invalid topic " + topic));
        topics.add(topic);
        return Task.of(null);
    }

    public Task<Void> unsubscribe(String topic) {
        if (!validTopic(topic)) return Task.failed(new ApiException("907135701: invalid topic " + topic));
        topics.remove(topic);
        return Task.of(null);
    }

    public void send(RemoteMessage message) {
        Integer failure = sendFailure;
        if (failure == null) sent.add(message);
        HmsMessageService.deliver(context, service -> {
            if (failure == null) service.onMessageSent(message.getMessageId());
            else service.onSendError(message.getMessageId(), new SendException(failure));
        });
    }

    private static boolean validTopic(String topic) {
        return topic != null && topic.matches("[\\w\\-.~%]{1,900}");
    }
}
