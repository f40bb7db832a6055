/* Stand-in for Huawei's API exception (com.huawei.hms.common, not served): a device-service call refused. */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
