/*
 * Binds twenty view fields of ActLogin by id: seven cards, six view groups, two text views, four
 * edit texts and one image. unbind first checks that it has not run before, then nulls the same
 * twenty fields so the activity no longer holds these views. No click listeners are set here, so
 * unbind has only fields to clear.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActLogin_ViewBinding implements Unbinder {
  private ActLogin target;

  public ActLogin_ViewBinding(ActLogin target) {
    // The window's decor view is the search root, so ActLogin must have set its content view
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. A missing id or a view of another type throws with the quoted field
   * name in the message, which stops binding at that field and leaves later fields unset.
   */
  public ActLogin_ViewBinding(ActLogin target, View source) {
    this.target = target;

    target.crdLogin = Utils.findRequiredViewAsType(source, R.id.crdLogin, "field 'crdLogin'", CardView.class);
    target.cardOccupation = Utils.findRequiredViewAsType(source, R.id.cardOccupation, "field 'cardOccupation'", CardView.class);
    target.crdGuest = Utils.findRequiredViewAsType(source, R.id.crdGuest, "field 'crdGuest'", CardView.class);
    target.crdCode = Utils.findRequiredViewAsType(source, R.id.crdCode, "field 'crdCode'", CardView.class);
    target.crdSet = Utils.findRequiredViewAsType(source, R.id.crdSet, "field 'crdSet'", CardView.class);
    target.crdCounter = Utils.findRequiredViewAsType(source, R.id.crdCounter, "field 'crdCounter'", CardView.class);
    target.crdSubmit = Utils.findRequiredViewAsType(source, R.id.crdSubmit, "field 'crdSubmit'", CardView.class);
    target.linMobileNumber = Utils.findRequiredViewAsType(source, R.id.linMobileNumber, "field 'linMobileNumber'", ViewGroup.class);
    target.linOccupation = Utils.findRequiredViewAsType(source, R.id.linOccupation, "field 'linOccupation'", ViewGroup.class);
    target.linInformation = Utils.findRequiredViewAsType(source, R.id.linInformation, "field 'linInformation'", ViewGroup.class);
    target.linLogin = Utils.findRequiredViewAsType(source, R.id.linLogin, "field 'linLogin'", ViewGroup.class);
    // The view groups are typed only as ViewGroup, so the layout may use any ViewGroup subclass
    // for these ids.
    target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
    target.linCode = Utils.findRequiredViewAsType(source, R.id.linCode, "field 'linCode'", ViewGroup.class);
    target.txtTimer = Utils.findRequiredViewAsType(source, R.id.txtTimer, "field 'txtTimer'", TextView.class);
    target.txtOccupation = Utils.findRequiredViewAsType(source, R.id.txtOccupation, "field 'txtOccupation'", TextView.class);
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edtPhoneNumber, "field 'edtPhoneNumber'", EditText.class);
    target.edtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'edtCode'", EditText.class);
    target.edtNickName = Utils.findRequiredViewAsType(source, R.id.edtNickName, "field 'edtNickName'", EditText.class);
    target.edtFriendCode = Utils.findRequiredViewAsType(source, R.id.edtFriendCode, "field 'edtFriendCode'", EditText.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActLogin target = this.target;
    // A second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this block every bound field is null, so ActLogin code that runs later must not
    // dereference these views.
    target.crdLogin = null;
    target.cardOccupation = null;
    target.crdGuest = null;
    target.crdCode = null;
    target.crdSet = null;
    target.crdCounter = null;
    target.crdSubmit = null;
    target.linMobileNumber = null;
    target.linOccupation = null;
    target.linInformation = null;
    target.linLogin = null;
    target.linParent = null;
    target.linCode = null;
    target.txtTimer = null;
    target.txtOccupation = null;
    target.edtPhoneNumber = null;
    target.edtCode = null;
    target.edtNickName = null;
    target.edtFriendCode = null;
    target.imgLogo = null;
  }
}
