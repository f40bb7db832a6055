package com.lanvimex.network;

/**
 * The body of a failed call: the server's message, as SayraService.parseError reads it.
 */
public class ErrorModel {
    public String message;
}
