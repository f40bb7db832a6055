/*
 * The base of the messenger relay events, matched to sends by messageId.
 */
package co.brimevio.plus.hms

sealed class MessageEvent(val messageId: String)
