package co.brimevio.plus.hms

import co.brimevio.plus.internal.BrimevioException
import co.brimevio.plus.internal.cpuThread
import co.brimevio.plus.utils.log.Plog
import com.huawei.hms.push.RemoteMessage
import com.huawei.hms.push.SendException
import java.util.Locale
import javax.inject.Inject

class HmsEventHandler @Inject constructor(
    private val tokenStore: HmsTokenStore,
    private val messenger: HmsMessenger) : HmsHandler {

    override fun onMessageReceived(message: RemoteMessage?): Boolean {
        message ?: return false

        // Only data messages whose "courier" field is "brimevio", in any letter case, are claimed.
        // Any other message returns false so it is left for other handlers.
        if (message.dataOfMap["courier"]?.toLowerCase(Locale.ROOT) == "brimevio") {
            cpuThread {
                messenger.processMessage(message)
            }
            // True is returned before the parcel is processed, because processing runs later on
            // cpuThread.
            return true
        }

        return false
    }

    override fun onMessageSent(messageId: String) {
        cpuThread {
            messenger.postOffice.onParcelAck(messageId, "hms")
            // Publishing the ack lets a pending relayMessage call for this id complete.
            messenger.messageRelay.accept(MessageAckEvent(messageId))
        }
    }

    override fun onNewToken(token: String?) {
        cpuThread(NewTokenRunnable(this))
    }

    override fun onSendError(messageId: String, exception: Exception?) {
        cpuThread {
            // 907122041 is the HMS error code for a message exceeding the size limit
            val e = if (exception is SendException && exception.errorCode == 907122041) {
                HmsParcelTooBigException("HMS message is too big, unable to send", exception)
            } else {
                // A null cause is replaced so the post office and relay always get an exception.
                exception ?: BrimevioException("Failed to send parcel with no error")
            }

            messenger.postOffice.onParcelError(messageId, "hms", e)
            messenger.messageRelay.accept(HmsErrorWithCause(messageId, e))
        }
    }

    override fun onDeletedMessages() {}

    class ReceiveMessageTask(private val handler: HmsEventHandler, private val message: RemoteMessage) : () -> Unit {
        override fun invoke() {
            handler.onMessageReceived(message)
        }
    }

    class MessageSentTask(private val handler: HmsEventHandler, private val messageId: String) : () -> Unit {
        override fun invoke() = handler.onMessageSent(messageId)
    }

    class SendErrorTask(private val handler: HmsEventHandler, private val messageId: String,
                        private val exception: Exception) : () -> Unit {
        override fun invoke() = handler.onSendError(messageId, exception)
    }

    /**
     * HMS issued a new token: the registration state is checked again, which stores the token and
     * marks it NEW_REGISTRATION.
     */
    class NewTokenRunnable(private val handler: HmsEventHandler) : () -> Unit {
        override fun invoke() {
            handler.tokenStore.revalidateRegistrationState().subscribe({}, { Plog.error("HMS", it) })
        }
    }
}
