/*
 * Shows and edits a customer profile with name, sex, a month-and-day birthday and an avatar. On
 * creation the views are bound and a POST carrying the stored token loads the profile. Its OkHttp
 * callback runs on a worker thread and posts view updates to the UI thread, setting custId, sex
 * and im_url, which the later save reads. An avatar goes from the camera or gallery through a crop
 * screen, is saved as a PNG and uploaded at once, and the returned URL waits in im_url for the
 * next save. The birthday comes from two wheels in a bottom sheet whose change listener keeps yue
 * and ri in step, and the save validates the form, posts it, and after confirmation calls
 * MainActivity.mainFragment.qingqiu when that fragment is set, then closes.
 */
package com.bridarix.app.ui.activity.impl.main.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridarix.app.R;
import com.bridarix.app.bean.PersonInfo;
import com.bridarix.app.bean.UpdatePersonJson;
import com.bridarix.app.bean.wenjian.WenJian;
import com.bridarix.app.ui.activity.MainActivity;
import com.bridarix.app.ui.activity.impl.BaseActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.GlideUtils;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.shijianxuanzhe.CustomNumberPicker;
import com.bridarix.app.view.CircleImageView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tandong.bottomview.view.BottomView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * The activity is the click listener for the rows, the save button and the birthday sheet's two
 * buttons, and the value-change listener for both birthday wheels, so onClick and onValueChange
 * dispatch on view ids.
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    private String[]       arr;
    /**
     * Each sheet is built anew whenever its row is tapped; the fields keep the latest one so inner
     * listeners, onClick and setPicToView can dismiss it.
     */
    private BottomView     bottomView, bottomView_sex, bottomView_shijian;
    /**
     * Stays null until a load reply parses; it is written on the OkHttp thread, and updateInfo
     * reads its stored birthday.
     */
    private PersonInfo     personInfo = null;
    private TextView         tvName, tvSex, tvSave, tvUserbirthday;
    /**
     * This EditText's live text, not the name field, is what updateInfo checks and sends.
     */
    private EditText         tvUserName;
    /**
     * sex holds "0" or "1" and is sent as custSex. yue and ri follow the picker wheels with labels
     * such as "3月" and "15日"; an empty yue means the wheels were never turned on this screen. The
     * birthday confirmed with 确定 is the one tvUserbirthday shows. im_url is empty when there is
     * no avatar, and empty values are not sent.
     */
    private String           name = "", sex = "0", custId, im_url = "", yue = "", ri = "";
    private CircleImageView avatarImage;                          //头像
    Bitmap  bitmap;
    private Date date;
    private String imageurl;
    private CustomNumberPicker shengri_dig_yue, shengri_dig_ri;
    /**
     * ri_list is swapped by day_31, day_30 and day_29, so onValueChange always indexes the list
     * the day wheel currently shows.
     */
    private String[]           yue_list, ri_list;
    private TimeSelector       timeSelector;
    /**
     * It is never set back to false, so once any wheel has moved, 确定 shows whatever yue and ri
     * hold, also on a later opening of the sheet.
     */
    private boolean            xuanzhe_bool = false;              //判断生日是否被选择过

    /**
     * Left empty: this screen hands work to the UI thread with runOnUiThread instead of messages.
     */
    @Override
    protected void handler(Message msg) {
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The views are bound before the load starts, since its callback writes into tvUserName,
        // tvSex, tvUserbirthday and avatarImage.
        this.setContentView(R.layout.personaldata);
        this.initUi();
        this.fillData();
    }

    /**
     * Posts the stored token to the profile URL and fills the form from the reply. A reply is used
     * only when it is non-empty, does not start with "<ht", and carries status "1000"; custId is
     * set on that path alone, which is what later lets updateInfo send.
     */
    private void fillData() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // With no token saved, an empty string is sent.
        builder.add("token", SpUtils.getInstance(this).getString("token", ""));
        final Request request = new Request.Builder().url(StaticClass.url_personinfo).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                //请求失败处理
                PersonalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PersonalActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
                    }
                });
                progresssDialogHide();

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on the OkHttp worker thread; the body can be read only once, so its text is
                // kept in json for every check below.
                String json = response.body().string();
                if (json.length() != 0) {
                    Log.i("aaaa", "个人信息" + json);
                    // A body starting with "<ht" is not parsed; only a toast follows, and the
                    // dialog is closed at the end of onResponse.
                    if (!json.startsWith("<ht")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PersonInfo>() {
                        }.getType();
                        // Parsed off the UI thread; the runnable below and later updateInfo read
                        // the same personInfo.
                        personInfo = gson.fromJson(json, type);
                        Log.i("aaaa", "展示个人信息" + json);
                        // Only status "1000" counts as success; any other status leaves custId
                        // null, so a later save is refused.
                        if (personInfo.getStatus().equals("1000")) {
                            // Concatenating with "" turns the id, whatever its type, into the
                            // string later sent as custId; it is set here before the runnable is
                            // posted.
                            custId = personInfo.getData().getCustId() + "";
                            PersonalActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each field is filled only when the server sent it, so a
                                    // missing value leaves that view as laid out.
                                    if (personInfo.getData().getCustName() != null) {
                                        tvUserName.setText(personInfo.getData().getCustName());//姓名
                                        name = personInfo.getData().getCustName();
                                        tvUserName.setText(name + "");
                                    }
                                    if (personInfo.getData().getCustBirthday() != null) {
                                        tvUserbirthday.setText("" + personInfo.getData().getCustBirthday().toString());//生日
                                    }
                                    if (personInfo.getData().getCustSex() != null) {
                                        // Both the decimal and plain forms are matched, so a
                                        // numeric value printed as "0.0" and a string "0" both
                                        // give 女. Any other value blanks the label but keeps sex
                                        // at "0", which is what a save then sends.
                                        if (personInfo.getData().getCustSex().toString().equals("0.0") || personInfo.getData().getCustSex().toString().equals("0")) {
                                            tvSex.setText("女");
                                            sex = "0";
                                        } else if (personInfo.getData().getCustSex().toString().equals("1.0") || personInfo.getData().getCustSex().toString().equals("1")) {
                                            tvSex.setText("男");
                                            sex = "1";
                                        } else {
                                            tvSex.setText("");
                                            sex = "0";
                                        }
                                    }
                                    // Seeding im_url with the current image lets a save without a
                                    // new photo send the existing one back.
                                    if (personInfo.getData().getCustImg() != null) {
                                        GlideUtils.showPic(PersonalActivity.this, personInfo.getData().getCustImg(), avatarImage);//头像
                                        im_url = personInfo.getData().getCustImg();
                                    }
                                }
                            });
                        } else {
                            PersonalActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PersonalActivity.this, "获取个人信息失败", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        progresssDialogHide();
                    } else {
                        PersonalActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PersonalActivity.this, "获取的数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                // Runs for each response, also an empty body, so such a reply still closes the
                // loading dialog.
                progresssDialogHide();
            }
        });
    }

    /**
     * Dismisses whatever Alert.dialog holds and skips a null field; it is called from OkHttp
     * callbacks as well as from the UI thread, and twice on some reply paths.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }


    /**
     * The title bar is an included layout, so its title text and back button are looked up inside
     * it; every other tappable row is wired to this activity's onClick.
     */
    private void initUi() {
        View title = this.findViewById(R.id.title);
        TextView tv_title = (TextView) title.findViewById(R.id.tv_title);
        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);
        tv_title.setText("个人资料");
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalActivity.this.finish();
            }
        });

        RelativeLayout touxiang = (RelativeLayout) findViewById(R.id.geren_she_touxiang);
        avatarImage = (CircleImageView) findViewById(R.id.geren_she_touxiang_im);
        touxiang.setOnClickListener(this);

        RelativeLayout rlName = (RelativeLayout) findViewById(R.id.rlName);
        rlName.setOnClickListener(this);

        RelativeLayout rlSex = (RelativeLayout) findViewById(R.id.rlSex);
        rlSex.setOnClickListener(this);


        tvName = (TextView) findViewById(R.id.tvName);
        tvUserName = (EditText) findViewById(R.id.tvUserName);
        tvUserbirthday = (TextView) findViewById(R.id.tvUserbirth);
        RelativeLayout rlbirthday = (RelativeLayout) findViewById(R.id.rlbirthday);
        rlbirthday.setOnClickListener(this);
        // The birthday row and its text both open the same wheel sheet.
        tvUserbirthday.setOnClickListener(this);

        tvSex = (TextView) findViewById(R.id.tvSex);

        tvSave = (TextView) findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The birthday sheet's own 取消 and 确定 buttons also land here, because dateTimePicKDialog
        // registers this activity as their listener.
        switch (v.getId()) {
            case R.id.geren_she_touxiang: {
                // Assigned to bottomView, which setPicToView dismisses once a cropped photo comes
                // back.
                bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.paopao_paizhao_xuanzhe);
                bottomView.setAnimation(R.style.BottomToTopAnim);
                bottomView.showBottomView(true);
                RelativeLayout xiangji = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_paizhao_xuanzhe_xiangji);
                RelativeLayout xiangche = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_paizhao_xuanzhe_xiangche);
                RelativeLayout quxiao = (RelativeLayout) bottomView.getView().findViewById(R.id.paopao_paizhao_xuanzhe_quxiao);
                xiangji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //调用系统照相机拍摄功能
                        // 跳转到系统的拍照界面
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定照相机拍摄来照片存放的位置
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xiaoma.jpg")));
                        // Request code 4; onActivityResult reads the photo back from the same
                        // xiaoma.jpg at the external storage root.
                        startActivityForResult(intent, 4);
                    }
                });
                xiangche.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //从相册选取
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // Request code 3; the picked image's Uri comes back as the result data and
                        // goes on to cropping.
                        startActivityForResult(intent, 3);
                    }
                });
                quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomView.dismissBottomView();
                    }
                });
            }
            break;
            case R.id.rlSex: {
                //设置性别
                bottomView_sex = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.paopao_sex_xuanzhe);
                bottomView_sex.setAnimation(R.style.BottomToTopAnim);
                bottomView_sex.showBottomView(true);
                RelativeLayout man = (RelativeLayout) bottomView_sex.getView().findViewById(R.id.paopao_sex_select_man);
                RelativeLayout women = (RelativeLayout) bottomView_sex.getView().findViewById(R.id.paopao_sex_select_women);
                RelativeLayout cancel = (RelativeLayout) bottomView_sex.getView().findViewById(R.id.paopao_sex_cancel);

                man.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same mapping as the load and the success handler: "1" shows 男
                        // and "0" shows 女.
                        sex = "1";
                        tvSex.setText("男");
                        bottomView_sex.dismissBottomView();
                    }
                });
                women.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sex = "0";
                        tvSex.setText("女");
                        bottomView_sex.dismissBottomView();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomView_sex.dismissBottomView();
                    }
                });

            }
            break;
            case R.id.rlbirthday:
                //修改生日
                dateTimePicKDialog();
                break;
            case R.id.tvUserbirth:
                //修改生日
                dateTimePicKDialog();
                break;
            case R.id.tvSave:
                //修改信息
                updateInfo();
                break;
            case R.id.shengri_dig_quxiao:
                // bottomView_shijian is the sheet built by dateTimePicKDialog, the only place
                // these two button ids get this listener.
                bottomView_shijian.dismissBottomView();
                break;
            case R.id.shengri_dig_queding:    //点击确定使用
                // With no wheel moved, the wheels still show their first entries, so the label
                // becomes "1月1日" to match them.
                if (xuanzhe_bool == false) {
                    yue = "1月";
                    ri = "1日";
                }
                // The two labels are joined as shown, for example "3月" and "15日" give "3月15日".
                // Cancelling instead keeps the loaded birthday on screen.
                tvUserbirthday.setText(yue + ri);
                bottomView_shijian.dismissBottomView();
                break;
        }
    }

    /**
     * Builds a fresh birthday sheet and resets both wheels to 1月 and 1日 through initPicker. yue
     * and ri are not reset, so they keep values from an earlier opening until a wheel moves.
     */
    public void dateTimePicKDialog() {
        bottomView_shijian = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.shengri_dig);
        bottomView_shijian.setAnimation(R.style.BottomToTopAnim);
        bottomView_shijian.showBottomView(true);
        bottomView_shijian.getView().findViewById(R.id.shengri_dig_quxiao).setOnClickListener(this);
        bottomView_shijian.getView().findViewById(R.id.shengri_dig_queding).setOnClickListener(this);

        shengri_dig_yue = (CustomNumberPicker) bottomView_shijian.getView().findViewById(R.id.shengri_dig_yue);
        shengri_dig_ri = (CustomNumberPicker) bottomView_shijian.getView().findViewById(R.id.shengri_dig_ri);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus, so
        // values change only by scrolling and no soft keyboard opens.
        shengri_dig_ri.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        shengri_dig_yue.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        initPicker();
    }

    /**
     * Wheel values are indexes from 0 to length minus 1 and the labels are only displayed strings,
     * so onValueChange maps newVal back through yue_list and ri_list.
     */
    public void initPicker() {
        yue_list = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
        shengri_dig_yue.setOnValueChangedListener(PersonalActivity.this);
        shengri_dig_yue.setDisplayedValues(yue_list);
        shengri_dig_yue.setMinValue(0);
        shengri_dig_yue.setMaxValue(yue_list.length - 1);
        shengri_dig_yue.setValue(0);
        // Wrapping is off, so scrolling stops at 12月 and at the last day instead of cycling back
        // to the first.
        shengri_dig_yue.setWrapSelectorWheel(false);
        shengri_dig_yue.setNumberPickerDividerColor(shengri_dig_yue);

        ri_list = new String[]{"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日",
                "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日"};
        shengri_dig_ri.setOnValueChangedListener(PersonalActivity.this);
        shengri_dig_ri.setDisplayedValues(ri_list);
        shengri_dig_ri.setMinValue(0);
        shengri_dig_ri.setMaxValue(ri_list.length - 1);
        shengri_dig_ri.setValue(0);
        shengri_dig_ri.setWrapSelectorWheel(false);
        shengri_dig_ri.setNumberPickerDividerColor(shengri_dig_ri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                //相册选取图片
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case 4:
                // The photo is taken from xiaoma.jpg, not from data: a camera given EXTRA_OUTPUT
                // may return no intent at all, so only the result code tells that a photo was taken.
                if (resultCode == RESULT_OK) {
                    // 设置文件保存路径这里放在跟目录下
                    File temp = new File(Environment
                            .getExternalStorageDirectory() + "/xiaoma.jpg");
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case 5:
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 150 by 150 pixels. With return-data it puts
     * the bitmap itself in the result extras under "data", where setPicToView reads it.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 可裁剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出是X方向的像素
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 5);
    }

    /**
     * Shows the cropped bitmap at once, then saves it under a time-stamped name and uploads that
     * file. im_url changes only when the upload answers, so a save made before then still sends
     * the old image.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // 取得裁剪后的图片并显示
            Bitmap photo = extras.getParcelable("data");
            bottomView.dismissBottomView();
            avatarImage.setImageBitmap(photo);
            Date date = new Date();
            // The name is fourteen digits from year to second plus ".png", so two crops in the
            // same second share a name and saveBitmap deletes the earlier file first.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = sdf.format(date);

            try {
                String localPicUrl = saveBitmap(photo, time + ".png");
                uploadPhoto(localPicUrl);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Posts the PNG as a multipart form with the file under "files" and a fixed fileType. On
     * status "1000" it stores the returned URL in im_url on the UI thread. The profile itself is
     * not changed here; the URL reaches it only when the user saves.
     */
    private void uploadPhoto(String path) {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
        Log.i("aaaa", "路aaa径" + path);
        // The part's file name is the whole local path, and the file is read from disk when the
        // request body is written.
        multipartBuilder.addFormDataPart("files", path, RequestBody.create(MediaType.parse("image/png"), new File(path)));
        multipartBuilder.addFormDataPart("fileType", "231");
        Log.i("aaaaaaa", "照片路径333" + new File(path));
        final Request request = new Request.Builder().url(StaticClass.url_upload_pic).post(multipartBuilder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaa", "请求失败123");
                progresssDialogHide();
                PersonalActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "照片上传失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                if (json.length() != 0) {
                    // As in fillData, a body starting with "<ht" is not parsed and only gets a
                    // toast.
                    if (!json.startsWith("<ht")) {
                        Gson gson = new Gson();
                        Log.i("aaaaa", "资质上传返回" + json);
                        progresssDialogHide();
                        final WenJian wenJian = gson.fromJson(json, WenJian.class);
                        if (wenJian.getStatus().equals("1000")) {
                            PersonalActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Assigned on the UI thread, where updateInfo reads it, so any
                                    // save after this point sends the new image.
                                    im_url = wenJian.getData().getUrl();
                                }
                            });
                        } else {
                            PersonalActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplication(), "照片上传失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        progresssDialogHide();
                    } else {
                        PersonalActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PersonalActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                progresssDialogHide();
            }
        });
    }

    /**
     * 保存圖片
     *
     * @param bitmap  保存的圖片
     * @param bitName 圖片名字
     * @return 该图片的路径; 出错时返回空字符串
     */
    private String saveBitmap(Bitmap bitmap, String bitName) throws IOException {
        String localPicUrl = "";
        File file = new File("/sdcard/DCIM/Camera/" + bitName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
                out.flush();
                out.close();
            }
            // 获得所存图片的路径
            localPicUrl = "/sdcard/DCIM/Camera/" + bitName;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return localPicUrl;
    }

    /**
     * Checks the form in order and shows only the first failing rule as a toast: empty name, name
     * longer than 8 chars (so 9 characters are refused), profile never loaded, no birthday at all.
     * Only then does it post every field, with custPassword and custEmail as empty strings and
     * custImg only when im_url is set.
     */
    private void updateInfo() {

        if (tvUserName.getText().toString().length() == 0) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_LONG).show();
        } else if (tvUserName.getText().toString().length() > 8) {
            Toast.makeText(this, "您输入的姓名太长", Toast.LENGTH_LONG).show();
        } else if (custId == null) {
            // The profile never loaded (custId is set only by a successful load), so there is no
            // account to save it to.
            Toast.makeText(this, "获取个人信息失败", Toast.LENGTH_LONG).show();
        } else if (personInfo.getData().getCustBirthday() == null && tvUserbirthday.getText().length() == 0) {
            Toast.makeText(this, "您还没有选择生日日期", Toast.LENGTH_LONG).show();
        } else {

            OkHttpClient mOkHttpClient = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("custId", custId);
            // The phone stored in SpUtils is sent as it is, or an empty string when none was
            // saved.
            String phone = SpUtils.getInstance(this).getString("phone", "");
            builder.add("custPhone", phone);
            builder.add("custName", tvUserName.getText().toString());
            builder.add("custPassword", "");
            builder.add("custSex", sex);
            builder.add("custEmail", "");
            // After the wheels were turned, the birthday shown is sent: the one confirmed with 确定,
            // for example "3月15日", or the loaded one when the wheels were cancelled. Otherwise the
            // stored server value is sent back unchanged.
            if (!yue.equals("")) {
                builder.add("custBirthday", tvUserbirthday.getText().toString());
            } else {
                builder.add("custBirthday", personInfo.getData().getCustBirthday() + "");
            }
            if (im_url.length() != 0) {
                builder.add("custImg", im_url);
            }
            // No loading dialog is shown for the save; feedback comes only from the toasts and the
            // success dialog.
            final Request request = new Request.Builder().url(StaticClass.url_uppersoninfo).post(builder.build()).build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    //请求失败处理
                    Log.d("failure", "" + e.getMessage());
                    PersonalActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PersonalActivity.this, "修改个人信息失败", Toast.LENGTH_LONG).show();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String json = response.body().string();
                    if (json.length() != 0) {
                        Log.i("aaaa", "修料返回" + json);
                        if (!json.startsWith("<ht")) {
                            Gson gson = new Gson();
                            Log.i("aaaa", "修改资料返回" + json);
                            Type type = new TypeToken<UpdatePersonJson>() {
                            }.getType();
                            UpdatePersonJson up = gson.fromJson(json, type);
                            if (up.getStatus().equals("1000")) {
                                PersonalActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (sex.equals("0.0") || sex.equals("0")) {
                                            tvSex.setText("女");
                                        } else if (sex.equals("1.0") || sex.equals("1")) {
                                            tvSex.setText("男");
                                        }
                                        // The dialog, not this callback, closes the screen, so the
                                        // user sees the result first.
                                        showSuccessDialog();
                                    }
                                });
                            } else {
                                PersonalActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(PersonalActivity.this, "信息修改失败", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            PersonalActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PersonalActivity.this, "数据偷懒了", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Built with the support AlertDialog on this activity, so it must be shown on the UI thread,
     * which is why the save callback posts it with runOnUiThread.
     */
    private void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
        builder.setMessage("个人资料修改成功");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Runs after the user confirms; the me tab, when it has been opened, reloads
                // before this screen closes.
                MainActivity.shuaxin_boolean = false;
                if (MainActivity.mainFragment != null) MainActivity.mainFragment.qingqiu();
                PersonalActivity.this.finish();
            }
        });
        builder.create().show();
    }


    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

        switch (picker.getId()) {
            case R.id.shengri_dig_yue:
                // newVal indexes yue_list, for example 3 gives "4月", which then goes to day_30.
                yue = yue_list[newVal];
                if (yue.equals("1月")) {
                    day_31();
                } else if (yue.equals("2月")) {
                    day_29();
                } else if (yue.equals("3月")) {
                    day_31();
                } else if (yue.equals("4月")) {
                    day_30();
                } else if (yue.equals("5月")) {
                    day_31();
                } else if (yue.equals("6月")) {
                    day_30();
                } else if (yue.equals("7月")) {
                    day_31();
                } else if (yue.equals("8月")) {
                    day_31();
                } else if (yue.equals("9月")) {
                    day_30();
                } else if (yue.equals("10月")) {
                    day_31();
                } else if (yue.equals("11月")) {
                    day_30();
                } else if (yue.equals("12月")) {
                    day_31();
                }
                // The day wheel now shows "1日", so the day follows it: moving to "3月" gives
                // "3月1日", also when another day was picked before.
                ri = "1日";
                xuanzhe_bool = true;
                break;
            case R.id.shengri_dig_ri:
                // newVal indexes the list last set by initPicker, day_31, day_30 or day_29, for
                // example 14 gives "15日".
                ri = ri_list[newVal];
                // An unmoved month wheel still shows 1月, so yue is set to match; a month chosen
                // earlier is kept.
                if (yue.equals("")) {
                    yue = "1月";
                }
                xuanzhe_bool = true;
                break;
        }
    }

    /**
     * Rebuilds the day wheel with 31 labels and moves it back to the first, the same setup
     * initPicker gives it; onValueChange then resets ri to match.
     */
    private void day_31() {
        ri_list = new String[]{"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日",
                "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日"};
        shengri_dig_ri.setOnValueChangedListener(PersonalActivity.this);
        shengri_dig_ri.setDisplayedValues(ri_list);
        shengri_dig_ri.setMinValue(0);
        shengri_dig_ri.setMaxValue(ri_list.length - 1);
        shengri_dig_ri.setValue(0);
        shengri_dig_ri.setWrapSelectorWheel(false);
        shengri_dig_ri.setNumberPickerDividerColor(shengri_dig_ri);
    }

    /**
     * 29 labels, the most 2月 can hold when no year is picked; the wheel goes back to 1日 with the
     * same listener, wrapping and divider setup as day_31.
     */
    private void day_29() {
        ri_list = new String[]{"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日",
                "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日"};
        shengri_dig_ri.setOnValueChangedListener(PersonalActivity.this);
        shengri_dig_ri.setMinValue(0);
        shengri_dig_ri.setMaxValue(ri_list.length - 1);
        shengri_dig_ri.setDisplayedValues(ri_list);
        shengri_dig_ri.setValue(0);
        shengri_dig_ri.setWrapSelectorWheel(false);
        shengri_dig_ri.setNumberPickerDividerColor(shengri_dig_ri);
    }

    /**
     * 30 labels for 4月, 6月, 9月 and 11月, set up the same way as day_29.
     */
    private void day_30() {
        ri_list = new String[]{"1日", "2日", "3日", "4日", "5日", "6日", "7日", "8日", "9日", "10日", "11日", "12日", "13日", "14日", "15日",
                "16日", "17日", "18日", "19日", "20日", "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日"};
        shengri_dig_ri.setOnValueChangedListener(PersonalActivity.this);
        shengri_dig_ri.setMinValue(0);
        shengri_dig_ri.setMaxValue(ri_list.length - 1);
        shengri_dig_ri.setDisplayedValues(ri_list);
        shengri_dig_ri.setValue(0);
        shengri_dig_ri.setWrapSelectorWheel(false);
        shengri_dig_ri.setNumberPickerDividerColor(shengri_dig_ri);
    }
}
