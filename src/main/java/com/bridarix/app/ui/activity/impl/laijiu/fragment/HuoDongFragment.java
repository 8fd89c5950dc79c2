/*
 * Inflates fragment_huo_dong, then hides its ListView and shows the no-data panel in initUi. No
 * request is made and no adapter is set, so the panel is what this fragment displays.
 */
package com.bridarix.app.ui.activity.impl.laijiu.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bridarix.app.R;
import com.bridarix.app.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HuoDongFragment extends BaseFragment {

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_huo_dong,container,false);
        initUi(view);
        return  view;
    }

    private void initUi(View view) {
       ListView lv=(ListView)view.findViewById(R.id.laijiu_fenlei_huodong_lv);
       RelativeLayout rlnodata=(RelativeLayout) view.findViewById(R.id.rlhuodong);
        // These are the only visibility changes in this class, so the list stays hidden for the
        // fragment's lifetime.
        lv.setVisibility(View.GONE);
        rlnodata.setVisibility(View.VISIBLE);
       List<String> list=new ArrayList<>();
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");
        list.add("干红");

    }
}
