/*
 * Displays the activity_shou_shuo layout and has no behaviour of its own beyond creating that
 * view.
 */
package com.bridarix.app.ui.activity.impl.laijiu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bridarix.app.R;

public class ShouShuoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shou_shuo);
    }
}
