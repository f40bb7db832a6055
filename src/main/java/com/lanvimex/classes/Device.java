/*
 * Describes the client device and its environment, keeping every value except operators as a
 * string, including screen sizes and versions.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class Device implements Serializable {

    /**
     * operators is the only array field, so it can hold several entries.
     */
    public String[] operators;
    public String device_id;
    public String screen_width;
    public String screen_height;
    public String screen_dpi;
    public String brand;
    public String sdk_version;
    public String platform_version;
    public String model;
    public String screen_orientation;
    public String uuid;
    public String apk_version;
    public String brimevio_id;
    public String local_time_zone;
    public String network_type;
    public String lang;
}
