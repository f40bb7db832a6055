/*
 * ParcelTooBigException subtype for HMS, with a message and an optional cause.
 */
package co.brimevio.plus.hms

import co.brimevio.plus.messaging.ParcelTooBigException

class HmsParcelTooBigException(message: String, cause: Throwable?) :
    ParcelTooBigException(message, cause)
