/*
 * A bottom sheet where the user enters a number of diamonds, sees the coins they give, and sends
 * the conversion. onAttach reads the diamond total once from the parent FrgDashboard, and that
 * total bounds the accepted amount. Each text change recomputes the coin preview from the typed
 * number. On success, the host activity, which must implement Interface, is told with
 * MethodClick.Convert and the sheet closes.
 */
package com.lanvimex.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.Convert;
import com.lanvimex.classes.Status;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.interfaces.Interface;
import com.lanvimex.network.ErrorModel;
import com.lanvimex.network.SayraService;
import com.lanvimex.sample.SayraPayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Bottom sheet of the dashboard that converts diamonds to coins. One diamond is worth the base
 * info's value_coin coins.
 */
public class FrgConvert extends BottomSheetDialogFragment {

    TextView txtDiamond;
    EditText edtCount;
    TextView txtCoin;
    CardView crdConvert;
    private Context context;
    private Activity activity;
    /**
     * Stays 0 when the parent is not FrgDashboard, and then every amount is rejected.
     */
    private int totalDiamond;

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        context = c;
        activity = getActivity();
        if (getParentFragment() instanceof FrgDashboard)
            totalDiamond = ((FrgDashboard) getParentFragment()).MyCustomerInfo.total_diamond;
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
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_convert, container, false);
        txtDiamond = rootView.findViewById(R.id.txtDiamond);
        edtCount = rootView.findViewById(R.id.edtCount);
        txtCoin = rootView.findViewById(R.id.txtCoin);
        crdConvert = rootView.findViewById(R.id.crdConvert);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the total as it was read at attach time; it is not refreshed while the sheet is
        // open.
        txtDiamond.setText(totalDiamond + "");
        txtCoin.setText("0");
        edtCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: with value_coin 10, typing "3" shows 30, and clearing the field or
                // typing letters shows 0.
                txtCoin.setText(coinsOf(number()) + "");
            }
        });
        crdConvert.setOnClickListener(v -> convert());
    }

    private int number() {
        try {
            // Empty text, non-numeric text and numbers too large for an int all throw
            // NumberFormatException and count as 0.
            return Integer.parseInt(edtCount.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int coinsOf(int diamonds) {
        // The rate comes from AppController.baseInfo, so that base info and its config must be set
        // before the first keystroke.
        return diamonds * AppController.baseInfo.config.value_coin;
    }

    private void convert() {
        int number = number();
        // Accepted amounts run from 1 to totalDiamond; with 5 diamonds, entering 0 or 6 marks the
        // field with "1 - 5".
        if (number <= 0 || number > totalDiamond) {
            edtCount.setError("1 - " + totalDiamond);
            return;
        }
        Convert convert = new Convert();
        // The conversion is always requested from diamonds, for the amount entered.
        convert.convert_type = Convert.ConvertName.diamond.name();
        convert.number = number;
        // The button is disabled while the request runs, so a second tap cannot send it again, and
        // it is re-enabled on either answer.
        crdConvert.setEnabled(false);
        new SayraService(context).setService().customerConvert(convert).enqueue(new Callback<Status>() {
            @Override
            public void onResponse(Call<Status> call, Response<Status> response) {
                // A detached sheet ignores the answer, because it has no context or views left to
                // use.
                if (context == null) return;
                crdConvert.setEnabled(true);
                if (response.isSuccessful()) {
                    // Plays the coin sound, then tells the activity, cast to Interface, about the
                    // conversion before the sheet closes.
                    new SayraPayer().play(context, R.raw.get_coin);
                    ((Interface) activity).WhichClick(MethodClick.Convert);
                    dismiss();
                } else {
                    ErrorModel errorModel = SayraService.parseError(response, context);
                    // Errors show in a short toast with the service's parsed message; network
                    // failures show a fixed message.
                    Toast.makeText(context, errorModel.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Status> call, Throwable t) {
                if (context == null) return;
                crdConvert.setEnabled(true);
                Toast.makeText(context, "\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062e\u0648\u062f \u0631\u0627 \u0686\u06a9 \u06a9\u0646\u06cc\u062f", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
