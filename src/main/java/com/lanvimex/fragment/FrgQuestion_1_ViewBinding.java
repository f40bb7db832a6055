/*
 * Binds FrgQuestion_1's list, the blurred title image, the title image and the question text to
 * views found by id under a given root. The constructor requires each view to exist with the
 * expected type; unbind nulls all four fields and may run only once.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_1_ViewBinding implements Unbinder {
  private FrgQuestion_1 target;

  public FrgQuestion_1_ViewBinding(FrgQuestion_1 target, View source) {
    this.target = target;

    // A missing id or a mismatched view type makes the lookup fail, naming the field in the
    // message.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_1 target = this.target;
    // Because target is nulled right after this check, calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.imgTitleBlur = null;
    target.imgTitle = null;
    target.txtQuestion = null;
  }
}
