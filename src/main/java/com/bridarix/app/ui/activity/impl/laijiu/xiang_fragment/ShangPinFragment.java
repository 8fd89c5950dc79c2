/*
 * Shows one product's detail page and lets the user add it to the cart or buy it. When the view is
 * created, the fragment reads the stored phone and token, binds its views and posts the product id
 * to the detail endpoint. A successful reply fills the text fields and the image banner. The
 * bottle/box radio sets ping_boo, which decides both the price shown and how the quantity counter
 * becomes a bottle count for the cart request and the order screen. Both network callbacks run off
 * the UI thread, return early once the fragment is detached and post every view change through
 * runOnUiThread.
 */
package com.bridarix.app.ui.activity.impl.laijiu.xiang_fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarix.app.R;
import com.bridarix.app.bean.gouwuche.GouwucheZhanShi;
import com.bridarix.app.bean.gouwuche.TianJiaGouWuChe;
import com.bridarix.app.bean.xiangqing.ShangPinXiang;
import com.bridarix.app.lunbo.ADInfo;
import com.bridarix.app.lunbo.ImageCycleView;
import com.bridarix.app.ui.activity.impl.laijiu.QueRenDingDanActivity;
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.ui.fragment.BaseFragment;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ImageLoadingUtils;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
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
 * The slider and page-change callbacks below have empty bodies. Only the click listener does
 * anything, and it is shared by the minus, plus, cart and buy views wired in initUi.
 */
