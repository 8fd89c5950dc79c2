/*
 * Shows a screen titled 收藏 with a back control that closes the activity, and a list filled through
 * ShouChangAdapter from a fixed in-code list of strings. BaseActivity's initContentView sets the
 * layout before initUi looks up views, so that order must hold; the message handler does nothing.
 */
package com.bridarix.app.ui.activity.impl.main.shouchang;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarix.app.R;
import com.bridarix.app.adapter.shouchang.ShouChangAdapter;
import com.bridarix.app.ui.activity.impl.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ShouChangActivity extends BaseActivity {
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shou_chang);
        initUi();
    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * The title text and back control are looked up inside the included title view, not the whole
     * window, so their ids only need to be unique within that header.
     */
    private void initUi() {

        View title = findViewById(R.id.title);
        TextView title_tx = (TextView) title.findViewById(R.id.tv_title);
        title_tx.setText("收藏");

        RelativeLayout back = (RelativeLayout) title.findViewById(R.id.rl_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ListView lv = (ListView) findViewById(R.id.shouchang_lv);

        // The four values are added twice, giving eight rows in the order 100, 200, 300, 400, 100,
        // 200, 300, 400; nothing is read from the network or storage.
        List<String> list = new ArrayList<>();

        list.add("100");
        list.add("200");
        list.add("300");
        list.add("400");

        list.add("100");
        list.add("200");
        list.add("300");
        list.add("400");

        BaseAdapter adapter_shouchang = new ShouChangAdapter(this, list);

        lv.setAdapter(adapter_shouchang);
    }
}
