/*
 * Lists six click kinds, such as OnClick, CloseError and Convert.
 */
package com.lanvimex.enums;

import java.io.Serializable;

public enum MethodClick implements Serializable {
    Error,OnClick,OnClickPlaySound, CloseError, Fragment,Convert;
}
