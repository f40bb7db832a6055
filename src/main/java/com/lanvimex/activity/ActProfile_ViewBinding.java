/*
 * Binds ActProfile's eleven view fields and its two click handlers to the views under a root view,
 * and undoes both in unbind, so each layout id named here must exist with the stated type.
 */
package com.lanvimex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActProfile_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as already cleared.
   */
  private ActProfile target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View txtBackView;

  private View linEditView;

  /**
   * Searches the whole window, so it needs the activity's content view to be set first.
   */
  public ActProfile_ViewBinding(ActProfile target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActProfile_ViewBinding(final ActProfile target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view class fails here with a message naming the field.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtTitleName = Utils.findRequiredViewAsType(source, R.id.txtTitleName, "field 'txtTitleName'", TextView.class);
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txtUsername, "field 'txtUsername'", TextView.class);
    target.txtTitleUsername = Utils.findRequiredViewAsType(source, R.id.txtTitleUsername, "field 'txtTitleUsername'", TextView.class);
    target.txtMobile = Utils.findRequiredViewAsType(source, R.id.txtMobile, "field 'txtMobile'", TextView.class);
    target.txtJob = Utils.findRequiredViewAsType(source, R.id.txtJob, "field 'txtJob'", TextView.class);
    target.txtGender = Utils.findRequiredViewAsType(source, R.id.txtGender, "field 'txtGender'", TextView.class);
    target.txtBirthday = Utils.findRequiredViewAsType(source, R.id.txtBirthday, "field 'txtBirthday'", TextView.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
    target.txtPostCode = Utils.findRequiredViewAsType(source, R.id.txtPostCode, "field 'txtPostCode'", TextView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    // No field is bound for this view; only the txtBack handler is attached, behind Butter Knife's
    // shared debounce.
    view = Utils.findRequiredView(source, R.id.txtBack, "method 'txtBack'");
    txtBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.txtBack(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linEdit, "method 'linEdit'");
    linEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linEdit(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActProfile target = this.target;
    // A second unbind call throws instead of touching already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtTitleName = null;
    target.txtUsername = null;
    target.txtTitleUsername = null;
    target.txtMobile = null;
    target.txtJob = null;
    target.txtGender = null;
    target.txtBirthday = null;
    target.txtAddress = null;
    target.txtPostCode = null;
    target.imgProfile = null;

    // Removing the listeners breaks the views' references to the activity held by the anonymous
    // listeners.
    txtBackView.setOnClickListener(null);
    txtBackView = null;
    linEditView.setOnClickListener(null);
    linEditView = null;
  }
}
