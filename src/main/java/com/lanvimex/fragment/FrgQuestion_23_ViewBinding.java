/*
 * Connects a FrgQuestion_23 to its inflated layout. The constructor looks up the text input and
 * the question text view by id and stores them in the fragment's fields. unbind later sets both
 * fields to null so the fragment no longer holds the views.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_23_ViewBinding implements Unbinder {
  private FrgQuestion_23 target;

  public FrgQuestion_23_ViewBinding(FrgQuestion_23 target, View source) {
    this.target = target;

    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_23 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtText = null;
    target.txtQuestion = null;
  }
}
