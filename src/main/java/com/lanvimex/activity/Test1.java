/*
 * Starts a payment through the ZarinPal purchase library and verifies a returned one. onCreate
 * wires the button, which calls payment with an amount of 1000, and inspects the data Uri of the
 * launching intent. When a Uri is present it is shown and handed to verificationPayment, whose
 * callback writes a success text with the reference id, or a failure text, into the same TextView.
 * When it is absent, the text view and a toast report that instead. payment builds a
 * PaymentRequest, and the startPayment callback launches the intent it returns.
 */
package com.lanvimex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.lanvimex.R;
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener;
import com.zarinpal.ewallets.purchase.OnCallbackVerificationPaymentListener;
import com.zarinpal.ewallets.purchase.PaymentRequest;
import com.zarinpal.ewallets.purchase.ZarinPal;

import net.gotev.speech.ui.SpeechProgressView;

public class Test1 extends AppCompatActivity {

    SpeechProgressView progress;
    TextView text;
    Uri data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);

        progress = findViewById(R.id.progress);
        text = findViewById(R.id.text);


        // Null when the activity was started without a data Uri; the branch below depends on it.
        data = getIntent().getData();


        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                payment(1000L);

            }
        });


        if (data != null) {
            text.setText(data.toString());
            // The callback runs later and replaces the raw Uri already shown in the same text
            // view.
            ZarinPal.getPurchase(this).verificationPayment(data, new OnCallbackVerificationPaymentListener() {
                @Override
                public void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refID, PaymentRequest paymentRequest) {

                    if (isPaymentSuccess) {
                        text.setText("موفق " + refID);
                        Log.i("eqwogiughipqwuoeg", refID);
                    } else {
                        text.setText("ناموفق ");
                    }

                }
            });
        } else {
            text.setText("recieved data is ");
            Toast.makeText(this, "recieved data is null", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void payment(Long amount) {


        Log.i("eqwogiughipqwuoeg", "aaaaa");

        // Any exception while building or starting the request is only printed, so a failure
        // leaves the screen unchanged.
        try {
            ZarinPal purchase = ZarinPal.getPurchase(this);

            PaymentRequest payment = ZarinPal.getPaymentRequest();

            payment.setMerchantID("YOUR_MERCHANT_ID");
            payment.setAmount(amount);
            payment.setCallbackURL("retuern://payment.example");
            payment.setDescription("پرداخت تست");
            payment.setMobile("0");

            purchase.startPayment(payment, new OnCallbackRequestPaymentListener() {
                @Override
                public void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent) {

                    Log.i("eqwogiughipqwuoeg", "onCallbackResultPaymentRequest");
                    // Only a status of exactly 100 starts the returned intent; any other status is
                    // logged by the line above and otherwise ignored.
                    if (status == 100) {
                        Log.i("eqwogiughipqwuoeg", authority);
                        startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
