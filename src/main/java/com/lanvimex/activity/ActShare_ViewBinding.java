/*
 * Butter Knife view binding for ActShare. The constructor looks up each required view under
 * source, assigns it to the activity's fields, and attaches click listeners that call the
 * activity's txtRefrenceCode, txtBack and txtCopy methods. unbind reverses this by nulling the
 * fields and detaching the listeners.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActShare_ViewBinding implements Unbinder {
  private ActShare target;

  private View viewTxtRefrenceCode;

  private View viewTxtBack;

  private View viewTxtCopy;

  /**
   * Uses the window's decor view as the lookup root, so it must run after setContentView.
   */
  public ActShare_ViewBinding(ActShare activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public ActShare_ViewBinding(final ActShare target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or has a different view
    // type, so every listed id must exist.
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.txtCode, "field 'txtCode'", TextView.class);
    target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
    target.linMain = Utils.findRequiredViewAsType(source, R.id.linMain, "field 'linMain'", ViewGroup.class);
    target.edtFirendCode = Utils.findRequiredViewAsType(source, R.id.edtFirendCode, "field 'edtFirendCode'", EditText.class);
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    // This view is both a field and a click target, so it is found once, then cast for the field
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.txtRefrenceCode, "field 'txtRefrenceCode' and method 'txtRefrenceCode'");
    target.txtRefrenceCode = Utils.castView(view, R.id.txtRefrenceCode, "field 'txtRefrenceCode'", TextView.class);
    viewTxtRefrenceCode = view;
    // The debouncing listener collapses rapid repeated taps so a double tap does not send the
    // reference code twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.txtRefrenceCode(clickedView);
      }
    });
    target.txtFriendCode = Utils.findRequiredViewAsType(source, R.id.txtFriendCode, "field 'txtFriendCode'", TextView.class);
    target.cardFriendCode = Utils.findRequiredViewAsType(source, R.id.cardFriendCode, "field 'cardFriendCode'", CardView.class);
    target.cardEditFriendCode = Utils.findRequiredViewAsType(source, R.id.cardEditFriendCode, "field 'cardEditFriendCode'", CardView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", ViewGroup.class);
    // txtBack and txtCopy have click methods but no fields, so only their views are kept.
    view = Utils.findRequiredView(source, R.id.txtBack, "method 'txtBack'");
    viewTxtBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.txtBack(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtCopy, "method 'txtCopy'");
    viewTxtCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.txtCopy(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ActShare target = this.target;
    // target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCode = null;
    target.linParent = null;
    target.linMain = null;
    target.edtFirendCode = null;
    target.rcyMain = null;
    target.txtRefrenceCode = null;
    target.txtFriendCode = null;
    target.cardFriendCode = null;
    target.cardEditFriendCode = null;
    target.adContainer = null;

    // Detaching the listeners stops the views from holding references to the activity through
    // target.
    viewTxtRefrenceCode.setOnClickListener(null);
    viewTxtRefrenceCode = null;
    viewTxtBack.setOnClickListener(null);
    viewTxtBack = null;
    viewTxtCopy.setOnClickListener(null);
    viewTxtCopy = null;
  }
}
