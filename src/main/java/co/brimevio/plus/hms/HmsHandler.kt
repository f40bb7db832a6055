package co.brimevio.plus.hms

import com.huawei.hms.push.RemoteMessage

/**
 * Handles the callbacks of the HMS messaging service (HmsService hands them to HmsEventHandler).
 */
interface HmsHandler {
    fun onMessageReceived(message: RemoteMessage?): Boolean
    fun onMessageSent(messageId: String)
    fun onNewToken(token: String?)
    fun onSendError(messageId: String, exception: Exception?)
    fun onDeletedMessages()
}
