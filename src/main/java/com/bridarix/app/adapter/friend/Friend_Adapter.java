/*
 * Binds each feed entry to a RecyclerView row. The entry's comma-separated image string becomes a
 * grid of thumbnails that opens a full-screen pager, and the text fields and avatar are filled
 * from the entry. The comment button opens a popup anchored at the button, from which the user can
 * like, share or repost the entry. Like and repost post form data with OkHttp and return to the UI
 * thread through the activity. A "1002" status in either reply starts LoginActivity for result
 * code 100, and a "1000" repost reply asks the fragment to reload.
 */
package com.bridarix.app.adapter.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarix.app.R;
import com.bridarix.app.bean.friend.FaBu_Friend;
import com.bridarix.app.bean.friend.Friend_liebiao;
import com.bridarix.app.bean.friend.Zan;
import com.bridarix.app.ui.activity.impl.fridend.dongtai.image.ImagePagerActivity;
import com.bridarix.app.ui.activity.impl.fridend.dongtai.image.MyGridAdapter;
import com.bridarix.app.ui.activity.impl.fridend.dongtai.image.NoScrollGridView;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.fragment.WineFriendFragment;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ImageLoadingUtils;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.donghua.AnimationTool;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import fenxiang.cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the friend feed. The context passed in must be an Activity (MainActivity or
 * WineFriendCircleActivity); the like and repost replies reach the UI thread through it.
 */
public class Friend_Adapter extends RecyclerView.Adapter<Friend_Adapter.MyViewHolder> {

    private Context context;
    private List<Friend_liebiao.DataBean> list;
    Activity activity;

