/*
 * Background service that publishes a text post with pictures. Each start request runs a thread
 * that turns every path in the list extra into a Bitmap with YaShuo.getimage and saves it as a PNG
 * under /sdcard/DCIM/Camera. uploadPhoto then sends all saved files in one multipart request. When
 * that reply parses with status 1000, fabu_qingqiu posts the token, text, address and returned URL
 * to a second endpoint. The startId travels through the whole chain, so stopSelf(startId) ends
 * that request after publishing, or after a network failure handled by fabu_shibai, which also
 * shows a toast.
 */
package com.bridarix.app.ui.activity.impl.fridend.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bridarix.app.bean.friend.FaBu_Friend;
import com.bridarix.app.bean.wenjian.WenJian;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.YaShuo;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Upload_Service extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("aaaa", "service启动onCreate");

    }

    /**
     * Runs on every start request. Each request keeps its own image list, text, address and
     * compressed paths, so a second post sent while the first is still being compressed or
     * uploaded leaves the first one as it was.
     */
    @Override
    public void onStart(Intent intent, final int startId) {
        super.onStart(intent, startId);
        // The worker thread fills this with saved file paths, in the order the images are saved,
        // and hands it to uploadPhoto.
        final ArrayList<String> list_yashuo = new ArrayList<>();
        // The extras are held as final locals, so the worker thread and the later callbacks use
        // this request's values.
        final ArrayList<String> list = intent.getStringArrayListExtra("list");
        final String ed_text = intent.getStringExtra("ed_text");
        final String adress = intent.getStringExtra("adress");


        Log.i("aaaa", "service启动集合onStart" + intent.getStringArrayListExtra("list"));
        Log.i("aaaa", "service启动onStart");


        // onStart runs on the main thread, so decoding and writing the files happen on a new
        // thread for each request.
        new Thread() {
            @Override
            public void run() {
                super.run();

                for (int i = 0; i < list.size(); i++) {
                    Bitmap image = YaShuo.getimage(list.get(i));
                    Date date = new Date();
                    // A fourteen-digit timestamp to the second, used as the base of each saved
                    // file name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String time = sdf.format(date);//这就是时间戳
                    try {
                        time.substring(0, time.length() - 1);
                        // Appending the loop index keeps file names distinct when several images
                        // are saved within the same second, e.g. the timestamp followed by 0, 1,
                        // 2; the start id keeps them apart from another request's in that second.
                        time = time + i + "_" + startId;
                        // With i = 2 and startId = 5, the file is saved as the timestamp followed
                        // by 2_5.png in /sdcard/DCIM/Camera.
                        String savedPath = saveBitmap(image, time + ".png");
                        list_yashuo.add(savedPath);
                        Log.i("aaaa", "图片路径" + savedPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Called once, after every image has been handled, even when list is empty; the
                // upload then carries only the fileType field.
                uploadPhoto(list_yashuo, list, ed_text, adress, startId);
            }
        }.start();
    }

    private void uploadPhoto(ArrayList<String> list_yashuo, final ArrayList<String> list,
                             final String ed_text, final String adress, final int startId) {
        // A new client per upload; its long timeouts give a multi-image body up to 100 s to
        // connect and to write, and 300 s for the reply.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        mOkHttpClient.setConnectTimeout(100, TimeUnit.SECONDS);//网路连接超时
        mOkHttpClient.setWriteTimeout(100, TimeUnit.SECONDS);//网络写入超时
        mOkHttpClient.setReadTimeout(300, TimeUnit.SECONDS);//网络读取数据超时
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);//构造器
        RequestBody formBody;//表单

        // Each saved file becomes one part under the shared field name files, with its path as the
        // part's filename and a fixed image/png type.
        for (int i = 0; i < list_yashuo.size(); i++) {
            //此处写死图片的类型
            Log.i("aaaa", "失败测试" + list_yashuo.get(i));
            //服务器Post 过来的 name 文件字段
            multipartBuilder.addFormDataPart("files", list_yashuo.get(i), RequestBody.create(MediaType.parse("image/png"), (new File(list_yashuo.get(i)))));
        }
        // Sent as a plain form field after all the file parts.
        multipartBuilder.addFormDataPart("fileType", "23");//最后附带的Post 过来的 name 字段
        formBody = multipartBuilder.build();//生成表单

        final Request request = new Request.Builder().url(StaticClass.url_upload_pic).post(formBody).build();
        //new call
        Call call = mOkHttpClient.newCall(request);


        // enqueue returns at once, and OkHttp runs these callbacks on a background thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaaa", "请求失败123");
                fabu_shibai(startId);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                Log.i("aaaa", "返回");
                // string() reads the whole body into memory, and the body can be read only once.
                String json = response.body().string();

                if (json.length() != 0) {
                    // A body that starts with <ht, such as an HTML error page, is not parsed as
                    // JSON, and the post is not published.
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson gson = new Gson();
                        Log.i("aaaaaa", "上传图片" + json);

                        // WenJian carries the status and, inside data, the URL of the uploaded
                        // files.
                        WenJian wenJian = gson.fromJson(json, WenJian.class);
                        // Status "1000" means success. Only then is the post published with the
                        // returned URL.
                        if (wenJian.getStatus().equals("1000")) {
                            fabu_qingqiu(wenJian.getData().getUrl(), list, ed_text, adress, startId);
                        } else {
                            // Any other status ends the chain here: nothing is published and no
                            // toast is shown.
                            Log.i("aaaa", "照片上传失败");
                        }
                    } else {
                        Log.i("aaaa", "数据偷懒了");
                    }
                }
            }
        });
    }

    /**
     * Publishes the text, the address and the uploaded image link, using the token stored in
     * SpUtils. Once published, the service stops, unless a later start request has arrived since.
     */
    private void fabu_qingqiu(String link, ArrayList<String> list, String ed_text, String adress,
                              final int startId) {//请求网络、
        // The form fields keep the server's names as written: token, context, addess and image.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // If no token is stored, the empty string is sent.
        builder.add("token", SpUtils.getInstance(this).getString("token", ""));//请求数据
        builder.add("context", ed_text);
        builder.add("addess", adress);
        // The image link is sent only when the original request had pictures, so an empty list
        // gives a text-only post.
        if (list.size() != 0) {
            builder.add("image", link);
        }



        final Request request = new Request.Builder()
                .url(StaticClass.url_fabujiuyouquan)
                .post(builder.build())
                .build();
        //new call
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                fabu_shibai(startId);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //此代码执行在子线程
                final String json = response.body().string();

                // Same guard as in uploadPhoto: empty bodies and bodies that look like HTML are
                // ignored.
                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson gson = new Gson();
                        Log.i("aaaa", "发布动态" + json);

                        FaBu_Friend faBu_friend = gson.fromJson(json, FaBu_Friend.class);
                        // stopSelf is reached here only when the status is 1000.
                        if (faBu_friend.getStatus().equals("1000")) {
                            stopSelf(startId);
                        }
                    }
                }
            }
        });
    }

    /**
     * The network failed: tells the user the post did not go out, on the main thread, and ends
     * this start request.
     */
    private void fabu_shibai(int startId) {
        // A Toast needs a thread with a Looper, and this method is called from OkHttp's background
        // callbacks, so the toast is posted to the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Upload_Service.this, "发布动态失败", Toast.LENGTH_LONG).show();
            }
        });
        // Runs right away on the calling thread, without waiting for the toast to appear.
        stopSelf(startId);
    }

    /**
     * Writes bitmap as a PNG named bitName under /sdcard/DCIM/Camera and returns that full path.
     */
    private String saveBitmap(Bitmap bitmap, String bitName) throws IOException {
        String localPicUrl = "";
        File file = new File("/sdcard/DCIM/Camera/" + bitName);
        // Any existing file with the same name is deleted first, so it is replaced.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 90 does not change the output.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
            // The path is set once the stream has opened; if an exception is caught, the method
            // returns localPicUrl's initial value instead of throwing.
            localPicUrl = "/sdcard/DCIM/Camera/" + bitName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return localPicUrl;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("aaaa", "service启动onBind");

        Log.i("aaaa", "service启动集合" + intent.getStringArrayListExtra("list"));
        // onBind throws, so the service cannot be bound and works through start intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
