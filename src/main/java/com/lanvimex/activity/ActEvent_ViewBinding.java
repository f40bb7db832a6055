/*
 * Finds each of ActEvent's bound views by id in a source view and stores it in the matching field,
 * and clears those fields again. The one-argument constructor searches the activity window's decor
 * view. A missing id or a view of the wrong type makes the lookup fail, naming the quoted field.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActEvent_ViewBinding implements Unbinder {
    private ActEvent target;

    public ActEvent_ViewBinding(ActEvent target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActEvent_ViewBinding(ActEvent target, View source) {
        this.target = target;

        target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
        target.txtFinish = Utils.findRequiredViewAsType(source, R.id.txtFinish, "field 'txtFinish'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
        target.cardAds = Utils.findRequiredViewAsType(source, R.id.cardAds, "field 'cardAds'", CardView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ActEvent target = this.target;
        // unbind works only once: it clears target first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the activity's references to its views.
        target.rcyMain = null;
        target.txtFinish = null;
        target.txtTitle = null;
        target.linParent = null;
        target.cardAds = null;
        target.swipeRefreshLayout = null;
    }
}