    /**
    * 点赞的view
    */
    private ImageView ivzan;
    private ViewHolder2 v2;
    /**
     * Rebuilt on every bind and on every grid tap, so it holds the images of whichever row last
     * set it rather than those of any fixed row.
     */
    private String[] imageUrls = null;
    /**
     * Written by showShare from the shared entry's image string and left holding the last split
     * result.
     */
    private String[] fenstr = null;
    List<TextView> list_im = new ArrayList<TextView>();
    /**
     * May be null; the repost success path checks it before calling qingqiu(1).
     */
    WineFriendFragment wineFriendFragment;
    public Friend_Adapter(Context context, List<Friend_liebiao.DataBean> list, WineFriendFragment wineFriendFragment){
        this.context = context;
        this.list = list;
        // The cast throws ClassCastException unless the context is an Activity. The popup
        // inflater, runOnUiThread and startActivityForResult all go through this reference.
        this.activity = (Activity) context;
        this.wineFriendFragment = wineFriendFragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend2,parent,false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The image field holds URLs joined by commas; for example "a.jpg,b.jpg" splits into two
        // grid cells, and a null field hides the grid.
        String image = list.get(position).getImage();
        if(image!=null){
            imageUrls = image.split(",");
        }else {
            imageUrls = null;
        }

        // An empty image string still splits into one empty element, so it passes this check and
        // shows a grid with one cell.
        if(imageUrls !=null && imageUrls.length>0){
            holder.gridView.setVisibility(View.VISIBLE);
            // A fresh grid adapter is made on each bind, so a recycled holder never keeps the
            // previous row's images.
            holder.gridView.setAdapter(new MyGridAdapter(imageUrls , context));
            // Setting the listener on every bind replaces the one left by a recycled row; position
            // is the final value captured for this bind.
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position_grid, long id) {
                    // Reads the row's own images again instead of using the shared imageUrls,
                    // which a later bind may have replaced.
                    String image = list.get(position).getImage();
                    Log.i("aaaa","点击事件" + position);
                    Log.i("aaaa","点击事件" + image);
                    if(image!=null){
                        imageUrls = image.split(",");
                    }else {
                        imageUrls = null;
                    }
                    imageBrower(position_grid, imageUrls);
                }
            });
        }else {
            holder.gridView.setVisibility(View.GONE);
        }
        // Concatenating with "" turns the release time into text, so setText gets a CharSequence
        // whatever type the getter returns.
        holder.shijian2.setText("" + list.get(position).getReleaseTime());
        holder.item_friend2_tou_name.setText(list.get(position).getUsername());
        holder.item_friend2_tou_content.setText(list.get(position).getContext());
        // The avatar loads only when a URL exists; otherwise the ImageView keeps whatever a
        // recycled row last displayed.
        if(list.get(position).getUserimage()!=null){
            ImageLoader.getInstance().displayImage(list.get(position).getUserimage(),holder.item_friend2_tou_im, ImageLoadingUtils.getDisplayOptions(context));
        }
        // Passing the tapped view lets the popup be placed next to this row's button, and position
        // ties its actions to this entry.
        holder.pinglun_anniu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinglunPopupWindow(v, position);
            }
        });

        // Reporting only walks through two dialogs; no request is sent from this adapter.
        holder.jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tousu_window();
            }
        });
    }

    /**
     * Only the positive button continues to chuli_window, which shows a second, acknowledging
     * dialog. Both dialogs are built on context, so it must be a window-capable Activity.
     */
    protected void tousu_window() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确认投诉吗?");
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        chuli_window();
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void chuli_window() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("已经接受您的投诉，我们会在24小时内做出反应");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Posts wineId, the saved token (an empty string when none is stored) and the praise flag to
     * the like endpoint, and OkHttp handles the reply on a background thread. Failures are
     * ignored, and a "1000" reply needs no UI work because the click handler already changed the
     * entry and the icon before sending.
     */
    private void qingqiu_zan(final int position, String iszhan){
        /**
         * 请求，点赞
         */
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("wineId", ""+list.get(position).getWineId());
        builder.add("token", SpUtils.getInstance(context).getString("token",""));
        Log.i("aaa", "点钟" + iszhan);
        builder.add("praise", iszhan);
        Request request = new Request.Builder()
                .url(StaticClass.url_jiuyouquan_dianzan)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }
            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is kept in json.
                final String json = response.body().string();
                // An empty body, or one starting with "<ht", is treated as not JSON and dropped.
                // Testing the length first keeps substring(0, 3) from being called on an empty
                // string.
                if(json.length()==0){
                }else if(json.substring(0, 3).equals("<ht")){
                    // 服务器返回了HTML页面
                }else {
                    Gson gson = new Gson();
                    Log.i("aaaa", "点赞返回" + json);
                    Zan zan = gson.fromJson(json, Zan.class);
                    if(zan.getStatus().equals("1000")){
                    }else if(zan.getStatus().equals("1002")){
                        // UI calls must leave the OkHttp thread. The request code 100 is what the
                        // hosting activity receives back in onActivityResult.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent_login = new Intent(context, LoginActivity.class);
                                activity.startActivityForResult(intent_login, 100);
                            }
                        });
                    }else {
                        // Any status other than "1000" or "1002" only shows a toast; the entry
                        // stays marked as liked locally.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context,"点赞失败了",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }
    /**
     * @param position 那一个点了赞了
     */
    private void switchLikeImage(int position) {
        // 切换图片状态
        ivzan.setBackgroundResource(R.mipmap.zan1);
        // 用动画切换（是一个放大收缩动画）
        AnimationTool.scaleView(ivzan);
    }
    /**
     * @param position 那一个点了赞了
     */
    private void switchLikeImage1(int position) {
        // 切换图片状态
        ivzan.setBackgroundResource(R.mipmap.zan);
        // 用动画切换（是一个放大收缩动画）
        AnimationTool.scaleView(ivzan);
    }
    /**
     * Resolves every child view once per row so binding does no lookups. shijian2 and
     * item_friend2_shijian both point to the same view id.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView shijian2;
        ImageView pinglun_anniu2,item_friend2_tou_im;
        TextView item_friend2_tou_name,item_friend2_tou_content,item_friend2_shijian,zan2,jubao;
        NoScrollGridView gridView;
        ImageView zan;
        public MyViewHolder(View view){
            super(view);
            shijian2 = (TextView) view.findViewById(R.id.item_friend2_shijian);
            pinglun_anniu2 = (ImageView) view.findViewById(R.id.item_friend2_anniu_pinglun);
            gridView = (NoScrollGridView) view.findViewById(R.id.gridView);

            item_friend2_tou_im = (ImageView) view.findViewById(R.id.item_friend2_tou_im);
            item_friend2_tou_name = (TextView) view.findViewById(R.id.item_friend2_tou_name);
            item_friend2_tou_content = (TextView) view.findViewById(R.id.item_friend2_tou_content);
            item_friend2_shijian = (TextView) view.findViewById(R.id.item_friend2_shijian);
            zan2 = (TextView) view.findViewById(R.id.item_friend2_anniu_zan);
            jubao = (TextView) view.findViewById(R.id.item_jubao);
        }
    }

    public class ViewHolder2{
        TextView item_friend2_shijian,shijian2;
        ImageView pinglun_anniu2;
        NoScrollGridView gridView;
        ImageView item_friend2_tou_im;
        TextView item_friend2_tou_name,item_friend2_tou_content,zan2;
        ImageView zan;
    }

    /**
     * 大图显示
     * @param position
     * @param urls
     */
    private void imageBrower(int position, String[] urls) {
        // The pager receives the whole URL array plus the tapped cell's index. For example,
        // tapping the second of three images sends index 1. No new-task flag is set because
        // context is an Activity.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }
    /**
     * 取消弹窗
     */
    public void progresssDialogHide(){
        // Alert.dialog is a static field, so this dismisses whatever dialog it currently holds;
        // null means none exists.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

    /**
     * 点击评论的PopupWindow
     * @param v
     * @param position
     */
    private void pinglunPopupWindow(View v, final int position) {
        /**
         * 点击出现点赞，分享，转发
         */
        View contentView = activity.getLayoutInflater().inflate(R.layout.popupwindow_pinglun, null);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        //显示PopupWindow
        final PopupWindow popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
         // Focus plus a non-null background drawable lets outside taps and the back key close the
         // popup on older platform versions.
         popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // getWidth() returns the width given to the constructor, WRAP_CONTENT (-2). With the
        // button at x=900, the popup's left edge lands at x=902, level with the button's top.
        popupWindow.showAtLocation(v,Gravity.NO_GRAVITY,location[0]- popupWindow.getWidth(), location[1]);
        /**
         * 点赞，分享，转发
         */
        final LinearLayout llzan = (LinearLayout) contentView.findViewById(R.id.ll_zan);
        final LinearLayout llfenxiang = (LinearLayout) contentView.findViewById(R.id.ll_fenxiang);
        final LinearLayout zhuanfa = (LinearLayout) contentView.findViewById(R.id.ll_zhuanfa);
        // This overwrites the adapter-wide ivzan, so switchLikeImage animates the icon of the most
        // recently opened popup.
        ivzan = (ImageView) contentView.findViewById(R.id.iv_zan);

        /**
         * 转发
         */
        zhuanfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open until the repost reply arrives; only a "1000" reply
                // dismisses it.
                zhuanfa_qingqiu(position, popupWindow);
            }
        });
        /**
         * 点赞
         */
        llzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Liking works one way. Only an iszan of "0" sends praise "1", and the entry and
                // icon change before the server answers; any other value only shows a toast.
                // getIszan() must not return null here.
                if(list.get(position).getIszan().equals("0")) {
                    qingqiu_zan(position, "1");
                    list.get(position).setIszan("1");
                    switchLikeImage(position);
                }else{
                    Toast.makeText(context,"您已经赞过了",Toast.LENGTH_LONG).show();
                }
            }
        });
        /**
         * 点赞状态图标
         */
        if(list.get(position).getIszan().equals("0")){
            ivzan.setBackgroundResource(R.mipmap.zan);
        }else {
            ivzan.setBackgroundResource(R.mipmap.zan1);
        }

        /**
         * 分享
         */
        llfenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showShare dismisses the popup once the share sheet is shown.
                showShare(position, popupWindow);
            }
        });
    }

    /**
     * 转发
     * @param position
     * @param popupWindow
     */

    private void zhuanfa_qingqiu(final int position, final PopupWindow popupWindow){
        /**
         * token（用户登录认证），context（朋友圈文本），addess用户地址信息（可为空）
         image上传图片（可为空）
         */
        /**
         * 获取数据
         */
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // A repost publishes a new post that copies this entry's text, plus its address and image
        // string when they are non-null; the token comes from the same preferences as in
        // qingqiu_zan.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", SpUtils.getInstance(context).getString("token",""));

        builder.add("context", list.get(position).getContext());
        if(list.get(position).getAddess() != null){
            builder.add("addess", list.get(position).getAddess());
        }
        if(list.get(position).getImage() != null){
            builder.add("image", list.get(position).getImage());
        }
        Request request = new Request.Builder()
                .url(StaticClass.url_fabujiuyouquan)
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is reported on the UI thread; the popup stays open so the user
                // can retry.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context,"发布动态失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is stored before any checks.
                final String json = response.body().string();
                //判断json是否为空
                if(json.length()==0){
                }else if(json.substring(0, 3).equals("<ht")){
                    // 服务器返回了HTML页面
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run()         {
                            Toast.makeText(context,"数据偷懒了", Toast.LENGTH_SHORT).show();
                        }
                    });
                }else {
                    Gson gson = new Gson();
                    Log.i("aaaa", "发布动态" + json);
                    FaBu_Friend faBu_friend = gson.fromJson(json, FaBu_Friend.class);
                    // For "1000" the fragment reload, the toast and the popup dismissal all run
                    // together on the UI thread. Statuses other than "1000" and "1002" do nothing
                    // further here.
                    if(faBu_friend.getStatus().equals("1000")){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(wineFriendFragment != null) wineFriendFragment.qingqiu(1);
                                Toast.makeText(context,"转发成功",Toast.LENGTH_SHORT).show();
                                popupWindow.dismiss();
                            }
                        });
                    }else if(faBu_friend.getStatus().equals("1002")){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent_login = new Intent(context, LoginActivity.class);
                                activity.startActivityForResult(intent_login, 100);
                            }
                        });
                    }
                }
                //动画停止
                progresssDialogHide();
            }
        });
    }

    /**
     * 设置背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing the whole activity window's alpha dims everything behind a popup; a value of 1f
        // restores full opacity.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
    /**
     * Restores full window opacity when a popup closes. It takes effect only once it is passed to
     * a PopupWindow's setOnDismissListener.
     */
    public class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }


    /**
     * 分享
     */
    private void showShare(int position, PopupWindow popupWindow) {
        // The SDK is initialised before each OnekeyShare is built, so the share sheet can be
        // opened from this adapter alone.
        ShareSDK.initSDK(context);
        OnekeyShare oks= new OnekeyShare();
                //关闭sso授权
       oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("来自送酒侠酒友圈");
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.bridarix.app");
        // text是分享文本
        if(list.get(position).getContext().length() != 0)
        {
            // The entry's own text is used when it is non-empty; otherwise a fixed description is
            // shared.
            oks.setText(""+list.get(position).getContext());
        }else {
            oks.setText("送酒侠一个专业的进口葡萄酒平台");
        }

        // Only the first of the comma-separated images is shared; for example "a.jpg,b.jpg" shares
        // a.jpg. A null image string falls back to the fixed logo URL.
        String fenimage = list.get(position).getImage();
        if(fenimage!=null){
            fenstr = fenimage.split(",");
            if(fenstr != null){
                if(fenstr.length!=0){
                    oks.setImageUrl(fenstr[0]);
                }
            }else {
                oks.setImageUrl("http://cdn.example/logo1.png");
            }
        }else {
            fenstr = null;
            oks.setImageUrl("http://cdn.example/logo1.png");
        }

        // 启动分享GUI
        oks.show(context);
        // The popup is closed right after the share sheet opens, so the two never overlap.
        popupWindow.dismiss();
    }
}
