/*
 * Holds one tip: an id, a description text and a link string.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class PhotoTip implements Serializable {

    public int id;

    public String description;

    public String link;
}
