/*
 * Declares an empty class with no fields, methods or supertype beyond Object.
 */
package com.lanvimex.fcm;

public class MyFirebaseMessagingService {}
