/*
 * Text view whose two constructors only forward to AppCompatTextView, so it sets no typeface of
 * its own and acts like a plain AppCompat text view.
 */
package com.lanvimex.sample.CustomFont;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewArlrdb extends AppCompatTextView {


    public TextViewArlrdb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewArlrdb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
