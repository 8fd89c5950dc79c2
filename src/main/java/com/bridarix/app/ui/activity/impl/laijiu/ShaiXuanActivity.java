/*
 * Shows a filtered, paged product list and lets the user narrow it by sort order, country, alcohol
 * kind and variety through drop-down popups. The launching intent can preselect one filter: initUi
 * applies it, then qingqiu posts the filter fields and page number to the list endpoint. A
 * pull-down refresh and every filter choice set the page back to 1 and replace the list. The
 * XListView's load-more raises the page, and shangla_qingqiu appends the returned rows. The filter
 * id fields, the page counter and the shared row list are the state these paths all read and
 * write, and view changes are posted with runOnUiThread because OkHttp callbacks arrive off the
 * main thread.
 */
package com.bridarix.app.ui.activity.impl.laijiu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.paixu.PaiXuAdapter;
import com.bridarix.app.adapter.paixu.PaiXu_ShangPinAdapter;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;
import com.bridarix.app.bean.laijiu_fenlei.ShangPinLieBiao;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.laijiu.fragment.GuoJiaFragment;
import com.bridarix.app.ui.activity.impl.laijiu.fragment.JiuLeiFragment;
import com.bridarix.app.ui.activity.impl.laijiu.fragment.PinZhongFragment;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.donghua.AtyContainer;
import com.bridarix.app.util.xlistview.XListView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//筛选界面
public class ShaiXuanActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, XListView.IXListViewListener {
    /**
     * Intent extras: position is a decimal index into the preset filter's static list, title picks
     * which filter that is, and value is the label shown on that filter's tab.
     */
    private String position_str;
    private String title_str;
    private String value;
    private XListView mListView; //内容视图
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Selected row of each popup, or -1 for none; a popup's item click stores the tapped position
     * here, and initUi may set one from the intent.
     */
    int zhongheIndex=-1;
    int guojiaIndex=-1;
    int jiuleiIndex=-1;
    int pinzhongIndex=-1;

    private TextView zhonghe_te;
    private TextView guojia_te;
    private TextView jiulei_te;
    private TextView yuanliao_te;
    private LinearLayout shaixuan_lin;


    /**
     * Values sent with every request: priceOrderType, country and the alcohol id (translated to
     * type) default to "0", and material defaults to an empty string; picking row 0 of the sort
     * popup sets all four back to these defaults.
     */
    private String zhonghe_id="0";
    private String guojia_id="0";
    private String jiulei_id="0";
    private String yuanliao_id="";
    /**
     * Page number sent as page: starts at 1, goes back to 1 on refresh and on every filter choice,
     * rises by one on each load-more and drops again when that load fails.
     */
    private int pape=1;

