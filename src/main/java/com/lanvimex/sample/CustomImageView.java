/*
 * An AppCompat image view that has Glide load the bg_question drawable, center-cropped, into
 * itself from whichever constructor builds it. Every instance shows that image, whether it is made
 * in code or inflated from layout XML.
 */
package com.lanvimex.sample;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.lanvimex.R;

public class CustomImageView extends androidx.appcompat.widget.AppCompatImageView {

    public CustomImageView(@NonNull Context context) {
        super(context);
        // Runs after super, so the view is fully constructed before Glide uses it as the load
        // target.
        Glide.with(context).load(R.drawable.bg_question).centerCrop().into(this);
    }

    public CustomImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Glide.with(context).load(R.drawable.bg_question).centerCrop().into(this);
    }

    public CustomImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Glide.with(context).load(R.drawable.bg_question).centerCrop().into(this);
    }
}
