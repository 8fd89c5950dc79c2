/*
 * Shows a splash screen, then on API 23 and above walks a fixed chain of permissions: camera,
 * external-storage write, coarse location and phone state. It asks for the first missing one,
 * using request codes 1 to 4. Each grant in onRequestPermissionsResult resumes the chain from the
 * next permission, and a denial or an empty result finishes the activity. Once every permission is
 * held, or straight away below API 23, tiaozhuan waits shijian milliseconds and messages the
 * handler, which starts MainActivity and closes this screen.
 */
package com.bridarix.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bridarix.app.R;
import com.bridarix.app.ui.activity.impl.BaseActivity;

public class Welcome_Activity extends BaseActivity {
    private boolean quanxian_bool = true;
    /**
     * Delay in ms before leaving the splash. It is 3000 when every permission was already held and
     * is lowered to 1500 whenever a request is issued.
     */
    private int shijian = 3000;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_);
        // Called once from onCreate. If it issues a request, the flow continues in
        // onRequestPermissionsResult rather than here.
        panduan_shoujixitong();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {

    }

    @Override
    protected void handler(Message msg) {

    }

    private void panduan_shoujixitong() {
        // Runtime permission requests apply only from API 23, so older systems go straight to the
        // delayed start.
        if (Build.VERSION.SDK_INT >= 23) {

            int cameraPermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                // Each request asks for a single permission, so the callback checks only
                // grantResults[0]. The nested checks below run only when the previous permission
                // is already held.
                ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.CAMERA}, 1);
                shijian =  1500;
                //   没有权限         这里定义了请求码
            } else {//已经有权限
                //写SD卡权限
                int storagePermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                    ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    shijian =  1500;
                    //   没有权限         这里定义了请求码
                } else {//已经有权限
                    //定位权限
                    int locationPermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (locationPermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                        shijian =  1500;
                        ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
                        //   没有权限         这里定义了请求码
                    } else {//已经有权限
                        //获取唯一设备ID
                        int phoneStatePermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.READ_PHONE_STATE);
                        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                            shijian =  1500;
                            ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 4);
                            //   没有权限         这里定义了请求码
                        } else {//已经有权限
                            tiaozhuan();
                        }
                    }
                }
            }

        } else {//6.0已下
            tiaozhuan();
        }
    }

    private void tiaozhuan() {
        // Works in two steps. postDelayed waits shijian ms, then a what == 1 message is sent, and
        // the handler does the launch. With shijian at 1500, MainActivity starts about 1.5 s after
        // this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        },shijian);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 1 to 4 follow the chain's order, so each case re-checks only the
        // permissions after its own and skips any that are already held.
        switch (requestCode) {
            case 1:
                // grantResults has a single entry because one permission was requested per call,
                // or none when the request was interrupted. A denial or an interruption finishes the
                // splash.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //检测是否同意
                   // Repeats the storage, location and phone-state checks from
                   // panduan_shoujixitong, so a grant here continues in the same order.
                   int storagePermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (storagePermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                        ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        //   没有权限         这里定义了请求码
                    } else {//已经有权限
                        int locationPermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                        if (locationPermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                            ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
                        } else {
                            int phoneStatePermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.READ_PHONE_STATE);
                            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                                // shijian already became 1500 when the first request was issued,
                                // so this assignment leaves the delay unchanged.
                                shijian =  1500;
                                ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 4);
                                //   没有权限         这里定义了请求码
                            } else {//已经有权限
                                tiaozhuan();
                                Log.i("aaaa", "相机有权限了");
                            }
                        }
                    }
                } else {
                    Log.i("aaaa", "没有权限");
                    // Denying any permission in the chain ends the splash without starting
                    // MainActivity.
                    finish();
                    //  未同意 拒绝则退出
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int locationPermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (locationPermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                        ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 3);
                    } else {
                        int phoneStatePermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.READ_PHONE_STATE);
                        if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                            shijian =  1500;
                            ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 4);
                            //   没有权限         这里定义了请求码
                        } else {//已经有权限
                            tiaozhuan();
                            Log.i("aaaa", "相机有权限了");
                        }
                    }
                } else {
                    Log.i("aaaa", "没有权限");
                    finish();
                    //  未同意 拒绝则退出
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int phoneStatePermission = ContextCompat.checkSelfPermission(Welcome_Activity.this, Manifest.permission.READ_PHONE_STATE);
                    if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {//没有权限
                        shijian =  1500;
                        ActivityCompat.requestPermissions(Welcome_Activity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 4);
                        //   没有权限         这里定义了请求码
                    } else {//已经有权限
                        tiaozhuan();
                        Log.i("aaaa", "相机有权限了");
                    }
                } else {
                    Log.i("aaaa", "没有权限");
                    finish();
                    //  未同意 拒绝则退出
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Phone state is last in the chain, so a grant here means all four are held
                    // and the delayed start can begin.
                    tiaozhuan();
                    Log.i("aaaa", "相机有权限了");
                } else {
                    Log.i("aaaa", "没有权限");
                    finish();
                    //  未同意 拒绝则退出
                }
                break;
            default:
                // This class issues only codes 1 to 4, so any other code gets the default
                // handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Created during field initialization on the main thread, so it is bound to the main looper
     * and handleMessage runs there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1, as sent by tiaozhuan, starts MainActivity. Other messages are
            // ignored.
            if (msg.what ==1){
                Intent intent = new Intent(Welcome_Activity.this, MainActivity.class);
                startActivity(intent);
                // Finishing after startActivity removes the splash from the back stack, so Back in
                // MainActivity does not return here.
                Welcome_Activity.this.finish();
            }
        }
    };
}