    /**
     * Rows currently shown: replaced by qingqiu, extended by shangla_qingqiu, and read by the
     * list's item click to find the product id.
     */
    private List<ShangPinLieBiao.DataBean.RowsBean> list;//商品数据
    /**
     * Stays null until a first page with rows arrives; qingqiu builds a new one for each non-empty
     * first page, while load-more only notifies it.
     */
    private PaiXu_ShangPinAdapter adapter=null;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shai_xuan);
        AtyContainer.getInstance().addActivity(this);

        final Intent intent = getIntent();
        position_str = intent.getStringExtra("position");//索引
        title_str = intent.getStringExtra("title");//标题
        value = intent.getStringExtra("value");//内容

        Log.i("aaaaa",title_str);
        Log.i("aaaaa",value);
        // initUi must run before qingqiu: it looks up mSwipeLayout and mListView, which the
        // callbacks use, and fills in the preset filter id that the first request sends.
        initUi();

        //请求数据
        qingqiu();
    }

    //刷新
    @Override
    public void onRefresh() {
        // A pull-down restarts from page 1, so qingqiu's result replaces the list rather than
        // adding to it.
        pape=1;
        qingqiu();
    }
    //上拉加载更多
    @Override
    public void onLoadMore() {
        // The page is raised before the request is sent; if the load fails, shangla_qingqiu lowers
        // it again.
        pape++;
        shangla_qingqiu();
    }
    //停止刷新或加载
    private void onLoad() {
        // Ends the XListView's refresh and load-more indicators, whichever is running, and sets
        // the refresh time label.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }


    //请求数据
    private void qingqiu(){
        // Each call uses a new client and posts the form to StaticClass.url_fenlei plus "/list".
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        Log.i("aaaaa","种类"+jiulei_id);
        // The alcohol id is translated: "8" sends type "1", "9" sends "2", and so on up to "12"
        // sending "5"; any other id, including the default "0", sends no type field.
        if (jiulei_id.equals("8")){
            builder.add("type","1");
        }
        if (jiulei_id.equals("9")){
            builder.add("type","2");
        }
        if (jiulei_id.equals("10")){
            builder.add("type","3");
        }
        if (jiulei_id.equals("11")){
            builder.add("type","4");
        }
        if (jiulei_id.equals("12")){
            builder.add("type","5");
        }

        builder.add("country",guojia_id);//国家
        Log.i("aaaaa","国家id"+guojia_id);
        builder.add("priceOrderType",zhonghe_id);
        Log.i("aaaaa","综合id"+zhonghe_id);
        // material carries the variety's name rather than an id, and it is sent even when empty.
        builder.add("material",yuanliao_id);
        Log.i("aaaaa","原料id"+yuanliao_id);
        builder.add("page",pape+"");
        Log.i("aaaaa","页数"+pape);


        Request request=new Request.Builder()
                .url(StaticClass.url_fenlei+"/list")
                .post(builder.build())
                .build();
        // enqueue runs the call asynchronously; both callbacks arrive on an OkHttp worker thread,
        // so each view change is posted back with runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On a network failure only the swipe spinner is stopped, and the list keeps its
                // previous rows.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(ShaiXuanActivity.this,"获取商品信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                // An empty body only stops the spinner; a body beginning with "<ht", such as an
                // HTML page, is not parsed and a toast is shown instead.
                if (json.length()!=0){
                    if (!json.substring(0,3).equals("<ht")){
                        Log.i("aaaaaaa", "商品列表" + json);
                        Gson g = new Gson();
                        final ShangPinLieBiao shangPinLieBiao = g.fromJson(json, ShangPinLieBiao.class);
                        // Status "1000" is treated as success; any other status shows the server's
                        // msg in a toast.
                        if (shangPinLieBiao.getStatus().equals("1000")){
                            // The field is replaced with the new page's rows, so the item click
                            // reads the same list the new adapter is built on.
                            list = shangPinLieBiao.getData().getRows();
                            if (list.size()!=0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListView.setVisibility(View.VISIBLE);
                                        // Both branches build a new adapter over the new rows, so
                                        // the previous result is replaced in the list view.
                                        if (adapter==null){
                                            adapter=new PaiXu_ShangPinAdapter(ShaiXuanActivity.this, list);
                                            mListView.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                        }else {
                                            adapter=new PaiXu_ShangPinAdapter(ShaiXuanActivity.this, list);
                                            mListView.setAdapter(adapter);
                                            mSwipeLayout.setRefreshing(false);
                                        }
                                    }
                                });
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With no rows the list view is hidden; an existing
                                        // adapter is only notified.
                                        if (adapter!=null){
                                            adapter.notifyDataSetChanged();//刷新数据
                                        }
                                        mListView.setVisibility(View.GONE);
                                        mSwipeLayout.setRefreshing(false);
                                    }
                                });
                            }
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeLayout.setRefreshing(false);
                                    Toast.makeText(ShaiXuanActivity.this,shangPinLieBiao.getMsg(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeLayout.setRefreshing(false);
                                Toast.makeText(ShaiXuanActivity.this,"数据偷懒了",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    //上拉加载更多请求
    private void shangla_qingqiu(){
        // Builds the same form as qingqiu, so the next page uses the filters currently chosen;
        // only the page value differs, because onLoadMore has already raised it.
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        Log.i("aaaaa","种类"+jiulei_id);
        if (jiulei_id.equals("8")){
            builder.add("type","1");
        }
        if (jiulei_id.equals("9")){
            builder.add("type","2");
        }
        if (jiulei_id.equals("10")){
            builder.add("type","3");
        }
        if (jiulei_id.equals("11")){
            builder.add("type","4");
        }
        if (jiulei_id.equals("12")){
            builder.add("type","5");
        }

        builder.add("country",guojia_id);//国家
        Log.i("aaaaa","国家id"+guojia_id);
        builder.add("priceOrderType",zhonghe_id);
        Log.i("aaaaa","综合id"+zhonghe_id);
        builder.add("material",yuanliao_id);
        Log.i("aaaaa","原料id"+yuanliao_id);
        builder.add("page",pape+"");
        Log.i("aaaaa","页数"+pape);


        Request request=new Request.Builder()
                .url(StaticClass.url_fenlei+"/list")
                .post(builder.build())
                .build();
        // Every branch of these callbacks ends with onLoad, so the load-more indicator is stopped
        // whatever the outcome.
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page was not loaded, so the next load-more asks for it again.
                        pape--;
                        onLoad();
                        Toast.makeText(ShaiXuanActivity.this,"获取商品信息失败",Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (json.length()!=0){
                    if (!json.substring(0,3).equals("<ht")){
                        Log.i("aaaaaaa", "商品列表" + json);
                        Gson g = new Gson();
                        final ShangPinLieBiao shangPinLieBiao = g.fromJson(json, ShangPinLieBiao.class);
                        if (shangPinLieBiao.getStatus().equals("1000")){
                            // An empty next page leaves the list unchanged and shows a "no more
                            // data" toast.
                            if (shangPinLieBiao.getData().getRows().size()!=0){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When no adapter exists yet (the first page came back
                                        // empty), one is built over the current list; otherwise
                                        // the new rows are appended to the shared list the adapter
                                        // was built with, and the adapter is notified.
                                        if (adapter==null){
                                            adapter=new PaiXu_ShangPinAdapter(ShaiXuanActivity.this, list);
                                            mListView.setAdapter(adapter);
                                            onLoad();
                                        }else {
                                            list.addAll(shangPinLieBiao.getData().getRows());
                                            adapter.notifyDataSetChanged();
                                            onLoad();
                                        }
                                    }
                                });
                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onLoad();
                                        Toast.makeText(ShaiXuanActivity.this,"没有更多数据了",Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLoad();
                                    Toast.makeText(ShaiXuanActivity.this,shangPinLieBiao.getMsg(),Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoad();
                                Toast.makeText(ShaiXuanActivity.this,"数据偷懒了",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }else {
                    // An empty body stops both the swipe spinner and the XListView indicators.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                            onLoad();
                        }
                    });
                }
            }
        });
    }

    //初始化界面
    private void initUi() {
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.title).findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout zhonghe_lin = (LinearLayout) findViewById(R.id.shaixuan_activity_zhonghe_lin);
        LinearLayout guojia_lin = (LinearLayout) findViewById(R.id.shaixuan_activity_guojia_lin);
        LinearLayout jiulei_lin = (LinearLayout) findViewById(R.id.shaixuan_activity_jiulei_lin);
        LinearLayout yuanliao_lin = (LinearLayout) findViewById(R.id.shaixuan_activity_yuanliao_lin);

        zhonghe_te = (TextView) findViewById(R.id.shaixuan_activity_zhonghe_te);
        guojia_te = (TextView) findViewById(R.id.shaixuan_activity_guojia_te);
        jiulei_te = (TextView) findViewById(R.id.shaixuan_activity_jiulei_te);
        yuanliao_te = (TextView) findViewById(R.id.shaixuan_activity_yuanliao_te);
        shaixuan_lin = (LinearLayout) findViewById(R.id.shaixuan_activity_lin); //泡泡定位的父布局

        zhonghe_lin.setOnClickListener(this);
        guojia_lin.setOnClickListener(this);
        jiulei_lin.setOnClickListener(this);
        yuanliao_lin.setOnClickListener(this);
        //根据跳转过来的数据加载
        if (title_str.equals("国家")){
            guojia_te.setText(value);
            // position_str must parse as a decimal index inside the fragment's list; otherwise
            // parseInt or get throws.
            guojiaIndex= Integer.parseInt(position_str);
            guojia_id= GuoJiaFragment.guojia_list.get(guojiaIndex).getId()+"";
        }
        if (title_str.equals("酒类")){
            jiulei_te.setText(value);
            jiuleiIndex= Integer.parseInt(position_str);
            jiulei_id= JiuLeiFragment.jiulei_list.get(jiuleiIndex).getId()+"";
        }
        if (title_str.equals("品种")){
            yuanliao_te.setText(value);
            pinzhongIndex= Integer.parseInt(position_str);
            yuanliao_id=PinZhongFragment.pinzhong_list.get(pinzhongIndex).getName();
        }



        mListView = (XListView) findViewById(R.id.shaixxuan_activity_gv);
        // Pull-to-refresh is left to the surrounding SwipeRefreshLayout; the XListView only
        // provides load-more, reported through onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intentxiangqing=new Intent(ShaiXuanActivity.this, LaiJiu_ShangPinXiang_Activity.class);
                // The row position is reduced by one before indexing list, so view position 1 maps
                // to list index 0.
                intentxiangqing.putExtra("id",""+list.get(position-1).getProductId());
                Log.i("aaaa","跳转id筛选activity"+list.get(position-1).getProductId());
                startActivity(intentxiangqing);
            }
        });
        // 以下为设置下拉刷新的样式
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorScheme(android.R.color.holo_green_dark,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Messages are ignored; this screen does no work through the base class handler.
     */
    @Override
    protected void handler(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Each filter tab opens its own popup, and all four popups share the paopao_zhonghe
        // layout.
        switch (v.getId()){
            case R.id.shaixuan_activity_zhonghe_lin://综合排序
                zhonghe_paopao();
                break;
            case R.id.shaixuan_activity_guojia_lin://国家
                guojia_paopao();
                break;
            case R.id.shaixuan_activity_jiulei_lin://酒类
                jiulei_paopao();
                break;
            case R.id.shaixuan_activity_yuanliao_lin://原料
                yuanliao_paopao();
                break;
        }
    }

    //国家泡泡
    private void guojia_paopao() {
        View inflate = getLayoutInflater().inflate(R.layout.paopao_zhonghe, null);
        final ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);
        // An index of 0 is passed to the adapter as -1, the same value as no selection.
        if (guojiaIndex==0){
            guojiaIndex=-1;
        }
        PaiXuAdapter guojia_adapter=new PaiXuAdapter(ShaiXuanActivity.this, GuoJiaFragment.guojia_list, guojiaIndex);
        paopao_zhonghe_lv.setAdapter(guojia_adapter);
        //获取整个屏幕window对象
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup spans the full display width and takes the height of its content.
        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow_she(popupWindow);

        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a country stores its position and id, resets the page and reloads while
                // keeping the other filters.
                guojiaIndex=position;
                pape=1;
                guojia_te.setText(GuoJiaFragment.guojia_list.get(position).getName());
                popupWindow.dismiss();
                guojia_id=""+ GuoJiaFragment.guojia_list.get(position).getId();
                qingqiu();
            }
        });
    }

    // 酒类泡泡
    private void jiulei_paopao() {
        View inflate = getLayoutInflater().inflate(R.layout.paopao_zhonghe, null);
        final ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);
        if (jiuleiIndex==0){
            jiuleiIndex=-1;
        }
        PaiXuAdapter jiulei_adapter=new PaiXuAdapter(ShaiXuanActivity.this, JiuLeiFragment.jiulei_list, jiuleiIndex);
        paopao_zhonghe_lv.setAdapter(jiulei_adapter);
        //获取整个屏幕window对象
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow_she(popupWindow);

        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new id only changes the request if it is one of "8" to "12", since qingqiu
                // maps only those to type.
                jiuleiIndex=position;
                pape=1;
                jiulei_te.setText(JiuLeiFragment.jiulei_list.get(position).getName());
                popupWindow.dismiss();
                jiulei_id=""+ JiuLeiFragment.jiulei_list.get(position).getId();
                qingqiu();
            }
        });
    }

    // 原料泡泡
    private void yuanliao_paopao() {
        View inflate = getLayoutInflater().inflate(R.layout.paopao_zhonghe, null);
        final ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);
        if (pinzhongIndex==0){
            pinzhongIndex=-1;
        }
        PaiXuAdapter yuanliao_adapter=new PaiXuAdapter(ShaiXuanActivity.this, PinZhongFragment.pinzhong_list, pinzhongIndex);
        paopao_zhonghe_lv.setAdapter(yuanliao_adapter);
        //获取整个屏幕window对象
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow_she(popupWindow);

        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pinzhongIndex=position;
                pape=1;
                yuanliao_te.setText( PinZhongFragment.pinzhong_list.get(position).getName());
                popupWindow.dismiss();
                // The variety's name serves both as the tab label and as the material value.
                yuanliao_id= PinZhongFragment.pinzhong_list.get(position).getName();
                qingqiu();
            }
        });
    }

    // 综合泡泡
    private void zhonghe_paopao() {
        View inflate = getLayoutInflater().inflate(R.layout.paopao_zhonghe, null);

        final ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);
        // Rebuilt each time the popup opens, with ids 0, 1 and 2 at positions 0, 1 and 2, so a
        // choice's id equals its position and is sent as priceOrderType.
        final List<LaiJiu_GuoJiaFenLei.DataBean> list_paopao = new ArrayList<>();
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("综合排序", 0, 1));
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("新品", 1, 1));
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("价格", 2, 1));

        if (zhongheIndex==0){
            zhongheIndex=-1;
        }

        PaiXuAdapter zhonghe_adapter=new PaiXuAdapter(ShaiXuanActivity.this,list_paopao, zhongheIndex);
        paopao_zhonghe_lv.setAdapter(zhonghe_adapter);

        // Opening this popup already reloads page 1 with the current filters, before any row is
        // picked.
        pape=1;
        qingqiu();

        //获取整个屏幕window对象
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow_she(popupWindow);

        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zhongheIndex=position;
                pape=1;
                // Row 0 clears every filter to its default and restores the tab labels; rows 1 and
                // 2 change only the sort, e.g. tapping the third row sets zhonghe_id to "2".
                if (position==0){
                    zhonghe_te.setText("综合");
                    zhonghe_id="0";
                    guojia_id="0";
                    jiulei_id="0";
                    yuanliao_id="";
                    guojia_te.setText("国家");
                    jiulei_te.setText("酒类");
                    yuanliao_te.setText("原料");
                }else {
                    zhonghe_te.setText(list_paopao.get(position).getName());
                    zhonghe_id=list_paopao.get(position).getId()+"";
                }
                popupWindow.dismiss();
                qingqiu();
            }
        });
    }

    /**
     * Shared popup setup: it is made focusable and outside-touchable with a background drawable so
     * that a touch outside closes it, the window is dimmed to 0.7 alpha while it shows, and it is
     * anchored below shaixuan_lin.
     */
    private void popupWindow_she(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        backgroundAlpha(0.7f);

        // The dismiss listener undoes the dimming, so every way of closing the popup, picking a
        // row or touching outside, restores full opacity.
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.showAsDropDown(shaixuan_lin);
    }

    //设置背景颜色变暗
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 0.7 dims it and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Attached to each popup; sets the window alpha back to 1 when the popup is dismissed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
