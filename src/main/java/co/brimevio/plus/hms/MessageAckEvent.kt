/*
 * A relay event marking a sent message, identified by its id, as acknowledged.
 */
package co.brimevio.plus.hms

class MessageAckEvent(messageId: String) : MessageEvent(messageId)
