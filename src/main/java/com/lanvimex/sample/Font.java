/*
 * A text view that sets the shared static AppController.fontIcon typeface in each of its three
 * constructors. Instances created in code or inflated from layout XML all use that typeface.
 */
package com.lanvimex.sample;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvimex.application.AppController;

public class Font extends androidx.appcompat.widget.AppCompatTextView {
    public Font(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(AppController.fontIcon);
    }

    public Font(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(AppController.fontIcon);
    }

    public Font(@NonNull Context context) {
        super(context);
        this.setTypeface(AppController.fontIcon);
    }
}
