/*
 * Loads the category list of type "2" into a grid and opens ShaiXuanActivity for the tapped entry.
 * setContentView finds the grid, turns off its focus and calls qingqiu, which posts to the
 * category getList endpoint with OkHttp. The callback returns early for a detached fragment, an
 * empty body or an HTML-looking body. Otherwise it parses with Gson into LaiJiu_GuoJiaFenLei, the
 * bean GuoJiaFragment also uses, and stores the data in the static jiulei_list. A status of "1000"
 * binds LaiJiuFenLei_Adapter and the click listener on the UI thread, while any other status shows
 * the server's msg in a toast.
 */
package com.bridarix.app.ui.activity.impl.laijiu.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.laijiu.fenlei.LaiJiuFenLei_Adapter;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;
import com.bridarix.app.ui.activity.impl.laijiu.ShaiXuanActivity;
import com.bridarix.app.ui.fragment.BaseFragment;
import com.bridarix.app.util.GridviewForScrollview;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JiuLeiFragment extends BaseFragment {
    private GridviewForScrollview gv;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_jiu_lei, container, false);
        initUi(view);
        gv.setFocusable(false);
        qingqiu();
        return view;
    }
    /**
     * Static field written on the OkHttp callback thread and read by the adapter and the click
     * listener; each new response replaces it, whatever its status.
     */
    public static List<LaiJiu_GuoJiaFenLei.DataBean> jiulei_list;
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Type "2" selects this list from the endpoint that GuoJiaFragment calls with "1".
        builder.add("type", "2");
        Request request = new Request.Builder()
                .url(StaticClass.url_fenlei + "/getList")
                .post(builder.build())
                .build();
        Call mCall = mOkHttpClient.newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

            }
            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                // The fragment may have been detached while the request ran.
                if (getActivity() == null) {
                    return;
                }
                // An empty body returns before parsing, with no message.
                if (json.length() == 0)
                {

                    return;
                }else {
                    // An HTML page is recognised by its "<ht" prefix and turned into a short toast
                    // instead of being handed to Gson.
                    String sub=json.substring(0,3);
                    if(sub.equals("<ht"))
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),"数据偷懒了",Toast.LENGTH_SHORT).show();
                            }
                        });

                        return;
                    }
                }
                Log.i("aaaaaaa", "酒类列表"+json);
                Gson g = new Gson();
                // The same bean class as in GuoJiaFragment is used; only the adapter bound below
                // differs.
                final LaiJiu_GuoJiaFenLei laiJiu_guoJiaFenLei= g.fromJson(json, LaiJiu_GuoJiaFenLei.class);
                jiulei_list=laiJiu_guoJiaFenLei.getData();
                // Any status other than "1000" leaves the grid unbound and shows the response's
                // msg instead.
                if (laiJiu_guoJiaFenLei.getStatus().equals("1000")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseAdapter adapter = new LaiJiuFenLei_Adapter(getActivity(), jiulei_list);
                            gv.setAdapter(adapter);
                            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Extras are the title "酒类", the position as a string (the
                                    // fourth cell sends "3") and the tapped item's name.
                                    Intent intent= new Intent(getActivity(),ShaiXuanActivity.class);
                                    intent.putExtra("title","酒类");
                                    intent.putExtra("position",""+i);
                                    intent.putExtra("value",jiulei_list.get(i).getName());
                                    startActivity(intent);
                                }
                            });
                        }
                    });

                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),laiJiu_guoJiaFenLei.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
    private void initUi(View view) {
        // The grid id here is fenlei_gr, whereas GuoJiaFragment uses guojia_gv.
        gv = (GridviewForScrollview) view.findViewById(R.id.fenlei_gr);
        List<String> list = new ArrayList<>();
        list.add("干红");
        list.add("葡萄酒");
        list.add("白酒");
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
