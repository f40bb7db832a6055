/* Stand-in for FlowingDrawer (com.mxn.soul.flowingdrawer_core, not served): a side menu drawer (see ElasticDrawer). */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;

public class FlowingDrawer extends ElasticDrawer {

    public FlowingDrawer(Context context) {
        super(context);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
