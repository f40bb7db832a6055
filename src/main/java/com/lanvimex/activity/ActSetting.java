/*
 * Activity that only inflates act_setting after ActMother's own onCreate runs.
 */
package com.lanvimex.activity;

import android.os.Bundle;

import com.lanvimex.R;

public class ActSetting extends ActMother {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
    }
}
