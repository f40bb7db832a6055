/*
 * Text view that sets AppController's light typeface right after the AppCompat constructor,
 * replacing any typeface the layout attributes applied; both constructors take attributes, so it
 * suits XML inflation.
 */
package com.lanvimex.sample.CustomFont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanvimex.application.AppController;

public class TextViewLight extends AppCompatTextView {


    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(AppController.IRANSansMobile_Light);
    }

    public TextViewLight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(AppController.IRANSansMobile_Light);
    }

}
