/*
 * Shows the user's shopping cart loaded from a server and lets the user select items, change
 * counts, delete items and go on to order confirmation with the selected items and their total.
 * qingqiu posts phone and token, parses the reply with Gson, and on the UI thread swaps in the
 * item list and a new adapter. Each row's checkbox, plus, minus and delete controls update the
 * shared list, the running total zongjia and the heji label, and call xiugai_qingqiu or
 * shanchu_qinqiu. Each item's selection lives in its Ck_xuanzhong string ("1" selected, "2" not),
 * which the row boxes, the select-all box and checkout all read. Network callbacks run off the UI
 * thread and post view changes back with runOnUiThread.
 */
package com.bridarix.app.ui.activity.impl.gouwuche;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.gouwuche.GouwucheZhanShi;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.laijiu.LaiJiu_ShangPinXiang_Activity;
import com.bridarix.app.ui.activity.impl.laijiu.QueRenDingDanActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.GlideUtils;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.donghua.AtyContainer;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class GouWuCheActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Customer phone read from shared preferences at start; sent as custPhone when loading the
     * cart and when deleting an item.
     */
    private String phone;
    /**
     * Token read together with the phone; only the load request sends it.
     */
    private String token;
    /**
     * Edit toggle; its click flips bianji_int and switches its label between edit and save.
     */
    private CheckBox cbbian;
    private ListView lv;
    private CheckBox quanxuan;
    private TextView heji;
    private int bianji_int = 0;//0为非编辑状态，1为编辑状态；
    private TextView bianji_te;
    /**
     * Items that the adapter, the row listeners, the list click and checkout all read by index; a
     * load replaces this reference on the UI thread instead of changing the old list in place.
     */
    public List<GouwucheZhanShi.DataBean> list = new ArrayList<>();
    /**
     * Cleared and refilled with the items marked "1" on each checkout tap, then handed to order
     * confirmation.
     */
    public List<GouwucheZhanShi.DataBean> tiaozhuan_list = new ArrayList<>();
    private GouwucheZhanShi gouwucheZhanShi;
    /**
     * Count of each item as loaded, at the same index as in list; rebuilt on each successful load.
     */
    private int[] shuliang_shuzhu;
    /**
     * When false, select-all becoming unchecked leaves the items' marks and the total alone; a row
     * uncheck sets it false just before clearing select-all, so one uncheck doesn't clear every
     * other row. Checking select-all sets it back to true.
     */
    private boolean quanxuan_anniu_panduan=true;
    private boolean danxuan_anniu_panduan=true;
    /**
     * Reads the stored phone and token, empty if absent, before loading, and builds the views
     * first so the load callbacks find heji and lv already set.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gou_wu_che);
        AtyContainer.getInstance().addActivity(this);
        SpUtils instance = SpUtils.getInstance(this);
        phone = instance.getString("phone", "");
        token = instance.getString("token","");
        initUi();
        qingqiu();

    }

    /**
     * Loads the cart: shows a loading dialog, posts custPhone and token, and on status "1000"
     * replaces list, marks every item unselected, zeroes the total and installs a new adapter
     * whose rows drive selection, counts and deletion. Also run after a successful delete to
     * reload.
     */
    private void qingqiu() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("custPhone", phone);
        builder.add("token", token);
        Request request = new Request.Builder()
                .url(StaticClass.url_gouwuche_zhanhsi)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the dialog is hidden and a toast shown; the list and total stay as
                // they were.
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GouWuCheActivity.this, "获取购物车信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (json.length() != 0) {
                    // A body starting with "<ht" is taken as an HTML page rather than JSON and
                    // only gets a toast; the dialog is still hidden at the end of onResponse.
                    String substring = json.substring(0, 3);
                    if (substring.equals("<ht")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GouWuCheActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Log.i("aaaaaaa", "购物车展示" + json);
                        Gson g = new Gson();
                        progresssDialogHide();
                        gouwucheZhanShi = g.fromJson(json, GouwucheZhanShi.class);
                        /*
                          判断返回的码值是否正确。
                         */
                        if (gouwucheZhanShi.getStatus().equals("1000")) {
                            // The new rows are prepared here and become list on the UI thread, together
                            // with the new adapter, so the shown adapter never reads a list that
                            // changed under it.
                            final List<GouwucheZhanShi.DataBean> data = gouwucheZhanShi.getData();
                            /*
                            保存各商品的原始数量。
                             */
                            if (data != null) {
                                // Indexes follow data, so loaded counts 2 and 5 give {2, 5}.
                                shuliang_shuzhu = new int[data.size()];
                                for (int i = 0; i < data.size(); i++) {
                                    int num = data.get(i).getNum();
                                    shuliang_shuzhu[i] = num;
                                }
                                Log.i("aaaa", "赋值");
                                // Every item starts unselected, which matches the zero total set
                                // on the UI thread below.
                                for (int i = 0; i < data.size(); i++) {
                                    data.get(i).setCk_xuanzhong("2");
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        list = data;
                                        // The total restarts at zero because no item is selected
                                        // after a reload.
                                        heji.setText("￥0.00");
                                        zongjia = 0.0;
                                        // A fresh adapter per load; its methods read the list
                                        // field, not a captured copy, so a later replacement of
                                        // list shows up after a notify.
                                        adapter = new BaseAdapter() {
                                            @Override
                                            public int getCount() {
                                                return list.size();
                                            }

                                            @Override
                                            public Object getItem(int position) {
                                                return list.get(position);
                                            }

                                            @Override
                                            public long getItemId(int position) {
                                                return position;
                                            }

                                            @Override
                                            public View getView(final int position, View convertView, ViewGroup parent) {
                                                // Views are inflated and looked up only for a new
                                                // row; a recycled row reuses the holder kept in its
                                                // tag.
                                                if (convertView == null) {
                                                    holder = new ViewHolder();
                                                    convertView = View.inflate(GouWuCheActivity.this, R.layout.item_gouwuche, null);
                                                    holder.yuanjia = (TextView) convertView.findViewById(R.id.item_gouwuche_yuanjia);
                                                    holder.danjia = (TextView) convertView.findViewById(R.id.item_gouwuche_danjia);
                                                    holder.shanchu = (TextView) convertView.findViewById(R.id.item_gouwuche_shanchu);
                                                    holder.jian = (TextView) convertView.findViewById(R.id.item_gouwuche_jian);
                                                    holder.jia = (TextView) convertView.findViewById(R.id.item_gouwuche_jia);
                                                    holder.shuliang = (TextView) convertView.findViewById(R.id.item_gouwuche_shuliang);
                                                    holder.ck = (CheckBox) convertView.findViewById(R.id.item_gouwuche_ck);
                                                    holder.im = (ImageView) convertView.findViewById(R.id.item_gouwuche_im);
                                                    holder.name = (TextView) convertView.findViewById(R.id.item_gouwuche_name);
                                                    holder.num_lin = (LinearLayout) convertView.findViewById(R.id.num_lin);
                                                    holder.xianshi_shuliang = (TextView) convertView.findViewById(R.id.gouwuche_xianshi_shuliang);
                                                    convertView.setTag(holder);
                                                }
                                                // holder is a shared field reassigned on every bind;
                                                // the listeners below capture position, not the
                                                // holder.
                                                holder = (ViewHolder) convertView.getTag();
                                                GlideUtils.showPic(GouWuCheActivity.this, list.get(position).getProductImg(), holder.im);
                                                holder.name.setText(list.get(position).getProductName());
                                                // Both price labels show the market price; the first
                                                // one gets the strike-through paint flag below.
                                                holder.yuanjia.setText("￥" + list.get(position).getProductMarketPrice());
                                                holder.danjia.setText("￥" + list.get(position).getProductMarketPrice());
                                                holder.shuliang.setText("" + list.get(position).getNum());
                                                holder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                                holder.xianshi_shuliang.setText("x" + list.get(position).getNum());
                                                // Edit mode shows the delete button and the count
                                                // stepper; normal mode shows only the "xN" count.
                                                if (bianji_int == 0) {
                                                    holder.shanchu.setVisibility(View.GONE);
                                                    holder.num_lin.setVisibility(View.GONE);
                                                    holder.xianshi_shuliang.setVisibility(View.VISIBLE);
                                                } else {
                                                    holder.shanchu.setVisibility(View.VISIBLE);
                                                    holder.num_lin.setVisibility(View.VISIBLE);
                                                    holder.xianshi_shuliang.setVisibility(View.GONE);
                                                }
                                                /*
                                                勾选状态变化时，更新合计价格和全选状态。
                                                 */
                                                holder.ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                    // Runs for user taps and also for the setChecked
                                                    // calls made while binding a row.
                                                    @Override
                                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                        // A box that only shows the item's own state (a rebind
                                                        // of a recycled row) changes nothing.
                                                        if (list.get(position).getCk_xuanzhong().equals(isChecked ? "1" : "2")) {
                                                            return;
                                                        }
                                                        if (isChecked) {
                                                            list.get(position).setCk_xuanzhong("1");
                                                            double danjia = list.get(position).getProductMarketPrice();
                                                            int num = list.get(position).getNum();
                                                            Log.i("aaaa","单价"+danjia);
                                                            // Adds this item's line total: price 12.5 and num 2
                                                            // add 25.0, so a total of 0.0 becomes 25.0 and heji
                                                            // shows "￥25.00".
                                                            zongjia = zongjia + (num*danjia);
                                                    } else {
                                                            list.get(position).setCk_xuanzhong("2");
                                                           double danjia = list.get(position).getProductMarketPrice();
                                                            int num = list.get(position).getNum();
                                                            Log.i("aaaa","单价"+danjia);
                                                            // Takes off the line total at the item's current
                                                            // count, which the stepper keeps in step with what
                                                            // was added.
                                                            zongjia = zongjia - (num*danjia);
                                                    }
                                                        // Counts selected items to decide whether select-all
                                                        // should show as checked.
                                                        int xuanzhong = 0;
                                                        for (int i = 0; i < list.size(); i++) {
                                                            String ck_xuanzhong = list.get(i).getCk_xuanzhong();
                                                            if (ck_xuanzhong.equals("1")) {
                                                                xuanzhong++;
                                                        }
                                                    }
                                                        Log.i("aaaa","总价"+zongjia);
                                                        DecimalFormat df = new DecimalFormat("0.00");
                                                        heji.setText("￥"+df.format(zongjia));
                                                        if (xuanzhong == list.size()) {
                                                            // Checking select-all runs its listener, which
                                                            // recomputes the total from all items. Since every
                                                            // item is marked here, the total stays the same.
                                                            quanxuan.setChecked(true);
                                                    } else {
                                                            // The flag goes false first, so the select-all
                                                            // listener sees it and leaves the other items' marks
                                                            // and the total as they are.
                                                            quanxuan_anniu_panduan=false;
                                                        quanxuan.setChecked(false);
                                                    }
                                                }
                                            });
                                                // The listener is attached before the box is set, so
                                                // this set fires it on a recycled row; the check at
                                                // the top of the listener returns because the item
                                                // already holds that mark.
                                                String ck_xuanzhong = list.get(position).getCk_xuanzhong();
                                                if (ck_xuanzhong.equals("1")) {

                                                holder.ck.setChecked(true);
                                            } else {
                                                holder.ck.setChecked(false);
                                            }
                                                // Minus button: lowers the count by one, sends it to
                                                // the server and adjusts the total if the item is
                                                // selected.
                                                holder.jian.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                        int shuliang = list.get(position).getNum();
                                                        // A count of 1 stays at 1: nothing is sent and the
                                                        // total is unchanged.
                                                        if (shuliang == 1) {
                                                        } else {
                                                        shuliang--;
                                                        list.get(position).setNum(shuliang);
                                                        // The local count changes first and the server is
                                                        // told afterwards; its reply does not undo the local
                                                        // change.
                                                        xiugai_qingqiu(position);
                                                            // Only a selected item moves the total, by one unit
                                                            // price: at price 12.5, going from 3 to 2 takes 12.5
                                                            // off.
                                                            if (list.get(position).getCk_xuanzhong().equals("1")) {
                                                                double danjia = list.get(position).getProductMarketPrice();
                                                                zongjia = zongjia - danjia;
                                                                heji.setText("￥" + new DecimalFormat("0.00").format(zongjia));
                                                    }
                                                }
                                                    // Rebinds the rows so the stepper count and "xN"
                                                    // show the new value.
                                                    notifyDataSetChanged();
                                            }
                                        });
                                                // Plus button: no upper limit here; each tap adds
                                                // one, sends the new count and, for a selected item,
                                                // adds one unit price, so 25.0 at price 12.5 becomes
                                                // 37.5.
                                                holder.jia.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                        int shuliang = list.get(position).getNum();
                                                        shuliang++;
                                                        list.get(position).setNum(shuliang);
                                                        xiugai_qingqiu(position);
                                                        Log.i("aaaa", "list" + list.toString());
                                                        if (list.get(position).getCk_xuanzhong().equals("1")) {
                                                            double danjia = list.get(position).getProductMarketPrice();
                                                            zongjia = zongjia + danjia;
                                                            heji.setText("￥" + new DecimalFormat("0.00").format(zongjia));

                                                    }
                                                        notifyDataSetChanged();
                                                }
                                            });
                                                holder.shanchu.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Deletes this row's cart entry on the server; on
                                                    // success the whole cart reloads.
                                                    shanchu_qinqiu(position);
                                                }
                                            });
                                                return convertView;
                                            }
                                        };
                                        lv.setAdapter(adapter);

                                    }
                                });
                            } else {
                                // No data is an empty cart.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        list = new ArrayList<>();
                                        heji.setText("￥0.00");
                                        zongjia = 0.0;
                                        // getCount reads the list field, so notifying the existing
                                        // adapter makes it show the new empty list; before any
                                        // load with data there is no adapter to notify.
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                // Hides the dialog on every path that reaches onResponse, including the HTML case,
                // an empty body and a status other than "1000".
                progresssDialogHide();
            }
        });
    }

    /**
     * Deletes one cart entry: posts custPhone and the row's cartId as itemId; on status "1000" it
     * reloads the cart and returns to normal mode, which also resets all selections and the total.
     * Any other status leaves the list as it is.
     */
    private void shanchu_qinqiu(final int position) {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("custPhone", phone);
        // The id is read when the request is built, so it names the tapped row even if the list is
        // replaced before the reply.
        builder.add("itemId", "" + list.get(position).getCartId());
        Request request = new Request.Builder()
                .url(StaticClass.url_shanchu_gouwuche)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("failure", e.getMessage());
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GouWuCheActivity.this, "删除购物车请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (json.length() != 0) {
                    String substring = json.substring(0, 3);
                    if (substring.equals("<ht")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(GouWuCheActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Log.i("aaaaaaa", "删除购物车" + json);
                        Gson g = new Gson();
                        progresssDialogHide();
                        // Parsed into a local, so the gouwucheZhanShi field still holds the last
                        // load reply.
                        GouwucheZhanShi gouwucheZhanShi = g.fromJson(json, GouwucheZhanShi.class);
                        /*
                          判断返回的码值是否正确。
                         */
                        if (gouwucheZhanShi.getStatus().equals("1000")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The reload rebuilds list and adapter, and with bianji_int
                                    // back at 0 the new rows bind without delete buttons.
                                    qingqiu();
                                    cbbian.setText("编辑");
                                    bianji_int = 0;
                                }
                            });

                        }
                    }
                }
                progresssDialogHide();
            }
        });
    }

    /**
     * Finds the views, sends back, checkout and edit taps to onClick, gives select-all its own
     * listener and opens product details on a row tap.
     */
    private void initUi() {
        View title = findViewById(R.id.title);
        TextView c_title = (TextView) title.findViewById(R.id.tv_title);
        c_title.setText("购物车");
        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);
        cbbian = (CheckBox) findViewById(R.id.cb);
        bianji_te = (TextView) title.findViewById(R.id.bianji_te);
        quanxuan = (CheckBox) findViewById(R.id.gouwuche_activity_ck);
        heji = (TextView) findViewById(R.id.gouwuche_activity_heji);
        TextView jiesuan = (TextView) findViewById(R.id.gouwuche_activity_jiesuan);
        rl_back.setOnClickListener(this);
        jiesuan.setOnClickListener(this);
        cbbian.setOnClickListener(this);
        // Select-all listener: checking marks and sums every item; unchecking clears all marks
        // only when the flag allows it.
        quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // Each item is marked before it is summed, so the total counts every item,
                    // also the rows off screen.
                    zongjia=0.0;
                    quanxuan_anniu_panduan = true;
                    danxuan_anniu_panduan=true;
                    // With items at 12.5 × 2 and 3.0 × 1, the total is rebuilt from zero as 25.0 +
                    // 3.0 = 28.0.
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setCk_xuanzhong("1");
                        String ck_xuanzhong = list.get(i).getCk_xuanzhong();
                        if (ck_xuanzhong.equals("1")){
                            double danjia = list.get(i).getProductMarketPrice();
                            Log.i("aaaa","单价"+danjia);
                            int num = list.get(i).getNum();
                            double itemTotal = danjia * num;
                            zongjia = zongjia + itemTotal;
                        }
                    }
                    heji.setText("￥" + new DecimalFormat("0.00").format(zongjia));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Clears only when the flag is true, that is, when select-all itself was
                    // unchecked rather than cleared by a row uncheck.
                    if (quanxuan_anniu_panduan) {
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setCk_xuanzhong("2");
                        }
                        zongjia = 0.0;
                        heji.setText("￥0.00");

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
        lv = (ListView) findViewById(R.id.gouwuche_activity_lv);
        /*
        给lv设置点击事件。
         */
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("aaaa","lv点击");
                Intent intent = new Intent(GouWuCheActivity.this, LaiJiu_ShangPinXiang_Activity.class);
                // This reads the same list the adapter shows, so the click index matches the row.
                String id = "" + list.get(i).getProductId();
                // The product id goes to the detail screen as the string extra "id".
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
    }
    /**
     * Adapter from the latest load with data; null until then, hence the null checks before each
     * notify.
     */
    private BaseAdapter adapter;
    /**
     * Holder of the row bound most recently; used only inside getView.
     */
    private ViewHolder holder;
    /**
     * Views of one cart row, found once on inflate and kept in the row's tag.
     */
    public class ViewHolder {
        TextView yuanjia;
        TextView danjia;
        TextView shanchu;
        TextView jian;
        TextView jia;
        TextView shuliang;
        CheckBox ck;
        ImageView im;
        TextView name;
        LinearLayout num_lin;
        TextView xianshi_shuliang;
    }

    /**
     * BaseActivity's message hook; this screen does nothing with messages.
     */
    @Override
    protected void handler(Message msg) {

    }

    /**
     * Dismisses the shared Alert dialog if one exists; called from the load, delete and
     * count-update callbacks.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
/**
 * Running total of price × count over selected items, changed step by step by row checks and the
 * stepper and rebuilt in full when select-all is checked; checkout also uses it to tell whether
 * anything is selected.
 */
