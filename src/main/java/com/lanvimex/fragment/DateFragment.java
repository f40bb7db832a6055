/*
 * Shows a bottom sheet with three wheels for year, month and day, and hands the picked date to the
 * host. onAttach stores the context, onCreate casts it to Interface and sets the sheet theme, and
 * onCreateView fills the wheels, preselects a date after a delay and wires the set button. Tapping
 * that button sends MethodClick.OnClick with the year, month and day values, then dismisses the
 * sheet.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvimex.R;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;

import java.util.ArrayList;
import java.util.List;

public class DateFragment extends BottomSheetDialogFragment {
    private Context context;
    private Activity activity;
    private Interface listen;
    private View rootView;
    private FragmentManager fragmentManager;
    @BindView(R.id.wheelYear)
    WheelPicker wheelYear;
    @BindView(R.id.wheelMonth)
    WheelPicker wheelMonth;
    @BindView(R.id.wheelDay)
    WheelPicker wheelDay;
    @BindView(R.id.crdSet)
    CardView crdSet;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
        fragmentManager = getChildFragmentManager();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        this.context = null;
        this.activity = null;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host context must implement Interface, or this cast throws ClassCastException; it
        // works because onAttach has already stored context before onCreate runs.
        listen = (Interface) context;

        // Called in onCreate so the theme is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_date, container, false);
        // Binding through DateFragment_ViewBinding fills the three wheel fields and the card
        // field; they stay null until this runs.
        ButterKnife.bind(this, view);
        rootView = view;

        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }

        final List<Integer> year = new ArrayList<>();
        // Years 1330 to 1419 give 90 entries, so position 0 is 1330 and position 41 is 1371.
        for (int i = 1330; i < 1420; i++) {
            year.add(i);
        }
        wheelYear.setData(year);
        final List<Integer> month = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            month.add(i);
        }
        wheelMonth.setData(month);
        // Days are 1 to 31 for every month here; the chosen month's limit is applied on set.
        final List<Integer> day = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            day.add(i);
        }
        wheelDay.setData(day);
        // preselect a default date once the wheels are laid out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // These positions map to year 1371, month 5 and day 17, the default shown after
                // the 500 ms delay.
                wheelYear.setSelectedItemPosition(41, true);
                wheelMonth.setSelectedItemPosition(4, true);
                wheelDay.setSelectedItemPosition(16, true);
            }
        }, 500);

        crdSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each current position indexes back into its list, so the callback receives
                // values such as year 1371, not positions. Months 7 to 12 have at most 30 days,
                // so day 31 of those months is given as 30.
                int chosenMonth = month.get(wheelMonth.getCurrentItemPosition());
                // For example, month position 9 gives month 10 and day position 30 gives 31, so
                // the callback gets min(31, 30) = 30.
                listen.WhichClick(MethodClick.OnClick, year.get(wheelYear.getCurrentItemPosition()), chosenMonth, Math.min(day.get(wheelDay.getCurrentItemPosition()), chosenMonth <= 6 ? 31 : 30));
                dismiss();
            }
        });
        return view;
    }

}
