/*
 * ButterKnife view binding for FrgQuestion_36. The constructor looks up both title images, the
 * question text and the more card by id and assigns them to the fragment's fields, and unbind sets
 * them back to null.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_36_ViewBinding implements Unbinder {
  private FrgQuestion_36 target;

  @UiThread
  public FrgQuestion_36_ViewBinding(FrgQuestion_36 target, View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup fail with the field's name.
    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.cardMore = Utils.findRequiredViewAsType(source, R.id.cardMore, "field 'cardMore'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_36 target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTitleBlur = null;
    target.imgTitle = null;
    target.txtQuestion = null;
    target.cardMore = null;
  }
}
