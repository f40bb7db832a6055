/* Stand-in for pager-bottom-tab-strip's listener (me.majiajie.pagerbottomtabstrip.listener, not served). */
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {

    void onSelected(int index, int old);

    /** The selected tab was selected again. */
    void onRepeat(int index);
}
