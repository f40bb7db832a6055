/*
 * A message event for a given message id that carries the exception causing it.
 */
package co.brimevio.plus.hms

class HmsErrorWithCause(messageId:String,val cause: Exception) : MessageEvent(messageId)
