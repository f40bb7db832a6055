/* Stand-in for android-image-picker's return mode (com.esafirm.imagepicker.features, not served). */
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
