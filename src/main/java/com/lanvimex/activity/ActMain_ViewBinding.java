/*
 * Connects ActMain's view fields and click handlers to the views of its layout, and later undoes
 * that. The constructor looks up each view by resource id under a root view, checks it against the
 * field's declared type and stores it in the activity. For fifteen views it also installs a
 * debouncing click listener that passes the clicked view to the activity method of the same name.
 * Those clickable views are also kept in this object's own fields, because unbind needs them to
 * detach the listeners. unbind must run once, after binding; it clears the activity's fields and
 * the listeners so the views no longer point at the activity.
 */
package com.lanvimex.activity;

import ak.sh.ay.oblique.ObliqueView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.lanvimex.R;
import com.lanvimex.sample.DisableScrollViewPager;
import com.lanvimex.sample.iconswitch.IconSwitch;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class ActMain_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is set to null by unbind, and that null is how a second unbind call is
   * detected.
   */
  private ActMain target;

  /**
   * This and the other View fields below hold only the clickable views, so unbind can remove their
   * listeners; they are not exposed to the activity.
   */
  private View linQuizView;

  private View linProfileView;

  private View txtTichetView;

  private View txtShareView;

  private View linSettingView;

  private View linDevView;

  private View linBlogView;

  private View linWorkWithUsView;

  private View linAboutUsView;

  private View lincContactUsView;

  private View linGuideView;

  private View linChatView;

  private View linOccupationView;

  private View linLogOutView;

  private View linCertificateView;

  /**
   * Convenience form that searches the whole window, so it must run after the activity's
   * setContentView, or every required lookup fails.
   */
  public ActMain_ViewBinding(ActMain target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActMain_ViewBinding(final ActMain target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view in turn; it is copied into the matching
    // field before the next lookup replaces it.
    View view;
    // Each required lookup fails with an exception whose message names the field if the id is
    // missing from the layout or the view is not of the given class, so layout and field types
    // must change together.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", DisableScrollViewPager.class);
    target.pageNavigationView = Utils.findRequiredViewAsType(source, R.id.pageNavigationView, "field 'pageNavigationView'", PageNavigationView.class);
    // The field is mDrawer but the layout id is drawerlayout; renaming either one means editing
    // this line.
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawerlayout, "field 'mDrawer'", FlowingDrawer.class);
    target.linOtherSections = Utils.findRequiredViewAsType(source, R.id.linOtherSections, "field 'linOtherSections'", ViewGroup.class);
    // linQuiz is both a field and a click handler, so the view is first found untyped to attach
    // the listener, then cast separately for the field.
    view = Utils.findRequiredView(source, R.id.linQuiz, "field 'linQuiz' and method 'linQuiz'");
    target.linQuiz = Utils.castView(view, R.id.linQuiz, "field 'linQuiz'", ViewGroup.class);
    linQuizView = view;
    // Butter Knife's debouncing listener shares one enabled flag across all such listeners, so a
    // second tap on any bound view before the main thread posts its reset is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the final target parameter, so the view keeps the activity
        // reachable until unbind removes it.
        target.linQuiz(v);
      }
    });
    target.linMore = Utils.findRequiredViewAsType(source, R.id.linMore, "field 'linMore'", ViewGroup.class);
    target.txtOtherSections = Utils.findRequiredViewAsType(source, R.id.txtOtherSections, "field 'txtOtherSections'", TextView.class);
    target.obliqueView = Utils.findRequiredViewAsType(source, R.id.obliqueView, "field 'obliqueView'", ObliqueView.class);
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
    target.iconSwitchDiamond = Utils.findRequiredViewAsType(source, R.id.iconSwitchDiamond, "field 'iconSwitchDiamond'", IconSwitch.class);
    target.iconDayNight = Utils.findRequiredViewAsType(source, R.id.iconDayNight, "field 'iconDayNight'", IconSwitch.class);
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txtUsername, "field 'txtUsername'", TextView.class);
    target.txtOccupation = Utils.findRequiredViewAsType(source, R.id.txtOccupation, "field 'txtOccupation'", TextView.class);
    target.linChatAnimation = Utils.findRequiredViewAsType(source, R.id.linChatAnimation, "field 'linChatAnimation'", ViewGroup.class);
    target.imgSuport = Utils.findRequiredViewAsType(source, R.id.imgSuport, "field 'imgSuport'", ImageView.class);
    // Here the message names only a method: the activity has no field for this view, only the
    // click handler linProfile.
    view = Utils.findRequiredView(source, R.id.linProfile, "method 'linProfile'");
    linProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linProfile(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtTichet, "method 'txtTichet'");
    txtTichetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.txtTichet(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtShare, "method 'txtShare'");
    txtShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.txtShare(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linSetting, "method 'linSetting'");
    linSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linSetting(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linDev, "method 'linDev'");
    linDevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linDev(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linBlog, "method 'linBlog'");
    linBlogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linBlog(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linWorkWithUs, "method 'linWorkWithUs'");
    linWorkWithUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linWorkWithUs(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linAboutUs, "method 'linAboutUs'");
    linAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linAboutUs(v);
      }
    });
    // The id, field and handler all use the spelling lincContactUs; they must stay in step with
    // the layout and ActMain.
    view = Utils.findRequiredView(source, R.id.lincContactUs, "method 'lincContactUs'");
    lincContactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.lincContactUs(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linGuide, "method 'linGuide'");
    linGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linGuide(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linChat, "method 'linChat'");
    linChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linChat(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linOccupation, "method 'linOccupation'");
    linOccupationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linOccupation(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linLogOut, "method 'linLogOut'");
    linLogOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linLogOut(v);
      }
    });
    // Last binding; any new clickable view needs a field above, a block here and a matching detach
    // in unbind.
    view = Utils.findRequiredView(source, R.id.linCertificate, "method 'linCertificate'");
    linCertificateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.linCertificate(v);
      }
    });
  }

  @Override
  public void unbind() {
    ActMain target = this.target;
    // Calling unbind twice throws here instead of failing on the already-nulled view fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder drops its activity reference before clearing fields, so it no longer holds the
    // activity even if a later step throws.
    this.target = null;

    // Nulling the activity's fields leaves them unusable after unbind; any later access to them
    // there meets null.
    target.viewPager = null;
    target.pageNavigationView = null;
    target.mDrawer = null;
    target.linOtherSections = null;
    target.linQuiz = null;
    target.linMore = null;
    target.txtOtherSections = null;
    target.obliqueView = null;
    target.imgProfile = null;
    target.iconSwitchDiamond = null;
    target.iconDayNight = null;
    target.txtUsername = null;
    target.txtOccupation = null;
    target.linChatAnimation = null;
    target.imgSuport = null;

    // Removing each listener breaks the view-to-activity reference held by the anonymous
    // listeners; the order of these pairs does not matter.
    linQuizView.setOnClickListener(null);
    linQuizView = null;
    linProfileView.setOnClickListener(null);
    linProfileView = null;
    txtTichetView.setOnClickListener(null);
    txtTichetView = null;
    txtShareView.setOnClickListener(null);
    txtShareView = null;
    linSettingView.setOnClickListener(null);
    linSettingView = null;
    linDevView.setOnClickListener(null);
    linDevView = null;
    linBlogView.setOnClickListener(null);
    linBlogView = null;
    linWorkWithUsView.setOnClickListener(null);
    linWorkWithUsView = null;
    linAboutUsView.setOnClickListener(null);
    linAboutUsView = null;
    lincContactUsView.setOnClickListener(null);
    lincContactUsView = null;
    linGuideView.setOnClickListener(null);
    linGuideView = null;
    linChatView.setOnClickListener(null);
    linChatView = null;
    linOccupationView.setOnClickListener(null);
    linOccupationView = null;
    linLogOutView.setOnClickListener(null);
    linLogOutView = null;
    linCertificateView.setOnClickListener(null);
    linCertificateView = null;
  }
}