public class ShangPinFragment extends BaseFragment implements View.OnClickListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    ImageCycleView banner;
    private String id;
    ArrayList<String> imgUrl = new ArrayList<String>();
    public int stype = 0;
    private TextView name;
    private TextView danjia;
    private TextView chandi;
    private TextView yuanliao;
    private TextView jiujingdu;
    private TextView guige;
    /**
     * Holds the parsed detail reply. It stays null until the detail request returns a non-HTML
     * body, which is why the radio listener and both purchase buttons check it before reading
     * prices.
     */
    private ShangPinXiang shangPinXiang;
    private TextView jiesao;
    private String[] images;
    /**
     * Banner entries, one for each comma-separated image URL in the detail reply.
     */
    private ArrayList<ADInfo> infos = new ArrayList<>();
    private ImageView fragment_shangpin_jian;
    private ImageView fragment_shangpin_jia;
    private TextView fragment_shangpin_shuliang;
    /**
     * Quantity counter. It starts at 1 and onClick keeps it between 0 and 100. In bottle mode it
     * counts bottles, in box mode it counts boxes.
     */
    private int shangpin_shuliang = 1;
    private SpUtils instance;
    private String phone;
    private String token;
    /**
     * Reused for the order screen and cleared before each buy, so it carries exactly one entry.
     */
    List<GouwucheZhanShi.DataBean> list = new ArrayList<GouwucheZhanShi.DataBean>();
    private TextView danjia_price;
    /**
     * True means bottle mode and false means box mode. It starts true, so bottle pricing and
     * counting apply until the radio changes.
     */
    private boolean ping_boo = true;

    /**
     * Stores the product id; the detail request starts once the view exists. The cart request
     * sends the same id, so this must run first.
     */
    public void huidiao(String id) {
        this.id = id;


    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_shang_pin, container, false);
        instance = SpUtils.getInstance(getActivity());
        phone = instance.getString("phone", "");
        token = instance.getString("token", "");
        // Views are bound before qingqiu because its callbacks write to them. The image loader is
        // set up before any reply can reach displayImage in the banner listener.
        initUi(view);
        ImageLoadingUtils.initImageLoader(getActivity());
        qingqiu();
        return view;
    }

    /**
     * Posts the product id as the itemId form field to the detail URL on a new client. OkHttp
     * delivers the reply on a background thread, which is why each view change is wrapped in
     * runOnUiThread.
     */
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new com.squareup.okhttp.OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("itemId", id);
        Request request = new Request.Builder()
                .url(StaticClass.url_shangpin_xiangqing)
                .post(builder.build())
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A null activity means the fragment is no longer attached, so there is nothing to
                // update.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        banner.setBackgroundResource(R.mipmap.ba);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() consumes the body, so it is read once here and reused below.
                String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                if (json.length() != 0) {
                    // A reply such as "<html>..." yields "<ht", which marks an HTML page instead
                    // of JSON. The page then shows a toast and the fallback banner background.
                    String substring = json.substring(0, 3);
                    if (substring.equals("<ht")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                banner.setBackgroundResource(R.mipmap.ba);
                            }
                        });

                    } else {
                        Log.i("aaaaaaa", "商品详情" + json);
                        Gson g = new Gson();
                        shangPinXiang = g.fromJson(json, ShangPinXiang.class);
                        // Only status "1000" fills the page; any other status leaves the views as
                        // they were.
                        if (shangPinXiang.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    name.setText(shangPinXiang.getData().getProductName());
                                    // The per-bottle price is printed as Java formats the double,
                                    // so 12.5 shows as ￥12.5. The radio listener later rewrites it
                                    // with two decimals.
                                    danjia_price.setText("￥" + shangPinXiang.getData().getProductMarketPrice());
                                    jiesao.setText(shangPinXiang.getData().getProductIntro());
                                    chandi.setText("产地:" + shangPinXiang.getData().getProductOrigin());
                                    yuanliao.setText("原料:" + shangPinXiang.getData().getMaterial());
                                    jiujingdu.setText("酒精度:" + shangPinXiang.getData().getProductVol() + "%VOL");
                                    guige.setText("瓶/箱:" + shangPinXiang.getData().getProductBoxNum() + "瓶/箱");
                                    String image = shangPinXiang.getData().getProductImages();
                                    if (image != null) {
                                        // "a.jpg,b.jpg" splits into two entries, tagged "top-->0"
                                        // and "top-->1".
                                        images = image.split(",");
                                    } else {
                                        images = null;
                                    }

                                    if (images != null) {
                                        for (int i = 0; i < images.length; i++) {
                                            ADInfo info = new ADInfo();
                                            info.setUrl(images[i]);
                                            info.setContent("top-->" + i);
                                            infos.add(info);
                                        }
                                    }
                                    // The banner gets the whole infos list together with the
                                    // listener that loads each URL.
                                    banner.setImageResources(infos, mAdCycleViewListener);
                                }
                            });


                        }
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            banner.setBackgroundResource(R.mipmap.ba);
                        }
                    });

                }
            }
        });
    }

    /**
     * Image clicks are ignored. displayImage hands each URL to the global ImageLoader that
     * setContentView initialised.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {


        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }
    };


    /**
     * Binds the views and registers this fragment as click listener for minus, plus, cart and buy.
     * Only the bottle radio gets a change listener, and its unchecked state is what selects box
     * mode.
     */
    private void initUi(View view) {

        banner = (ImageCycleView) view.findViewById(R.id.banner);
        name = (TextView) view.findViewById(R.id.fragment_shangpin_name);
        chandi = (TextView) view.findViewById(R.id.fragment_shangpin_chandi);
        yuanliao = (TextView) view.findViewById(R.id.fragment_shangpin_yuanliao);
        jiujingdu = (TextView) view.findViewById(R.id.fragment_shangpin_jiujingdu);
        guige = (TextView) view.findViewById(R.id.fragment_shangpin_guige);
        jiesao = (TextView) view.findViewById(R.id.fragment_shangpin_jiesao);
        TextView goumai = (TextView) view.findViewById(R.id.fragment_shangpin_goumai);
        fragment_shangpin_shuliang = (TextView) view.findViewById(R.id.fragment_shangpin_shuliang);
        fragment_shangpin_jia = (ImageView) view.findViewById(R.id.fragment_shangpin_jia);
        fragment_shangpin_jian = (ImageView) view.findViewById(R.id.fragment_shangpin_jian);
        TextView gouwuche = (TextView) view.findViewById(R.id.fragment_shangpin_gouwuche);
        danjia_price = (TextView) view.findViewById(R.id.fragment_shangpin_danjia);

        fragment_shangpin_jia.setOnClickListener(this);
        fragment_shangpin_jian.setOnClickListener(this);
        gouwuche.setOnClickListener(this);
        goumai.setOnClickListener(this);

        RadioButton ping_ra = (RadioButton) view.findViewById(R.id.fragment_shangpin_ping);
        RadioButton button = (RadioButton) view.findViewById(R.id.fragment_shangpin_xiang);
        ping_ra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the detail has loaded there is no price to show, only the mode changes.
                if (shangPinXiang == null || shangPinXiang.getData() == null) {
                    ping_boo = isChecked;
                    return;
                }
                if (isChecked) {
                    int xiangshu = shangPinXiang.getData().getProductBoxNum();
                    double danprice = shangPinXiang.getData().getProductMarketPrice();
                    // The "0.00" pattern keeps two decimals, so 12.5 becomes "12.50".
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    ping_boo = true;
                    danjia_price.setText("￥" + df.format(danprice));

                } else {
                    int xiangshu = shangPinXiang.getData().getProductBoxNum();
                    ping_boo = false;
                    double danprice = shangPinXiang.getData().getProductMarketPrice();
                    // The box price is the bottle price times bottles per box. For example, 12.5 ×
                    // 6 = 75.0, shown as ￥75.00.
                    double xiangqian = danprice * xiangshu;
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    danjia_price.setText("￥" + df.format(xiangqian));

                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each case is chosen by the id of the clicked view.
        switch (v.getId()) {
            case R.id.fragment_shangpin_jian:
                // The counter never goes below 0. From 1 one tap gives 0, and a further tap leaves
                // it at 0.
                shangpin_shuliang--;
                if (shangpin_shuliang < 0) {
                    shangpin_shuliang = 0;
                }
                fragment_shangpin_shuliang.setText("" + shangpin_shuliang);
                break;

            case R.id.fragment_shangpin_jia:
                shangpin_shuliang++;
                // The counter never goes above 100.
                if (shangpin_shuliang > 100) {
                    shangpin_shuliang = 100;
                }
                fragment_shangpin_shuliang.setText("" + shangpin_shuliang);
                break;

            case R.id.fragment_shangpin_gouwuche:
                // Phone and token are re-read on every click, so a login completed in
                // LoginActivity takes effect without recreating the fragment.
                phone = instance.getString("phone", "");
                token = instance.getString("token", "");
                // An empty token means no login, so the login prompt is shown instead of the
                // request.
                if (token.length() != 0) {
                    // Box mode needs the bottles per box from the detail.
                    if (!ping_boo && (shangPinXiang == null || shangPinXiang.getData() == null)) {
                        break;
                    }
                    gouwuche_qingqiu();
                } else {
                    Log_diglog();
                }
                break;
            case R.id.fragment_shangpin_goumai:
                phone = instance.getString("phone", "");
                token = instance.getString("token", "");
                if (token.length() != 0) {
                    // Nothing can be bought before the detail has loaded.
                    if (shangPinXiang == null || shangPinXiang.getData() == null) {
                        break;
                    }
                    // Buying skips the cart request. It builds a one-item list and a total and
                    // opens the order confirmation screen with both.
                    Intent intent_goumai = new Intent(getActivity(), QueRenDingDanActivity.class);
                    double price = shangPinXiang.getData().getProductMarketPrice();
                    Log.i("aaaaa", "opopopopopop" + price);
                    list.clear();
                    int num_tiao;
                    // In box mode the item count is converted to bottles. For example, 3 boxes of
                    // 6 give num_tiao = 18.
                    if (ping_boo) {
                        num_tiao = shangpin_shuliang;
                    } else {
                        num_tiao = shangpin_shuliang * shangPinXiang.getData().getProductBoxNum();
                    }
                    // The entry carries the per-bottle market price in either mode, which matches
                    // the bottle count in num_tiao.
                    list.add(new GouwucheZhanShi.DataBean("", "2", "", 0L, num_tiao, shangPinXiang.getData().getProductId(), shangPinXiang.getData().getProductImages(), price, shangPinXiang.getData().getProductName(), shangPinXiang.getData().getProductRebatePrice(), 0.0));
                    double danprice = shangPinXiang.getData().getProductMarketPrice();
                    double zongjia;
                    // In bottle mode, 3 × 12.5 gives 37.5. In box mode with 6 bottles per box, 3 ×
                    // 6 × 12.5 gives 225.0, which is passed as the string "225.0".
                    if (ping_boo) {
                        zongjia = shangpin_shuliang * danprice;
                    } else {
                        int xiangshu = shangPinXiang.getData().getProductBoxNum();
                        zongjia = shangpin_shuliang * xiangshu * danprice;
                    }
                    // list is an ArrayList, so the Serializable cast holds.
                    intent_goumai.putExtra("list", (Serializable) list);
                    intent_goumai.putExtra("zongjia", "" + zongjia);
                    startActivity(intent_goumai);
                } else {
                    Log_diglog();
                }

                break;
        }

    }

    /**
     * Posts itemId, token, num and custPhone to the add-to-cart URL. In box mode num is sent as a
     * bottle count.
     */
    private void gouwuche_qingqiu() {

        // A loading dialog is shown for the cart request. progresssDialogHide closes it once a
        // reply arrives or the request fails.
        Alert.customDialog(getActivity(), "正在加载网络");
        OkHttpClient mOkHttpClient = new com.squareup.okhttp.OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("itemId", id);
        builder.add("token", token);
        if (ping_boo) {
            builder.add("num", "" + shangpin_shuliang);
        } else {

            // This reads the bottles per box from the detail, which depends on the check in
            // onClick that the detail has loaded before box mode reaches here.
            builder.add("num","" + shangpin_shuliang*shangPinXiang.getData().getProductBoxNum());
        }


        builder.add("custPhone", phone);
        Request request = new Request.Builder()
                .url(StaticClass.url_tianjia_gouwcuhe)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("failure", "" + e.getMessage());
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the loading dialog is closed first, then a toast reports the
                        // failed add.
                        progresssDialogHide();
                        Toast.makeText(getActivity(), "添加购物车失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                if (json.length() != 0) {
                    // The same "<ht" check as in qingqiu catches an HTML reply; the page then
                    // closes the dialog and shows a toast.
                    String substring = json.substring(0, 3);
                    if (substring.equals("<ht")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                                progresssDialogHide();
                            }
                        });
                    } else {
                        Log.i("aaaaaaa", "添加购物车" + json);
                        Gson g = new Gson();
                        // The dialog is closed before the status is checked, so it closes for any
                        // JSON reply. Only status "1000" goes on to the success dialog.
                        progresssDialogHide();
                        TianJiaGouWuChe tianJiaGouWuChe = g.fromJson(json, TianJiaGouWuChe.class);
                        if (tianJiaGouWuChe.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dig();
                                }
                            });

                        }
                    }
                }

            }
        });
    }

    /**
     * Success notice with a single confirm button that only dismisses it.
     */
    private void dig() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("添加购物车成功");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Login prompt. Confirm dismisses the dialog and opens LoginActivity; cancel only dismisses
     * it.
     */
    private void Log_diglog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("确认跳转登录吗?");
        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent_login);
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

    /**
     * Alert.dialog is a static field shared through Alert. The null check covers the case where no
     * loading dialog has been created.
     */
    public void progresssDialogHide() {

        if (Alert.dialog != null)
            Alert.dialog.dismiss();

    }


    /**
     * Calls pushImageCycle on the banner when the fragment is destroyed. banner is set in initUi,
     * so it is non-null only once setContentView has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        banner.pushImageCycle();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
