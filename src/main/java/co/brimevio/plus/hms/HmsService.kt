/*
 * Receives HMS push callbacks and forwards each one to the handler of the registered HmsComponent.
 * The work is queued with cpuThread instead of being handled inline. If the component has not been
 * registered yet, the callback is dropped. Incoming messages are filtered by their "courier" data
 * field before any handling.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.hms.dagger.HmsComponent
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.cpuThread
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import java.util.Locale

class HmsService : HmsMessageService() {

    /**
     * Looked up on every access rather than cached, so it reflects registration at the time of the
     * callback. It is null until HmsInitializer registers the component.
     */
    private val hmsComponent: HmsComponent?
        get() = BrimevioInternals.getComponent(HmsComponent::class.java)

    override fun onDeletedMessages() {
        hmsComponent?.hmsHandler()
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        val handler = hmsComponent?.hmsHandler()
            ?: return

        // Only messages whose "courier" data equals "brimevio", ignoring case, are handled. All
        // others are ignored.
        if (message != null && message.dataOfMap.get("courier")?.toLowerCase(Locale.ROOT) == "brimevio") {
            cpuThread(HmsEventHandler.ReceiveMessageTask(handler, message))
        }
    }

    override fun onMessageSent(messageId: String) {
        val handler = hmsComponent?.hmsHandler()
            ?: return
        cpuThread(HmsEventHandler.MessageSentTask(handler, messageId))
    }

    /**
     * super.onNewToken runs first. The queued task receives only the handler, not the token
     * string.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        hmsComponent
            ?.hmsHandler()
            ?.let {
                cpuThread(HmsEventHandler.NewTokenRunnable(it))
            }
    }

    override fun onSendError(messageId: String, cause: Exception) {
        hmsComponent
            ?.hmsHandler()
            ?.let { cpuThread(HmsEventHandler.SendErrorTask(it, messageId, cause)) }
    }
}
