package com.lanvimex.interfaces;

import com.lanvimex.enums.MethodClick;

/**
 * The app's callback bus: adapters, dialogs and fragments report a click, an error or an answer
 * to their host, which tells them apart by {@link MethodClick} and reads the arguments by
 * convention.
 */
public interface Interface {
    void WhichClick(MethodClick method, Object... objects);
}
