/*
 * One named place, with an id and an int parent value.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class ProvinceAndCity implements Serializable {

    public int id;
    public String name;
    public int parent;

}
