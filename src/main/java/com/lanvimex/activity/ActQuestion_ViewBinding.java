/*
 * Connects twelve view fields of ActQuestion to the views with matching ids under a root view:
 * five text views, a CardView, three view groups and two progress bars. Each one goes through
 * findRequiredViewAsType, so binding fails as soon as an id is missing or a view has an unexpected
 * class. unbind drops the target and sets every field back to null, so the activity no longer
 * holds those views.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActQuestion_ViewBinding implements Unbinder {
    private ActQuestion target;

    /**
     * Uses the window's decor view as the search root, covering the entire activity layout.
     */
    public ActQuestion_ViewBinding(ActQuestion target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The fields are assigned directly, so they must be visible to this class in the same package,
     * which both classes share.
     */
    public ActQuestion_ViewBinding(ActQuestion target, View source) {
        this.target = target;

        target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
        target.txtDecision = Utils.findRequiredViewAsType(source, R.id.txtDecision, "field 'txtDecision'", TextView.class);
        target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
        target.txtBack = Utils.findRequiredViewAsType(source, R.id.txtBack, "field 'txtBack'", TextView.class);
        target.txtHelp = Utils.findRequiredViewAsType(source, R.id.txtHelp, "field 'txtHelp'", TextView.class);
        target.crdDecision = Utils.findRequiredViewAsType(source, R.id.crdDecision, "field 'crdDecision'", CardView.class);
        target.linDecisionTrue = Utils.findRequiredViewAsType(source, R.id.linDecisionTrue, "field 'linDecisionTrue'", ViewGroup.class);
        target.linDecisionFalse = Utils.findRequiredViewAsType(source, R.id.linDecisionFalse, "field 'linDecisionFalse'", ViewGroup.class);
        target.linHelp = Utils.findRequiredViewAsType(source, R.id.linHelp, "field 'linHelp'", ViewGroup.class);
        target.txtCloseHelp = Utils.findRequiredViewAsType(source, R.id.txtCloseHelp, "field 'txtCloseHelp'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.prgForNext = Utils.findRequiredViewAsType(source, R.id.prgForNext, "field 'prgForNext'", ProgressBar.class);
    }

    /**
     * May be called only once per binding: target is checked first and then cleared, so a repeated
     * call throws IllegalStateException instead of clearing twice.
     */
    @Override
    public void unbind() {
        ActQuestion target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtName = null;
        target.txtDecision = null;
        target.txtCount = null;
        target.txtBack = null;
        target.txtHelp = null;
        target.crdDecision = null;
        target.linDecisionTrue = null;
        target.linDecisionFalse = null;
        target.linHelp = null;
        target.txtCloseHelp = null;
        target.progressBar = null;
        target.prgForNext = null;
    }
}
