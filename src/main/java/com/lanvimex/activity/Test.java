/*
 * Shows a layout with an image view and sends taps on its button to myPayment.
 */
package com.lanvimex.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.lanvimex.R;

public class Test extends AppCompatActivity {

    private Bitmap bitmap;
    private ImageView imageView;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();

    private PointF start = new PointF();
    private float x1,x2,y1,y2;

    private int selectItem = 1 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        ButterKnife.bind(this);

        // The image view is looked up by id directly, not through a bound field.
        imageView = findViewById(R.id.imageView);

        // Each button tap calls myPayment.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myPayment();
            }
        });

    }

    private void myPayment(){

    }
}
