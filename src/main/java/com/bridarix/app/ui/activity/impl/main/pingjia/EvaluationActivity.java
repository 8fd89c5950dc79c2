/*
 * Shows a screen titled "发表评价" whose only behaviour is a back area in the title bar that finishes
 * the activity. The layout is set and wired directly in onCreate, while the BaseActivity hooks
 * initContentView and handler are left empty.
 */
package com.bridarix.app.ui.activity.impl.main.pingjia;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.BaseActivity;

/**
 * 说明：该类是评论
 */

public class EvaluationActivity extends BaseActivity {
    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
        View title = findViewById(R.id.title);
        TextView tv_title = (TextView) title.findViewById(R.id.tv_title);
        tv_title.setText("发表评价");
        RelativeLayout back = (RelativeLayout) title.findViewById(R.id.rl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
    }
}
