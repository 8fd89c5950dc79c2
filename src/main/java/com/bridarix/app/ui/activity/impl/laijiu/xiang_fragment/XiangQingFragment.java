/*
 * Inflates the fragment_xiang_qing layout and does nothing else: it has no fields, listeners or
 * requests, so the page shows only what the layout holds.
 */
package com.bridarix.app.ui.activity.impl.laijiu.xiang_fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridarix.app.R;
import com.bridarix.app.ui.fragment.BaseFragment;

public class XiangQingFragment extends BaseFragment{




    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_xiang_qing, container, false);
    }


}
