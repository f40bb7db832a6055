/*
 * Exception subclass for HMS token errors, with a message and an optional cause.
 */
package co.brimevio.plus.hms

class HmsTokenException(message: String, cause: Throwable?) :
    Exception(message, cause)
