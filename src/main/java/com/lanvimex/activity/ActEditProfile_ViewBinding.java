/*
 * Binds ActEditProfile's views and click handlers from a view hierarchy in ButterKnife's pattern.
 * The constructor looks up each required view by id and writes it straight into the activity's
 * fields. It also attaches debounced click listeners that forward to the activity's handler
 * methods. Clickable views are kept here as well, so unbind can detach their listeners later.
 * unbind must be called once after binding: it clears the activity's fields and the listeners, and
 * a second call throws.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActEditProfile_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null value marks the bindings as already cleared.
     */
    private ActEditProfile target;

    /**
     * These clickable views are kept only so unbind can remove their listeners; they are not
     * stored in the activity.
     */
    private View viewTxtBack;

    private View viewLinCamera;

    private View viewLinDelete;

    private View viewLinDateOfBirth;

    private View viewLinGender;

    private View viewLinJob;

    private View viewLinCity;

    private View viewLinState;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be set
     * or the lookups fail.
     */
    public ActEditProfile_ViewBinding(ActEditProfile target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws IllegalStateException naming the field if the id is absent or
     * the view has another type, so a layout missing any of these ids fails binding outright.
     */
    public ActEditProfile_ViewBinding(final ActEditProfile target, View source) {
        this.target = target;

        // Reused as a scratch variable for each clickable view in turn before being saved to its
        // own field.
        View view;
        target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
        target.imgProfile = Utils.findRequiredViewAsType(source, R.id.imgProfile, "field 'imgProfile'", ImageView.class);
        target.imgMain = Utils.findRequiredViewAsType(source, R.id.imgMain, "field 'imgMain'", ImageView.class);
        target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
        target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edtUsername, "field 'edtUsername'", EditText.class);
        target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edtMobile, "field 'edtMobile'", EditText.class);
        target.edtAddress = Utils.findRequiredViewAsType(source, R.id.edtAddress, "field 'edtAddress'", EditText.class);
        target.edtPostCode = Utils.findRequiredViewAsType(source, R.id.edtPostCode, "field 'edtPostCode'", EditText.class);
        target.txtDateOfBirth = Utils.findRequiredViewAsType(source, R.id.txtDateOfBirth, "field 'txtDateOfBirth'", TextView.class);
        target.txtGender = Utils.findRequiredViewAsType(source, R.id.txtGender, "field 'txtGender'", TextView.class);
        target.txtJob = Utils.findRequiredViewAsType(source, R.id.txtJob, "field 'txtJob'", TextView.class);
        target.txtState = Utils.findRequiredViewAsType(source, R.id.txtState, "field 'txtState'", TextView.class);
        target.txtCity = Utils.findRequiredViewAsType(source, R.id.txtCity, "field 'txtCity'", TextView.class);
        target.cardSet = Utils.findRequiredViewAsType(source, R.id.cardSet, "field 'cardSet'", CardView.class);
        // The description string only feeds the error message; the lookup itself is by id.
        view = Utils.findRequiredView(source, R.id.txtBack, "method 'txtBack'");
        viewTxtBack = view;
        // DebouncingOnClickListener ignores a click that arrives while an earlier debounced
        // click's re-enable is still pending, so a quick double tap calls txtBack once; this flag
        // is shared by all such listeners.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.txtBack(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linCamera, "method 'linCamera'");
        viewLinCamera = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.linCamera(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linDelete, "method 'linDelete'");
        viewLinDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.linDelete(v);
            }
        });
        // Same pattern as the rows above: the handler receives the clicked view, and the view is
        // kept for unbind.
        view = Utils.findRequiredView(source, R.id.linDateOfBirth, "method 'linDateOfBirth'");
        viewLinDateOfBirth = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.linDateOfBirth(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linGender, "method 'linGender'");
        viewLinGender = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.linGender(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linJob, "method 'linJob'");
        viewLinJob = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.linJob(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.linCity, "method 'linCity'");
        viewLinCity = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.linCity(v);
            }
        });
        // This is the last clickable row; the field list in unbind must stay in step with every
        // lookup in this constructor.
        view = Utils.findRequiredView(source, R.id.linState, "method 'linState'");
        viewLinState = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.linState(v);
            }
        });
    }

    @Override
    public void unbind() {
        ActEditProfile target = this.target;
        // target is the only state recording whether bindings are live, so it serves as the guard
        // against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the steps below, so a later call hits the guard even if one of those
        // steps throws.
        this.target = null;

        // Nulling the activity's fields releases the view tree, and any activity code that touches
        // these fields after unbind sees null.
        target.linParent = null;
        target.imgProfile = null;
        target.imgMain = null;
        target.edtName = null;
        target.edtUsername = null;
        target.edtMobile = null;
        target.edtAddress = null;
        target.edtPostCode = null;
        target.txtDateOfBirth = null;
        target.txtGender = null;
        target.txtJob = null;
        target.txtState = null;
        target.txtCity = null;
        target.cardSet = null;

        // Each listener holds the activity, so it is removed before the reference is dropped, in
        // case the view outlives this binding.
        viewTxtBack.setOnClickListener(null);
        viewTxtBack = null;
        viewLinCamera.setOnClickListener(null);
        viewLinCamera = null;
        viewLinDelete.setOnClickListener(null);
        viewLinDelete = null;
        viewLinDateOfBirth.setOnClickListener(null);
        viewLinDateOfBirth = null;
        viewLinGender.setOnClickListener(null);
        viewLinGender = null;
        viewLinJob.setOnClickListener(null);
        viewLinJob = null;
        viewLinCity.setOnClickListener(null);
        viewLinCity = null;
        viewLinState.setOnClickListener(null);
        viewLinState = null;
    }
}