private double zongjia=0.0;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.cb:

                // Flips between mode 0 and mode 1, sets the label and checked state to match, and
                // rebinds the rows so they switch between "xN" and the delete and stepper
                // controls.
                if (bianji_int == 0) {
                    cbbian.setText("保存");
                    bianji_int = 1;
                    cbbian.setChecked(true);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    cbbian.setText("编辑");
                    bianji_int = 0;
                    cbbian.setChecked(false);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.gouwuche_activity_jiesuan:

                // A nonzero total stands for a selection here; with 0.0 checkout stops and a toast
                // asks the user to pick goods.
                if (zongjia != 0.0) {
                    Intent intent = new Intent(GouWuCheActivity.this, QueRenDingDanActivity.class);

                    // Cleared first so repeated checkout taps don't carry over items from earlier
                    // taps.
                    tiaozhuan_list.clear();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getCk_xuanzhong().equals("1")) {
                            tiaozhuan_list.add(list.get(i));
                        }
                    }
                    Log.i("aaaaa","跳转list"+tiaozhuan_list);
                        // The selected items go as a Serializable extra and the total as a string,
                        // e.g. "28.0".
                        intent.putExtra("list", (Serializable) tiaozhuan_list);

                    intent.putExtra("zongjia", "" + zongjia);

                    startActivity(intent);
                } else {
                    Toast.makeText(GouWuCheActivity.this, "请选择商品", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Sends one item's new count: posts cartId, the productId as itemId, and num. The reply is
     * only logged and a failure only shows a toast, so the local count stays as changed either
     * way.
     */
    private void xiugai_qingqiu(int i) {
        Log.i("aaaa","修改请求"+i);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("cartId", "" + list.get(i).getCartId());
        builder.add("itemId", "" + list.get(i).getProductId());
        builder.add("num", "" + list.get(i).getNum());
        Request request = new Request.Builder()
                .url(StaticClass.url_xiugai_gouwuche)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("failure", e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GouWuCheActivity.this, "修改购物车请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("aaaaaaa", "修改购物车"+json);
                // Hides any open dialog when the reply arrives; the stepper taps themselves open
                // none.
                progresssDialogHide();
            }
        });
    }


}
