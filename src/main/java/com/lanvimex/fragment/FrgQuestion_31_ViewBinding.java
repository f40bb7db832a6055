/*
 * ButterKnife view binding for FrgQuestion_31. The constructor finds the answer line, the word
 * grid and the prompt views in the inflated layout and assigns them to the fragment's fields,
 * throwing if one is missing or of the wrong type. unbind clears those fields, and a second unbind
 * throws.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_31_ViewBinding implements Unbinder {
  private FrgQuestion_31 target;

  @UiThread
  public FrgQuestion_31_ViewBinding(FrgQuestion_31 target, View source) {
    this.target = target;

    target.txtAnswerWord = Utils.findRequiredViewAsType(source, R.id.txtAnswerWord, "field 'txtAnswerWord'", TextView.class);
    target.rcyQuestionWord = Utils.findRequiredViewAsType(source, R.id.rcyQuestionWord, "field 'rcyQuestionWord'", RecyclerView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_31 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the destroyed view hierarchy.
    target.txtAnswerWord = null;
    target.rcyQuestionWord = null;
    target.txtQuestion = null;
  }
}
