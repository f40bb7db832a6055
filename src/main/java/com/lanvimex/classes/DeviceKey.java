/*
 * Holds a single device identifier string in the field ID.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class DeviceKey implements Serializable {
    public String ID;
}
