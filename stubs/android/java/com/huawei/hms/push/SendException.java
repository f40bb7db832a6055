/* Stand-in for Huawei's send exception (com.huawei.hms.push, not served): an upstream message refused, with its code. */
package com.huawei.hms.push;

public class SendException extends Exception {

    private final int errorCode;

    public SendException(int errorCode) {
        super("Send failed: " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
