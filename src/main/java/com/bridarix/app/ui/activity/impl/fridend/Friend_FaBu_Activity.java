/*
 * Screen for composing a post: text, up to nine photos from the camera or the in-app album, and a
 * place name, which the user can then send or share. The photo paths are kept in list. The album
 * and camera results fill it, the grid adapter shows it, and publishing and both share actions
 * read it. With no photos, publishing posts a form straight to the server through fabu_qingqiu and
 * then shows a success dialog. With photos, it hands the paths, text and place to Upload_Service
 * and closes at once. ShareSDK is started when the content view is set and stopped in onDestroy.
 */
package com.bridarix.app.ui.activity.impl.fridend;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.adapter.friend.PengYouQuan_xiangche_Adapter;
import com.bridarix.app.bean.friend.FaBu_Friend;
import com.bridarix.app.bean.wenjian.WenJian;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.ui.activity.impl.fridend.service.Upload_Service;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.MyMethod;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tandong.bottomview.view.BottomView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import fenxiang.cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 发布界面
 */

public class Friend_FaBu_Activity extends BaseActivity implements View.OnClickListener {
    private EditText ed;
    private GridView gv;
    /**
     * Path of the latest camera shot under /sdcard/myImage/. It is set in onActivityResult before
     * the file is written.
     */
    private String path;
    private Bitmap bm;
    private ImageView im;
    /**
     * Local file paths of the chosen photos, in display order. A camera shot is appended; an album
     * result replaces the whole list.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Paths read by uploadPhoto, one multipart file part for each path.
     */
    private ArrayList<String> list_yashuo = new ArrayList<>();
    /**
     * Rebuilt with list each time the photo set changes, and null until the first camera or album
     * result.
     */
    private PengYouQuan_xiangche_Adapter adapter = null;
    private BottomView bottomView;
    private TextView dingwei_te;
    /**
     * Image URL from the upload response in uploadPhoto. fabu_qingqiu sends it as image only when
     * list has photos.
     */
    private String link = "";
    Bitmap b = null;
    /**
     * Reused for every Qzone share; each share writes the same keys again before sending.
     */
    Bundle params = new Bundle();
    private Tencent mTencent; // qq分享的Tencent
    private static final String APP_ID = "YOUR_QQ_APP_ID";      //appid
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The layout must be set before initUi looks up its views.
        setContentView(R.layout.activity_friend__fa_bu_);
        initUi();
        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);
        mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
    }
    /**
     * 页面
     */
    private void initUi() {
        RelativeLayout quxiao = (RelativeLayout) findViewById(R.id.fabu_activity_quxiao);
        RelativeLayout fasong = (RelativeLayout) findViewById(R.id.fabu_activity_fasong);
        gv = (GridView) findViewById(R.id.fabu_activity_gv);
        ed = (EditText) findViewById(R.id.fabu_activity_ed);
        im = (ImageView) findViewById(R.id.fabu_activity_im);
        RelativeLayout dingwei_re = (RelativeLayout) findViewById(R.id.fabu_activity_dingwei_re);
        dingwei_te= (TextView) findViewById(R.id.fabu_activity_dingwei_te);
        // Shows the place name held in StaticClass unless it is the empty-string literal.
        if (StaticClass.pengyouquan_adress!=""){
            dingwei_te.setText(StaticClass.pengyouquan_adress);
        }
        //分享
        LinearLayout   llkongjian = (LinearLayout) findViewById(R.id.llkongjian);
        llkongjian.setOnClickListener(this);
        LinearLayout   llfen = (LinearLayout) findViewById(R.id.llfenxiang);
        llfen.setOnClickListener(this);


        // Every clickable view routes to onClick, which switches on the view id.
        dingwei_re.setOnClickListener(this);
        im.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        fasong.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fabu_activity_quxiao:
                finish();
                break;
            // Publishing refuses empty text. With no photos the form is posted here; with photos
            // the service does the upload and this screen closes without waiting for it.
            case R.id.fabu_activity_fasong:
                //判断发送内容是否为空
                if (ed.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入发布内容", Toast.LENGTH_LONG).show();
                } else {
                    //判断有没有照片
                    if (list.size() == 0) {
                        //没有照片直接请求数据
                        fabu_qingqiu();
                    } else {
                        Log.i("aaaa", "开始服务");
                        //有照片的话开启服务上传多张图片
                        Intent intent_service = new Intent(this, Upload_Service.class);
                        // The service gets the photo paths, text and place under the keys list,
                        // ed_text and adress.
                        intent_service.putStringArrayListExtra("list", list);
                        intent_service.putExtra("ed_text", ed.getText().toString());
                        intent_service.putExtra("adress", dingwei_te.getText().toString());
                        startService(intent_service);


                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("list", list);
                        intent.putExtra("ed_text", ed.getText().toString());
                        intent.putExtra("adress", dingwei_te.getText().toString());
                        Log.i("aaaa", "结束发布也");

                        // Result code 300 tells the caller the post went to the background
                        // service, and the returned intent carries the same three extras. dig
                        // returns code 200 instead when a text-only post succeeds.
                        setResult(300, intent_service);
                        finish();


                    }
                }

                break;
            case R.id.fabu_activity_im:
                //拍照选择
                bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.paopao_paizhao_xuanzhe);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                RelativeLayout xiangji = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_paizhao_xuanzhe_xiangji);
                RelativeLayout xiangche = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_paizhao_xuanzhe_xiangche);
                RelativeLayout quxiao = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_paizhao_xuanzhe_quxiao);
                xiangji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Counts the photos already chosen; with 9 paths in list the camera is not
                        // opened, so the total stays at nine.
                        if (list.size() >= 9) {
                            Toast.makeText(Friend_FaBu_Activity.this,"最多选择9张哦",Toast.LENGTH_LONG).show();
                        }else {
                            // Request code 1 matches the camera branch in onActivityResult, which
                            // reads the returned bitmap from the result extras.
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            startActivityForResult(intent,1);
                        }
                    }
                });
                xiangche.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =new Intent(Friend_FaBu_Activity.this,XiangCheActivity.class);
                        // XiangCheActivity answers with result code 4 and a list extra.
                        // onActivityResult matches that by result code, not by this request code.
                        startActivityForResult(intent,4);
                    }
                });
                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomView.dismissBottomView();
                    }
                });
                break;
            case R.id.fabu_activity_dingwei_re:
                //跳转定位
                Intent intent_xuandi=new Intent(this,FaBuXuanDi_Activity.class);
                // The place picker's reply is matched by result code 3 in onActivityResult.
                startActivityForResult(intent_xuandi,3);
                break;
            case R.id.llfenxiang:
                showShare();
                break;
            case R.id.llkongjian:
                //分享到QQ空间：发布的文字和照片
                params.putInt("req_type", 1);
                params.putString("title", getString(R.string.app_name));
                params.putString("summary", ed.getText().toString());
                params.putString("targetUrl", "http://share.example/");
                params.putStringArrayList("imageUrl", list);
                mTencent.shareToQzone(this, params, new ShareListener());
                break;

        }
    }

    //把bitmap保存到文件并返回路径
    private String saveBitmap(Bitmap bitmap, String bitName) throws IOException {
        // Writes bitmap as PNG to /sdcard/DCIM/Camera/ under bitName, first deleting any file of
        // that name. It returns that path, or an empty string when opening or writing throws. PNG
        // is lossless, so the quality 90 has no effect.
        String localPicUrl = "";
        File file = new File("/sdcard/DCIM/Camera/"+bitName);
        if(file.exists()){
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 90, out))
            {
                out.flush();
                out.close();
            }
            localPicUrl =  "/sdcard/DCIM/Camera/"+bitName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localPicUrl;
    }

    /**
     * 发布请求
     */
    private void fabu_qingqiu() {
        // Shows the loading dialog, which the response paths close through progresssDialogHide.
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The stored login token is sent with the post, or an empty string when none is saved. A
        // 1002 status in the reply opens the login screen.
        builder.add("token", SpUtils.getInstance(this).getString("token", ""));
        builder.add("context", ed.getText().toString());
        builder.add("addess",dingwei_te.getText().toString());
        // image is added only when photos exist, and it carries the URL that uploadPhoto stored in
        // link.
        if (list.size()==0){

        }else {
            builder.add("image", link);
        }

        Request request = new Request.Builder()
                .url(StaticClass.url_fabujiuyouquan)
                .post(builder.build())
                .build();
        // enqueue runs the callbacks off the main thread, so each UI change below is posted
        // through runOnUiThread.
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Friend_FaBu_Activity.this, "发布动态失败", Toast.LENGTH_LONG).show();
                            }
                        });
                        progresssDialogHide();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String json = response.body().string();
                        // An empty body only closes the dialog. A body starting with <ht is
                        // treated as an HTML page, not JSON, and reported with a toast.
                        if (json.length() != 0) {
                            if (!json.substring(0, 3).equals("<ht")) {
                                Gson gson = new Gson();
                                Log.i("aaaa", "发布动态" + json);
                                progresssDialogHide();
                                FaBu_Friend friend = gson.fromJson(json, FaBu_Friend.class);
                                // Status 1000 means success and opens the confirmation dialog.
                                // 1002 opens LoginActivity with request code 100. Any other status
                                // just closes the dialog.
                                if (friend.getStatus().equals("1000")) {
                                    //成功
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dig();
                                        }
                                    });
                                } else if (friend.getStatus().equals("1002")){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //弹登陆框
                                            Intent intent_login=new Intent(Friend_FaBu_Activity.this,LoginActivity.class);
                                            startActivityForResult(intent_login,100);
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Friend_FaBu_Activity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        // Runs after every branch, so the dialog also closes for empty bodies and
                        // unknown statuses.
                        progresssDialogHide();
                    }
                });
    }
    //发布成功
    private void dig() {
        // Only the confirm button ends the screen. It returns result code 200, which the caller
        // can tell apart from the 300 of a background upload.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("发布成功");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(200);
                finish();
            }
        });

        builder.create().show();
    }
    /*
        相册回调删除接口
         */
    public void adapter_shanchu_huidiao(int position) {
        // position indexes list, and removing an item shifts each later photo down by one.
        // ArrayList throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
        list.remove(position);
        adapter.notifyDataSetChanged();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //判断从相册
        if (resultCode == 4){
            list = data.getStringArrayListExtra("list");
            adapter = new PengYouQuan_xiangche_Adapter(this, list);
            Log.i("aaaa", "新建");
            gv.setAdapter(adapter);
            bottomView.dismissBottomView();
        }


        //相机
        if ((requestCode) == 1 & (resultCode == RESULT_OK)) {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return;
            }
            //保存照相片
            //设置存储时的文件名
            DateFormat format = new DateFormat();

            // The name comes from the current time to the second, with hh as the 12-hour field,
            // followed by .jpeg.
            String fileName = format.format("yyyyMMdd_hhmmss",
                    Calendar.getInstance(Locale.CHINA))
                    + ".jpeg";

            //获取第一次拍照的缩率图
            Bitmap Original_bm = (Bitmap) data.getExtras().get("data");

            Original_bm = MyMethod.cutBmp(Original_bm);
            //创建文件夹
            FileOutputStream out =null;
            File file = new File("/sdcard/myImage/");
            file.mkdirs();

            path = "/sdcard/myImage/" + fileName;
            // The path joins list and the grid before the file exists. The catch below takes it
            // out again if the file cannot be opened.
            list.add(path);
            adapter = new PengYouQuan_xiangche_Adapter(this, list);
            Log.i("aaaa", "新建");
            gv.setAdapter(adapter);
            Log.i("aaaa", "相机路径" + path);
            //保存到sd卡
            // 把bitmap转换为file
            try {
                out = new FileOutputStream(path);
                // Written as JPEG at quality 100, matching the .jpeg name.
                Original_bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                bm = MyMethod.cutBmp(Original_bm);
                bottomView.dismissBottomView();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The shot could not be saved, so it leaves the grid again and is not uploaded.
                list.remove(path);
                adapter.notifyDataSetChanged();
                Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            }finally {
                // Closes the stream whether or not writing worked. out stays null when opening
                // failed, and then nothing is closed.
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //选择地址回调
        if (resultCode == 3) {
            String adress = data.getStringExtra("adress");
            dingwei_te.setText(adress);
        }

    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * 上传压缩后的图片，成功后发布
     */
    private void uploadPhoto() {
        // Uploads every path in list_yashuo in one multipart request. On status 1000 it stores the
        // returned URL in link and then publishes through fabu_qingqiu, so the two requests run
        // one after the other.
        Alert.customDialog(this, "正在上传图片");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Long timeouts (100 s to connect and write, 300 s to read) leave time for several large
        // images in a single request.
        mOkHttpClient.setConnectTimeout(100L, TimeUnit.SECONDS);
        mOkHttpClient.setWriteTimeout(100L, TimeUnit.SECONDS);
        mOkHttpClient.setReadTimeout(300L, TimeUnit.SECONDS);
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (int i = 0; i < list_yashuo.size(); i++) {
            Log.i("aaaa", "失败测试" + list_yashuo.get(i));
            // Each file goes in a files part, named by its full path and sent as image/png.
            // fileType 23 is sent once for the whole batch.
            multipartBuilder.addFormDataPart("files", list_yashuo.get(i),
                    RequestBody.create(MediaType.parse("image/png"), new File(list_yashuo.get(i))));
        }
        multipartBuilder.addFormDataPart("fileType", "23");
        Request request = new Request.Builder()
                .url(StaticClass.url_upload_pic)
                .post(multipartBuilder.build())
                .build();
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("aaaaaa", "请求失败123");
                        progresssDialogHide();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String json = response.body().string();
                        if (json.length() != 0) {
                            if (!json.substring(0, 3).equals("<ht")) {
                                Gson gson = new Gson();
                                Log.i("aaaaaa", "上传图片" + json);
                                progresssDialogHide();
                                final WenJian wenJian = gson.fromJson(json, WenJian.class);
                                // link is set on the main thread just before fabu_qingqiu reads
                                // it, so the post gets the new URL.
                                if (wenJian.getStatus().equals("1000")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            link = wenJian.getData().getUrl();
                                            fabu_qingqiu();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getApplication(), "照片上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(Friend_FaBu_Activity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                        progresssDialogHide();
                    }
                });
    }


    /**
     * 隐藏preess加载
     */
    public void progresssDialogHide() {
        // Alert.dialog is static state set by Alert.customDialog. The null check lets this run
        // even before any dialog was shown.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }


    /**
     * 分享
     */
    private class BaseUiListener implements IUiListener {
        /**
         * Does nothing for any of the three outcomes of a Tencent UI call.
         */
        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError e) {
        }

        @Override
        public void onCancel() {
        }
    }
    /**
     * 分享
     */
    private class ShareListener implements IUiListener {
        /**
         * Reports the outcome of the Qzone share as a toast: cancelled, succeeded or failed.
         */
        @Override
        public void onCancel() {
            Toast.makeText(Friend_FaBu_Activity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(Friend_FaBu_Activity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(Friend_FaBu_Activity.this, "分享出错", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 分享代码实现 ShareSDK
     */
    private void showShare() {
        // Started again here; onDestroy stops it.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享标题
        oks.setTitle("来自送酒侠酒友圈");
        // 分享文本
        if (ed.getText().toString().length() == 0) {

        }else {
            // The text is set only when the editor is not empty.
            oks.setText(ed.getText().toString());
        }


        if (list.size() == 0) {

        }else {
            // setImagePath is called once per path, in list order, so the last call passes the
            // last photo.
            for (int i = 0; i < list.size(); i++) {
                oks.setImagePath(list.get(i));
            }

        }


        // 分享链接
        oks.setUrl("http://share.example/");
        // 网站名称
        oks.setSite("送酒侠酒友圈");
        // 网站地址
        oks.setSiteUrl("http://share.example/");

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of ShareSDK.initSDK in initContentView and showShare.
        ShareSDK.stopSDK(this);
    }

}
