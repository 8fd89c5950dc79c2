/*
 * Lists unpaid orders, one row per order. Each row shows a total line, the order's items in a
 * nested DaiFuKuan_Lv_Adapter list, a pay button and a cancel button. Paying starts ZhifuActivity
 * with the order id and the formatted total, and tapping an item opens WeiFuKuanActivity for
 * result. Cancelling goes through a confirmation dialog to quxiao_dingdan, which shows a blocking
 * progress dialog, posts the token and outOrderId to StaticClass.url_quxiaodingdan, and then
 * removes the order or sends the user to log in, depending on the status. The context must be a
 * DingDanActivity.
 */
package com.bridarix.app.adapter.dingdan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.dingdan.QuXiaoDingDan;
import com.bridarix.app.bean.dingdan.QuanBuDingDan;
import com.bridarix.app.ui.activity.impl.dingdan.DingDanActivity;
import com.bridarix.app.ui.activity.impl.dingdan.xiangqing.WeiFuKuanActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.activity.impl.main.zhifu.ZhifuActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ListViewForScrollView;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

public class DingDan_DaiFuKuan_Adapte extends BaseAdapter{

    /**
     * Holds the holder of the row currently being bound; it is reassigned from the tag on every
     * getView call.
     */
    private ViewHolder holder;
    List<QuanBuDingDan.DataBean> list;
    Context context;

    /**
     * The list is kept by reference, so a successful cancel removes the order from the caller's
     * own list.
     */
    public DingDan_DaiFuKuan_Adapte(Context context, List<QuanBuDingDan.DataBean> list) {
        super();
        this.list = list;
        this.context = context;
    }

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
    public View getView(final int position, View convertView,ViewGroup parent) {
        // Views are inflated and looked up only for a new row; recycled rows already carry their
        // holder as the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_dingdan_dafukuan, null);
            holder.heji = (TextView) convertView.findViewById(R.id.item_dingdna_daifukuan_heji);
            holder.quxiao = (TextView) convertView.findViewById(R.id.item_dingdna_daifukuan_quxiao);
            holder.fukuan = (TextView) convertView.findViewById(R.id.item_dingdna_daifukuan_fukuan);
            holder.lv = (ListViewForScrollView) convertView.findViewById(R.id.daifukuan_lv);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        // Declared final because the pay listener captures it to format the total, for example
        // 99.9 becomes "99.90".
        final DecimalFormat df = new DecimalFormat("0.00");
        // Same summary format as the other order lists, for example "共2件商品 合计:￥99.90(含运费￥0)", with
        // shipping always shown as 0.
        holder.heji.setText("共"+list.get(position).getNum()+"件商品"+" 合计:￥"+df.format(list.get(position).getTotalFee())+"(含运费￥0)");
        if(list.get(position).getList().size()!=0){
            BaseAdapter adapter = new DaiFuKuan_Lv_Adapter(context, list.get(position).getList());
            holder.lv.setAdapter(adapter);
            // The captured position is the order's index, so a tap on any item opens that order's
            // detail screen with "dingdan" set to "1" and request code 111.
            holder.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                    Intent intent = new Intent(context,WeiFuKuanActivity.class);
                    intent.putExtra("outOrderId", list.get(position).getOutOrderId());
                    intent.putExtra("dingdan", "1");
                    ((DingDanActivity)context).startActivityForResult(intent, 111);
                }
            });
        } else {
            // A recycled row drops the previous order's items and detail listener.
            holder.lv.setAdapter(null);
            holder.lv.setOnItemClickListener(null);
        }

        //付款
        holder.fukuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZhifuActivity.class);
                // The order id is passed as a string under "dingdan_id". The total goes under
                // "zongjia" as the same two-decimal text shown in the row.
                intent.putExtra("dingdan_id", list.get(position).getOutOrderId().toString());
                intent.putExtra("zongjia",df.format(list.get(position).getTotalFee()));
                context.startActivity(intent);
            }
        });
        holder.quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Listeners are rebound on each bind, so a recycled row cancels the order it
                // currently shows.
                dialog(position);
            }
        });
        return convertView;
    }
    /**
     * The order is taken when the dialog opens, so a row removed meanwhile does not shift it.
     */
    protected void dialog(final int position) {
        final QuanBuDingDan.DataBean order = list.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请点击确认取消所购买的商品");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is started and the confirm dialog is closed at once; the result
                // arrives later on a background callback.
                quxiao_dingdan(dialog,order);
                dialog.dismiss();
            }

            }
        );
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    private void quxiao_dingdan(DialogInterface dialog,final QuanBuDingDan.DataBean order) {
        // The uncancelable progress dialog stays up until one of the callbacks calls
        // progresssDialogHide.
        Alert.customDialogUncancelable(context, "正在加载网络");
        OkHttpClient  mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder =new FormEncodingBuilder();
        String token = SpUtils.getInstance(context).getString("token", "");
        builder.add("token", token);
        builder.add("outOrderId", order.getOutOrderId());
        Request request = new Request.Builder().url(StaticClass.url_quxiaodingdan).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the progress dialog is hidden and a toast reports that the cancel
                // request failed.
                Log.d("failure",e.getMessage());
                progresssDialogHide();
                ((DingDanActivity)context).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "订单取消请求失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();//返回数据是json的形式
                // The progress dialog is hidden before the body is inspected, so it also closes
                // when the body is empty or HTML.
                progresssDialogHide();
                Log.i("aaaaaaa","订单取消请求"+json);
                if(json.length()!=0){
                    // A body starting with "<ht" is treated as a page rather than JSON, and it is
                    // dropped without any message.
                    if(!json.substring(0, 3).equals("<ht")){
                        Gson gson  = new Gson();
                        QuXiaoDingDan quDingDan = gson.fromJson(json, QuXiaoDingDan.class);
                        // On "1000" the order itself is removed on the UI thread, together with
                        // the refresh.
                        if(quDingDan.getStatus().equals("1000")){
                            ((DingDanActivity)context).runOnUiThread(new Runnable() {
                                public void run() {
                                    list.remove(order);
                                    // Rebinds all rows, so the rows below the removed order move
                                    // up and their listeners pick up their new positions.
                                    notifyDataSetChanged();
                                }
                            });
                        }else if(quDingDan.getStatus().equals("1002")){
                            ((DingDanActivity)context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Intent intent_login = new Intent(context, LoginActivity.class);
                                    ((DingDanActivity)context).startActivityForResult(intent_login, 100);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Dismisses the shared static Alert.dialog if one has been created; it does nothing when that
     * field is null.
     */
    public void progresssDialogHide(){//加载框隐藏
        if(Alert.dialog!= null){
            Alert.dialog.dismiss();
        }
    }

    /**
     * Caches a row's views. getView assigns heji, quxiao, fukuan and lv.
     */
    public class ViewHolder{
        ListViewForScrollView lv;
        TextView name;//商品名字
        TextView heji;//合计
        TextView yuanjia;//原价
        TextView danjia;//单价
        TextView shuliang;//数量
        TextView fukuan;//付款
        TextView quxiao;//取消
        ImageView im;
    }


}
