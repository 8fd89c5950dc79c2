/*
 * Shows one shop's details, chosen by a list of shops and a position passed in the launching
 * intent, and lets the user call or complain about it. onCreate reads the list and position,
 * initView binds views and registers this activity as click listener, then shopView fills name,
 * address, manager, phone, activity image and an image slider. onClick serves both the screen's
 * views and the buttons of the phone and complaint dialogs, which Dig and Dialogs inflate and
 * register with this same listener before storing the shown dialog in phone_dig or toushu_dig. The
 * map icon forwards the same list and position to RouteActivity.
 */
package com.bridarix.app.ui.activity.impl.main.shopselect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.bridarix.app.R;
import com.bridarix.app.bean.ShopJson;
import com.bridarix.app.ui.activity.impl.main.shopselect.dingwei_daohang_gaode.RouteActivity;
import com.bridarix.app.util.GlideUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class ShopSelectDetailActivity extends Activity implements View.OnClickListener {
    private LinearLayout shopconnection,shoptousu;
    private TextView shopzhang,shopname,shopaddress,phone_te;
    private ImageView shoppic,shopservice;
    private RelativeLayout back;
    private List<ShopJson.DataBean> listShopJson;
    private SliderLayout slider;
    /**
     * Image URLs of the current shop, split from its comma-separated image string.
     */
    private String[] shopImageUrls;
    /**
     * Each holds the most recently shown dialog so its buttons' cases in onClick can dismiss it;
     * both are null until Dig or Dialogs has run.
     */
    private AlertDialog phone_dig,toushu_dig;
    private EditText dig_dianpu_toushu_ed;
    private Intent intent;
    /**
     * Raw position string from the intent; posid below is its parsed index into listShopJson.
     */
    private String postions;
    int posid;
    private Serializable shopdetail1;

    private Bundle shopdetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        intent=getIntent();
        listShopJson= (List<ShopJson.DataBean>) intent.getSerializableExtra("shopdetail");
        postions=intent.getStringExtra("shoppostion");
        // parseInt throws NumberFormatException if the extra is absent or not a decimal number, so
        // the launching screen must put digits here, e.g. "2" gives index 2.
        posid=Integer.parseInt(postions);
        // initView must run before shopView, which writes into the views it looks up.
        initView();
        shopView();
    }
    private void shopView(){
        // Skips filling anything when the list or the position string is empty; posid must still
        // be a valid index into the list or get throws.
        if (listShopJson.size()!=0&&!postions.equals(""))
        {
        shopname.setText(""+listShopJson.get(posid).getShopName());
        shopaddress.setText(""+listShopJson.get(posid).getShopAddess());
        if ((listShopJson.get(posid).getShopActivityImg()!=null)){
            GlideUtils.showPic(this,""+listShopJson.get(posid).getShopActivityImg(),shopservice);
        }else {
            shopservice.setBackgroundResource(R.mipmap.ba);
        }
        // Manager and phone texts are replaced only when the values are non-null; otherwise the
        // layout's own text stays.
        if ((listShopJson.get(posid).getShopManager()!=null))
        {shopzhang.setText(""+listShopJson.get(posid).getShopManager());}
        if ((listShopJson.get(posid).getShopPhone()!=null))
        {phone_te.setText(""+listShopJson.get(posid).getShopPhone());}
        if ((listShopJson.get(posid).getShopImages()!=null))//简历商家轮播
        {String image=""+listShopJson.get(posid).getShopImages();
        if (image!=null){shopImageUrls=image.split(",");}else shopImageUrls=null;
        HashMap<String,String> url_maps = new HashMap<String, String>();
            // Each URL gets a caption key: indices 0 to 2 use three fixed captions and later ones
            // their index as text, so every key is distinct and no URL is overwritten in the map.
            for (int i=0;i<shopImageUrls.length;i++){
              String tag;
              if (i==0){tag="创始人:王明远";}
              else if (i==1){tag="先领卷，后买酒";}
              else if (i==2){tag="零风险，零负担";}
              else {tag=""+i;}
                url_maps.put(tag,shopImageUrls[i]);
            }
            // HashMap iteration does not follow insertion order, so slides may appear in a
            // different order from the split URLs; the caption key is only logged, not set on the
            // slide.
            for( String name : url_maps.keySet() ){
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(url_maps.get(name))
                        .setScaleType(BaseSliderView.ScaleType.Fit);
                Log.i("aaaa","轮播"+name);
                slider.addSlider(textSliderView);
            }
              slider.setPresetTransformer(SliderLayout.Transformer.Default);
              slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
              // Slides advance every 3000 milliseconds with the default transition and an
              // indicator centred at the bottom.
              slider.setDuration(3000);}
        else {slider.setBackgroundResource(R.mipmap.ba);}

    }//信息实现
    }

    private void initView(){
        shopzhang= (TextView) findViewById(R.id.tv_shopzhang);
        shopname= (TextView) findViewById(R.id.tv_shopname);
        shopaddress= (TextView) findViewById(R.id.tv_shopaddress);
        shoppic = (ImageView) findViewById(R.id.iv_shoppic);
        slider = (SliderLayout)findViewById(R.id.slider);
        shopservice=(ImageView) findViewById(R.id.iv_shopservice);
        shopconnection= (LinearLayout) findViewById(R.id.ll_shopconnection);
        shoptousu= (LinearLayout) findViewById(R.id.ll_shoptousu);
        back= (RelativeLayout) findViewById(R.id.rl_back);
        phone_te=(TextView) findViewById(R.id.tv_shopzhang_phone);
        back.setOnClickListener(this);
        shopconnection.setOnClickListener(this);
        shoptousu.setOnClickListener(this);
            // Sets the fallback background up front so the slider shows it even when shopView
            // fills nothing.
            slider.setBackgroundResource(R.mipmap.ba);

        shoppic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dialog button ids appear here because Dig and Dialogs register this activity on those
        // buttons as well.
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case  R.id.iv_shoppic:
                // Forwards the same list and position string so RouteActivity can pick the same
                // shop.
                Intent intent=new Intent(ShopSelectDetailActivity.this,RouteActivity.class);
                intent.putExtra("shopdetail", (Serializable) listShopJson);
                intent.putExtra("shoppostion", ""+postions);
                ShopSelectDetailActivity.this.startActivity(intent);
                break;
            case R.id.ll_shopconnection://联系商家
                Dig();
                break;
            case R.id.ll_shoptousu://投诉商家
                Dialogs();
                break;
            case R.id.dig_dianpu_phone_quxiao:// 取消打电话的
                phone_dig.dismiss();
                break;
            case R.id.dig_dianpu_phone_queding:// 打电话的
                //联系商家
                Intent phoneIntent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:"
                        + listShopJson.get(posid).getShopPhone()));
                startActivity(phoneIntent);
                phone_dig.dismiss();
                break;
            case R.id.dig_dianpu_toushu_quxiao:// 取消投诉
                toushu_dig.dismiss();
                break;
            case R.id.dig_dianpu_toushu_queding:// 确定投诉
                // Only checks that text was entered: a non-empty entry shows a success toast and
                // closes the dialog, an empty one keeps it open with a prompt.
                if (dig_dianpu_toushu_ed.getText().length() != 0) {
                    Toast.makeText(this,"投诉成功", Toast.LENGTH_SHORT).show();
                    toushu_dig.dismiss();
                }
                else{
                    Toast.makeText(this,"请输入投诉内容", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }
    /*
     * 投诉弹出框
     */
    @SuppressLint("InflateParams")
    private  void Dialogs() {
        // Each call inflates a new layout and builds a new dialog, replacing the references in
        // toushu_dig and dig_dianpu_toushu_ed.
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.dig_dianpu_toushu,
                (ViewGroup) findViewById(R.id.dialog));

        dig_dianpu_toushu_ed = (EditText) layout
                .findViewById(R.id.dig_dianpu_toushu_ed);
        layout.findViewById(R.id.dig_dianpu_toushu_quxiao)
                .setOnClickListener(this);
        layout.findViewById(R.id.dig_dianpu_toushu_queding)
                .setOnClickListener(this);
        AlertDialog.Builder toushu_builder = new AlertDialog.Builder(this);
        toushu_builder.setView(layout);
        toushu_dig = toushu_builder.show();
    }
    //投诉提交弹出确定框
    private void Digs() {
        // Both buttons only dismiss the dialog; nothing else happens on either choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("投诉成功，点击确认退出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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
    private void Dig() {//电话弹出框
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dig_dianpu_phone,
                (ViewGroup) findViewById(R.id.dialog));
        TextView dig_dianpu_phone_te = (TextView) layout
                .findViewById(R.id.dig_dianpu_phone_te);
        layout.findViewById(R.id.dig_dianpu_phone_quxiao)
                .setOnClickListener(this);
        layout.findViewById(R.id.dig_dianpu_phone_queding)
                .setOnClickListener(this);
        // Reads the current shop's phone from the list again; by Java string concatenation a null
        // phone shows as "null" in the prompt.
        dig_dianpu_phone_te.setText("确认呼叫" + listShopJson.get(posid).getShopPhone() + "吗？");
        AlertDialog.Builder phone_builder = new AlertDialog.Builder(this);
        phone_builder.setView(layout);
        // show() builds, displays and returns the dialog, so phone_dig is ready for the cancel and
        // confirm cases in onClick.
        phone_dig = phone_builder.show();
    }
}
