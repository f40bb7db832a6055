/*
 * Connects the six view fields of ActQuestionHelp to the views with matching ids under a root
 * view, and unbind clears them again. Each lookup uses findRequiredViewAsType, so a missing id or
 * a view of the wrong class fails while binding rather than later.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActQuestionHelp_ViewBinding implements Unbinder {
  private ActQuestionHelp target;

  /**
   * Uses the window's decor view as the root, so every id is looked up across the whole activity
   * layout.
   */
  public ActQuestionHelp_ViewBinding(ActQuestionHelp target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActQuestionHelp_ViewBinding(ActQuestionHelp target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txtCount, "field 'txtCount'", TextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.txtBack, "field 'txtBack'", TextView.class);
    target.linMain = Utils.findRequiredViewAsType(source, R.id.linMain, "field 'linMain'", ViewGroup.class);
    target.linNext = Utils.findRequiredViewAsType(source, R.id.linNext, "field 'linNext'", ViewGroup.class);
    target.linPrevious = Utils.findRequiredViewAsType(source, R.id.linPrevious, "field 'linPrevious'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ActQuestionHelp target = this.target;
    // A second unbind throws, because target was already set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtCount = null;
    target.txtBack = null;
    target.linMain = null;
    target.linNext = null;
    target.linPrevious = null;
  }
}
