/*
 * Shows a bottom sheet with a title and a list of strings, and hands the user's pick back to the
 * caller. The sheet passes itself to AdpSelect as that adapter's callback. Its WhichClick then
 * forwards each pick to the caller's listener as an OnClick carrying the index and the text. Only
 * the three-argument constructor supplies a listener; when the no-argument path is used, the sheet
 * dismisses itself in onCreate.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvimex.R;
import com.lanvimex.adapter.AdpSelect;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;

import java.util.ArrayList;

public class FrgItemSelect extends BottomSheetDialogFragment implements Interface {

    /**
     * Set in onAttach; activity and context are cleared again in onDetach.
     */
    private Activity activity;
    private Context context;
    private View rootView;
    private FragmentManager fragmentManager;
    /**
     * Handed directly to AdpSelect in onCreateView without a copy.
     */
    private ArrayList<String> list;
    private String title;
    private Interface listener;

    @BindView(R.id.rcyMain)
    RecyclerView rcyMain;
    @BindView(R.id.txtTitle)
    TextView txtTitle;

    /** The system recreates the sheet with this after a rotation or a process restore. */
    public FrgItemSelect() {
    }

    /**
     * The title, list and listener live only in fields, not in the arguments bundle, so a
     * system-recreated instance has none of them.
     */
    public FrgItemSelect(String title, ArrayList<String> list, Interface listener) {
        this.list = list;
        this.listener = listener;
        this.title = title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, for the custom bottom-sheet
        // theme to apply.
        this.setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        // Recreated by the system, the sheet has no caller's listener to hand a pick to, so it
        // closes.
        if (listener == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frg_item_select, container, false);
        // Fills rcyMain and txtTitle from rootView; it must come before they are used just below.
        ButterKnife.bind(this, rootView);
        // Covers the case where onAttach did not leave a child fragment manager in the field.
        if (fragmentManager == null) fragmentManager = getChildFragmentManager();
        txtTitle.setText(title);
        AdpSelect adapter = new AdpSelect(list, this);
        rcyMain.setAdapter(adapter);
        // The default LinearLayoutManager lays the rows out as a vertical list.
        rcyMain.setLayoutManager(new LinearLayoutManager(context));
        return rootView;
    }
    @Override
    public void WhichClick(MethodClick method, Object... args) {
        listener.WhichClick(MethodClick.OnClick, (int) args[0], (String) args[1]);
    }
}
