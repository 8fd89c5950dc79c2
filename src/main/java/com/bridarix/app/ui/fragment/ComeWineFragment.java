/*
 * Shows a product listing screen with a banner carousel, a search box with its own results list,
 * four filter pop-up menus and a paged product list that supports refresh and load-more. When the
 * view is created, the fragment sends three category requests that fill the filter menus, one
 * banner request and the first page request. Each request runs through an OkHttp callback on a
 * background thread and posts its view changes through runOnUiThread. The filter fields and the
 * page counter pape are shared by qingqiu and shangla_qingqiu, which build the same form. The
 * filter bar shaixuan_lin3 moves between two containers as the scroll position crosses
 * searchLayoutTop, and xuanfu_bool records which container holds it so pop-ups open below the
 * right one.
 */
package com.bridarix.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarix.app.R;
import com.bridarix.app.adapter.laijiu.SousouAdapter;
import com.bridarix.app.adapter.paixu.PaiXuAdapter;
import com.bridarix.app.adapter.paixu.PaiXu_ShangPinAdapter;
import com.bridarix.app.bean.SouSuo;
import com.bridarix.app.bean.laijiu_fenlei.LaiJiu_GuoJiaFenLei;
import com.bridarix.app.bean.laijiu_fenlei.LunBoInfo;
import com.bridarix.app.bean.laijiu_fenlei.ShangPinLieBiao;
import com.bridarix.app.bean.laijiu_fenlei.YiJianLaiJiuInfo;
import com.bridarix.app.lunbo.ADInfo;
import com.bridarix.app.lunbo.ImageCycleView;
import com.bridarix.app.ui.activity.impl.gouwuche.GouWuCheActivity;
import com.bridarix.app.ui.activity.impl.laijiu.LaiJiu_ShangPinXiang_Activity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.GridviewForScrollview;
import com.bridarix.app.util.ImageLoadingUtils;
import com.bridarix.app.util.ListViewForScrollView;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.util.xuanfu.MyScrollView;
import com.bridarix.app.view.RefreshHelpCopy;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zxing.CaptureActivity;

/**
 * Acts as the click listener for the header and filter buttons and as the scroll listener for
 * MyScrollView. The slider and page-change interfaces are implemented with empty bodies.
 */
public class ComeWineFragment extends BaseFragment implements View.OnClickListener, MyScrollView.OnScrollListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    /**
     * Found in initBGA. The product list callbacks call endRefreshing on it, so its indicator
     * stays up until a list response or failure arrives.
     */
    BGARefreshLayout bgaRefreshLayout;
    private View view;
    private GridviewForScrollview gvwine;
    private TextView guojia_te;
    private ImageCycleView banner;
    /**
     * Banner entries built from the comma-separated picture URLs of the first banner record and
     * passed to the ImageCycleView. Entries are appended here and are not cleared by anything in
     * this class.
     */
    private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
    private TextView yuanliao_te;
    private View footView;
    private ProgressBar footview_progressbar;
    private TextView footview_te;
    private TextView jiulei_te;
    private TextView zhonghe_te;
    private RelativeLayout laijiu_quanbu_re;
    private MyScrollView myScrollView;
    private RelativeLayout laijiu_re4;
    private LinearLayout shaixuan_lin1;
    private LinearLayout shaixuan_lin2;
    private LinearLayout shaixuan_lin3;
    private LinearLayout laijiu_re;
    /**
     * Scroll threshold in pixels, taken from the bottom edge of laijiu_re. onScroll compares the
     * scroll offset with it. It is refreshed in list callbacks, onWindowFocusChanged and
     * onHiddenChanged because the bottom edge is only known after layout.
     */
    private int searchLayoutTop;
    private ListViewForScrollView mListView;
    /**
     * Rows from the latest successful search. The search list's click handler reads it by
     * position, so it must match the adapter set on shoushuo_lv.
     */
    private List<SouSuo.DataBean> sousou_list;
    private ListView shoushuo_lv;
    /**
     * Static, so it refers to the search box of whichever view initUi built last. Other classes
     * can read it without holding this fragment.
     */
    public static EditText laijiu_ed;
    public int stype = 0;
    /**
     * Handles only messages whose what is 1 and shows two toasts. Any other message code falls
     * through to the superclass.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Log.i("aaa", "演示");
                Toast.makeText(getActivity(), "获取轮播信息1", Toast.LENGTH_SHORT).show();
                Toast.makeText(getActivity(), "获取轮播信息失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Result of splitting the first banner record's picUrl on commas. It is null when that URL is
     * null.
     */
    private String[] images;
    private List<YiJianLaiJiuInfo.DataBean.CasualBean> casual;
    private List<YiJianLaiJiuInfo.DataBean.HotBean> hot;
    private List<YiJianLaiJiuInfo.DataBean.RecommendBean> recommend;
    /**
     * Page number sent as the page field. Refresh and every filter pick reset it to 1, loadMore
     * increments it before the request, and a failed load-more decrements it. For example, after
     * two load-mores it is 3; if the next request fails it becomes 4 and then returns to 3.
     */
    private int pape = 1;
    /**
     * Rows currently backing mListView. It is null until the first list response with status 1000,
     * and the product click handler reads it by position.
     */
    private List<ShangPinLieBiao.DataBean.RowsBean> list;
    /**
     * Filter values used by both list requests. zhonghe_id is sent as priceOrderType, guojia_id as
     * country and yuanliao_id as material, and jiulei_id is mapped to a type code. Choosing
     * position 0 in a menu restores "0", or the empty string for yuanliao_id.
     */
    private String zhonghe_id = "0";
    private String guojia_id = "0";
    private String jiulei_id = "0";
    private String yuanliao_id = "";
    /**
     * Created when the first non-empty page arrives. qingqiu replaces it on each successful
     * non-empty reload, and shangla_qingqiu notifies it after appending rows.
     */
    private PaiXu_ShangPinAdapter adapter = null;
    //综合显示选中的位置
    int zhongheSelected = -1;
    //国家显示选中的位置
    int guojiaSelected = -1;
    //酒类显示选中的位置
    int jieleiSelected = -1;
    //原料显示选中的位置
    int yuanliaoSelected = -1;
    /**
     * Menu contents for the country, drink-type and material filters. Each category callback first
     * adds a leading entry with id 0 and then the server data, so position 0 is the reset choice
     * and real categories start at position 1.
     */
    private List<LaiJiu_GuoJiaFenLei.DataBean> guojia_list = new ArrayList<LaiJiu_GuoJiaFenLei.DataBean>();
    private List<LaiJiu_GuoJiaFenLei.DataBean> jiulei_list = new ArrayList<LaiJiu_GuoJiaFenLei.DataBean>();
    private List<LaiJiu_GuoJiaFenLei.DataBean> pinzhong_list = new ArrayList<LaiJiu_GuoJiaFenLei.DataBean>();
    /**
     * True while shaixuan_lin3 sits in shaixuan_lin1 and false while it sits in shaixuan_lin2.
     * popupWindow_she uses it to choose the pop-up anchor.
     */
    private boolean xuanfu_bool = true;

    /**
     * Android recreates fragments through a public no-argument constructor, so none of the setup
     * happens here.
     */
    public ComeWineFragment() {

    }

    /**
     * Inflates the layout and starts all network work. The three category requests only fill
     * lists, so they can run before the views are bound. requestPic and qingqiu come after initUi
     * and initBGA because their callbacks use banner, laijiu_re, mListView and bgaRefreshLayout,
     * which those two methods assign.
     */
    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_comewine, container, false);
        // The banner's displayImage calls ImageLoader.getInstance(), so the loader must be set up
        // before any banner image is shown.
        ImageLoadingUtils.initImageLoader(getActivity());
        //给国家分类赋值
        guojia_qingqiu();
        //给原料分类赋值
        yuanliao_qingqiu();
        //给酒类分类赋值
        jiulei_qingqiu();
        // Binds the views and listeners that the banner and list callbacks below depend on.
        initUi(view);
        initBGA(view);
        //获取轮播信息
        requestPic();
        //进行商品列表请求
        qingqiu();
        return view;
    }

    /**
     * Loads page pape with the current filters and replaces the visible list. On status 1000 with
     * rows, it builds a new adapter over the new rows. On status 1000 with no rows, it hides the
     * list. Any other status shows the server message, and every path ends the refresh indicator
     * except a failure after the fragment has detached.
     */
    private void qingqiu() {
        //初始化okhttp对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建Formbody，添加参数
        FormEncodingBuilder builder = new FormEncodingBuilder();
        //种类
        Log.i("aaaaa", "种类" + jiulei_id);
        // Maps jiulei_id to the type field. The ids "8" to "12" become "1" to "5", and "0" becomes
        // "0". For example, a selected entry with id 10 sends type=3. Any other id adds no type
        // field at all.
        if (jiulei_id.equals("8")) {
            builder.add("type", "1");
        }
        if (jiulei_id.equals("9")) {
            builder.add("type", "2");
        }
        if (jiulei_id.equals("10")) {
            builder.add("type", "3");
        }
        if (jiulei_id.equals("11")) {
            builder.add("type", "4");
        }
        if (jiulei_id.equals("12")) {
            builder.add("type", "5");
        }
        if (jiulei_id.equals("0")) {
            builder.add("type", "0");
        }
        //国家id
        builder.add("country", guojia_id);
        Log.i("aaaaa", "国家id" + guojia_id);
        //综合id
        builder.add("priceOrderType", zhonghe_id);
        Log.i("aaaaa", "综合id" + zhonghe_id);
        //原料id
        builder.add("material", yuanliao_id);
        Log.i("aaaaa", "原料id" + yuanliao_id);
        //页数
        builder.add("page", "" + pape);
        Log.i("aaaaa", "页数" + pape);

        // POSTs the form to url_fenlei plus "/list". The fields are type when mapped, then
        // country, priceOrderType, material and page.
        Request request = new Request.Builder()
                .url(StaticClass.url_fenlei + "/list")
                .post(builder.build())
                .build();
        // enqueue returns at once, and OkHttp calls the callback on a background thread, so every
        // view change below is posted with runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure the threshold is refreshed and the refresh indicator ends with a
                // toast. The list is left as it is.
                searchLayoutTop = laijiu_re.getBottom();
                // getActivity() returns null once the fragment is detached, and the toast and
                // indicator update are then skipped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgaRefreshLayout.endRefreshing();
                        Toast.makeText(getActivity(), "获取商品信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the detach check, so the response is consumed in every
                // case.
                final String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                // An empty body only ends the refresh indicator and leaves the list as it was.
                if (json.length() != 0) {
                    // A body whose first three characters are "<ht" is treated as an HTML page
                    // rather than JSON and only produces a toast.
                    String sub = json.substring(0, 3);
                    if (!sub.equals("<ht")) {
                        Log.i("aaaaaaa", "商品列表" + json);
                        Gson g = new Gson();
                        final ShangPinLieBiao shangPinLieBiao = g.fromJson(json, ShangPinLieBiao.class);
                        searchLayoutTop = laijiu_re.getBottom();
                        // "1000" is the success status checked by every response handler in this
                        // class. Other statuses show the server's msg text.
                        if (shangPinLieBiao.getStatus().equals("1000")) {
                            // list is replaced by the rows of a successful response only.
                            // Load-more appends into this same object, and the item click reads
                            // it by position.
                            list = shangPinLieBiao.getData().getRows();
                            // A new adapter is built in both branches so that it wraps the list
                            // object just assigned. Notifying the old adapter would keep it
                            // pointing at the previous rows.
                            if (list.size() != 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bgaRefreshLayout.endRefreshing();
                                        mListView.setVisibility(View.VISIBLE);
                                        if (adapter == null) {
                                            adapter = new PaiXu_ShangPinAdapter(getActivity(), list);
                                            mListView.setAdapter(adapter);
                                        } else {
                                            adapter = new PaiXu_ShangPinAdapter(getActivity(), list);
                                            mListView.setAdapter(adapter);
                                        }
                                    }
                                });
                            } else {
                                // With no rows on this page, the list view is hidden. The filter
                                // bar and banner stay visible, so the user can pick another
                                // filter.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bgaRefreshLayout.endRefreshing();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        mListView.setVisibility(View.GONE);

                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bgaRefreshLayout.endRefreshing();
                                    Toast.makeText(getActivity(), shangPinLieBiao.getMsg(), Toast.LENGTH_LONG).show();

                                }
                            });
                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bgaRefreshLayout.endRefreshing();
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bgaRefreshLayout.endRefreshing();
                        }
                    });
                }

            }
        });
    }

    /**
     * Load-more request. It sends the same fields as qingqiu, except that jiulei_id "0" adds no
     * type field, and it appends the returned rows to list. loadMore has already incremented pape
     * and shown the footer before this runs.
     */
    private void shangla_qingqiu() {
        //初始化okhttp对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建Formbody，添加参数
        FormEncodingBuilder builder = new FormEncodingBuilder();
        //种类
        Log.i("aaaaa", "种类" + jiulei_id);
        if (jiulei_id.equals("8")) {
            builder.add("type", "1");
        }
        if (jiulei_id.equals("9")) {
            builder.add("type", "2");
        }
        if (jiulei_id.equals("10")) {
            builder.add("type", "3");
        }
        if (jiulei_id.equals("11")) {
            builder.add("type", "4");
        }
        if (jiulei_id.equals("12")) {
            builder.add("type", "5");
        }
        //国家id
        builder.add("country", guojia_id);
        Log.i("aaaaa", "国家id" + guojia_id);
        //综合id
        builder.add("priceOrderType", zhonghe_id);
        Log.i("aaaaa", "综合id" + zhonghe_id);
        //原料id
        builder.add("material", yuanliao_id);
        Log.i("aaaaa", "原料id" + yuanliao_id);
        //页数
        builder.add("page", "" + pape);
        Log.i("aaaaa", "页数" + pape);

        Request request = new Request.Builder()
                .url(StaticClass.url_fenlei + "/list")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page was not loaded, so the next load-more asks for it again.
                        pape--;
                        // The footer's loading row is removed because nothing was appended.
                        footView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "获取商品信息失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (getActivity() == null) {
                    return;
                }
                // The footer is hidden for every response before parsing. The empty-page branch
                // shows it again with its end-of-data text.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        footView.setVisibility(View.GONE);
                    }
                });

                final String json = response.body().string();
                if (json.length() != 0) {
                    String sub = json.substring(0, 3);
                    if (!sub.equals("<ht")) {
                        Log.i("aaaaaaa", "商品列表" + json);
                        Gson g = new Gson();
                        final ShangPinLieBiao shangPinLieBiao = g.fromJson(json, ShangPinLieBiao.class);
                        if (shangPinLieBiao.getStatus().equals("1000")) {
                            // Rows are appended to the same list object that the current adapter
                            // wraps, so notifyDataSetChanged shows them under the earlier pages.
                            // For example, 10 rows from page 1 plus 10 from page 2 leave 20 rows,
                            // and the footer sits at position 20.
                            if (shangPinLieBiao.getData().getRows().size() != 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adapter == null) {
                                            adapter = new PaiXu_ShangPinAdapter(getActivity(), list);
                                            mListView.setAdapter(adapter);
                                            bgaRefreshLayout.endRefreshing();
                                        } else {
                                            list.addAll(shangPinLieBiao.getData().getRows());
                                            adapter.notifyDataSetChanged();
                                            bgaRefreshLayout.endRefreshing();
                                        }

                                    }
                                });
                            } else {
                                // An empty page shows the footer again with the progress bar
                                // hidden and an end-of-data text. pape keeps the empty page's
                                // number, so the next load-more asks for the page after it.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bgaRefreshLayout.endRefreshing();
                                        footView.setVisibility(View.VISIBLE);
                                        footview_progressbar.setVisibility(View.GONE);
                                        footview_te.setText("没有更多数据了");
                                        Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            // A non-success status only shows the server message. The refresh
                            // indicator is not ended on this path.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), shangPinLieBiao.getMsg(), Toast.LENGTH_LONG).show();

                                }
                            });
                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bgaRefreshLayout.endRefreshing();
                        }
                    });
                }

            }
        });
    }

    /**
     * Dismisses the shared static Alert.dialog when one has been set. The drink-type and country
     * callbacks call it when they receive an HTML body.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }


    /**
     * GETs the banner data. On success, every URL in the first record's comma-separated picUrl
     * becomes one ADInfo. Failure, an empty body, an HTML body and empty data all set the fallback
     * background R.mipmap.ba instead.
     */
    private void requestPic() {

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(StaticClass.url_laijiu_lunbo)
                .build();


        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (getActivity() == null) {
                    return;
                }
                // The fallback background is set on the main thread because banner is a view.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                banner.setBackgroundResource(R.mipmap.ba);
                            }
                        });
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
                    String sub = json.substring(0, 3);
                    if (!sub.equals("<ht")) {
                        Gson gson = new Gson();
                        Log.i("aaaaa", "轮播信息返回" + json);
                        // Parsed on the background thread. Only the extracted data list is passed
                        // into the UI runnable.
                        LunBoInfo lunBoInfo = gson.fromJson(json, LunBoInfo.class);
                        final List<LunBoInfo.DataBean> data = lunBoInfo.getData();

                        getActivity().runOnUiThread(new Runnable() {

                            @Override

                            public void run() {

                                // No data gets the same fallback background as a failure.
                                if (data == null || data.isEmpty()) {
                                    banner.setBackgroundResource(R.mipmap.ba);
                                    return;
                                }
                                // Only the first banner record is read. For example, a picUrl of
                                // "a.jpg,b.jpg" gives two ADInfo entries with contents "top-->0"
                                // and "top-->1".
                                String image = data.get(0).getPicUrl();
                                if (image != null) {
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
                                // Hands the entries to the carousel together with
                                // mAdCycleViewListener, which loads each URL into its ImageView.
                                banner.setImageResources(infos, mAdCycleViewListener);
                            }
                        });

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                banner.setBackgroundResource(R.mipmap.ba);
                            }
                        });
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
     * Carousel callbacks. Image clicks do nothing, and each image is fetched through the Universal
     * Image Loader singleton that was set up in setContentView.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {


        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(imageURL, imageView);
        }

    };


    /**
     * Finds the header, filter, search and list views and attaches their listeners. The search box
     * switches between two states. With text submitted, the results list shoushuo_lv replaces
     * laijiu_quanbu_re. With the text cleared, laijiu_quanbu_re comes back.
     */
    private void initUi(View view) {

        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl);
        rl.setOnClickListener(this);
        banner = (ImageCycleView) view.findViewById(R.id.banners);
        //综合
        LinearLayout zhonghe_lin = (LinearLayout) view.findViewById(R.id.shaixuan_activity_zhonghe_lin);
        //国家
        LinearLayout guojia_lin = (LinearLayout) view.findViewById(R.id.shaixuan_activity_guojia_lin);
        //酒类
        LinearLayout jiulei_lin = (LinearLayout) view.findViewById(R.id.shaixuan_activity_jiulei_lin);
        //原料
        LinearLayout yuanliao_lin = (LinearLayout) view.findViewById(R.id.shaixuan_activity_yuanliao_lin);
        //综合
        zhonghe_te = (TextView) view.findViewById(R.id.shaixuan_activity_zhonghe_te);
        //国家
        guojia_te = (TextView) view.findViewById(R.id.shaixuan_activity_guojia_te);
        //酒类
        jiulei_te = (TextView) view.findViewById(R.id.shaixuan_activity_jiulei_te);
        //原料
        yuanliao_te = (TextView) view.findViewById(R.id.shaixuan_activity_yuanliao_te);

        // shaixuan_lin1 and shaixuan_lin2 are the two possible parents of the filter bar
        // shaixuan_lin3. onScroll moves the bar between them.
        shaixuan_lin1 = (LinearLayout) view.findViewById(R.id.shaixuan_activity_lin1);

        shaixuan_lin2 = (LinearLayout) view.findViewById(R.id.shaixuan_activity_lin2);

        shaixuan_lin3 = (LinearLayout) view.findViewById(R.id.shaixuan_activity_lin3);

        //搜索
        laijiu_re = (LinearLayout) view.findViewById(R.id.laijiu_re);

        // Scroll offsets from this view drive onScroll and the filter bar move.
        myScrollView = (MyScrollView) view.findViewById(R.id.MyScrollView);
        myScrollView.setOnScrollListener(this);
        //搜索框
        laijiu_ed = (EditText) view.findViewById(R.id.laijiu_ed);
        laijiu_ed.setImeOptions(EditorInfo.IME_ACTION_SEARCH);  //设置软键盘中搜索
        laijiu_ed.setInputType(InputType.TYPE_CLASS_TEXT);      //设置搜索内容为字符串
        laijiu_ed.setSingleLine(true); //设置单行
        laijiu_re4 = (RelativeLayout) view.findViewById(R.id.laijiu_re4);

        RelativeLayout gouwuche = (RelativeLayout) view.findViewById(R.id.laijiu_gouwuche);
        laijiu_quanbu_re = (RelativeLayout) view.findViewById(R.id.laijiu_quanbu_re);
        shoushuo_lv = (ListView) view.findViewById(R.id.laijiu_shoushou_lv);
        // A search key press with non-empty text sends the query and shows the results list while
        // hiding laijiu_quanbu_re and laijiu_re4. Empty text does nothing. Returning false leaves
        // the event unconsumed, so the editor's default action handling still runs.
        laijiu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (laijiu_ed.getText().toString().length() != 0) {
                        shousou_qingqiu();
                        laijiu_quanbu_re.setVisibility(View.GONE);
                        shoushuo_lv.setVisibility(View.VISIBLE);
                        laijiu_re4.setVisibility(View.GONE);
                    }
                    return false;
                }
                return false;
            }
        });
        laijiu_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the box restores the main content and hides both the results list and
                // the no-results view laijiu_re4. Typing new text does not search until the search
                // key is pressed.
                if (laijiu_ed.getText().length() == 0) {
                    laijiu_quanbu_re.setVisibility(View.VISIBLE);
                    shoushuo_lv.setVisibility(View.GONE);
                    laijiu_re4.setVisibility(View.GONE);
                }
            }
        });
        gouwuche.setOnClickListener(this);
        zhonghe_lin.setOnClickListener(this);
        guojia_lin.setOnClickListener(this);
        jiulei_lin.setOnClickListener(this);
        yuanliao_lin.setOnClickListener(this);
        mListView = (ListViewForScrollView) view.findViewById(R.id.shaixxuan_activity_gv);
        //进行加载更多 的适配器
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_footview, null);
        // The footer is added once, as the last row of mListView, and stays hidden until loadMore
        // shows it.
        mListView.addFooterView(footView);
        footView.setVisibility(View.GONE);
        footview_te = (TextView) footView.findViewById(R.id.footview_te);
        footview_progressbar = (ProgressBar) footView.findViewById(R.id.footview_progressbar);
        // Product rows open the detail screen for the tapped row.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row comes after the last product and opens nothing.
                if (position >= list.size()) {
                    return;
                }
                //跳转商品详情
                Intent intentxiangqing = new Intent(getActivity(), LaiJiu_ShangPinXiang_Activity.class);
                // The product id is passed as a String extra under the key "id".
                intentxiangqing.putExtra("id", "" + list.get(position).getProductId());
                Log.i("aaaa", "跳转id筛选activity" + list.get(position).getProductId());
                startActivity(intentxiangqing);
            }
        });
        // Search result rows open the same detail screen, reading sousou_list at the tapped
        // position.
        shoushuo_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转商品详情
                Intent intentxiangqing = new Intent(getActivity(), LaiJiu_ShangPinXiang_Activity.class);
                intentxiangqing.putExtra("id", "" + sousou_list.get(position).getProductId());
                Log.i("aaaa", "跳转id筛选activity" + sousou_list.get(position).getProductId());
                startActivity(intentxiangqing);
            }
        });

        // Moves initial focus to the banner instead of another focusable view in the layout.
        // onHiddenChanged repeats this when the fragment is shown again.
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
    }

    /**
     * POSTs the search box text as the name field to url_sousuo. On status 1000 with rows, it
     * shows them through a SousouAdapter that also receives the query text. With no rows, it shows
     * laijiu_re4 and hides the results list.
     */
    private void shousou_qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        //搜索的内容
        builder.add("name", laijiu_ed.getText().toString());
        Request request = new Request.Builder()
                .url(StaticClass.url_sousuo)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed search only refreshes the scroll threshold. No message is shown and the
                // visible views stay as they were.
                searchLayoutTop = laijiu_re.getBottom();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Log.i("aaaaaaa", "搜索返回" + json);
                if (getActivity() == null) {
                    return;
                }
                if (json.length() != 0) {
                    String sub = json.substring(0, 3);
                    if (!sub.equals("<ht")) {

                        Gson g = new Gson();
                        final SouSuo SouSuoret = g.fromJson(json, SouSuo.class);
                        if (SouSuoret.getStatus().equals("1000")) {
                            // Stored before the UI update so the results click handler reads the
                            // same rows that the adapter shows.
                            sousou_list = SouSuoret.getData();
                            if (sousou_list.size() != 0) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        laijiu_re4.setVisibility(View.GONE);
                                        shoushuo_lv.setVisibility(View.VISIBLE);
                                        BaseAdapter adapter = new SousouAdapter(getActivity(), sousou_list, laijiu_ed.getText().toString());
                                        shoushuo_lv.setAdapter(adapter);
                                    }
                                });
                            } else {
                                //搜索不到
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        laijiu_re4.setVisibility(View.VISIBLE);
                                        shoushuo_lv.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Toast.makeText(getActivity(), SouSuoret.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bgaRefreshLayout.endRefreshing();
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ;
                        }
                    });
                }
            }
        });
    }

    /**
     * The slider and page-change callbacks required by the implemented interfaces do nothing here.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Keeps the filter bar reachable while scrolling. At or above the threshold it sits in
     * shaixuan_lin1, and past it it moves into shaixuan_lin2. For example, with searchLayoutTop
     * 400, scrollY 401 moves it into shaixuan_lin2 and sets xuanfu_bool to false, and scrolling
     * back to 400 returns it.
     */
    @Override
    public void onScroll(int scrollY) {
        if (scrollY <= searchLayoutTop) {
            // The parent checks stop repeated scroll events from moving the bar again. Android
            // throws if addView receives a view that still has a parent, which is why removeView
            // comes first.
            if (shaixuan_lin3.getParent() != shaixuan_lin1) {
                shaixuan_lin2.removeView(shaixuan_lin3);
                shaixuan_lin1.addView(shaixuan_lin3);
                xuanfu_bool = true;
            }
        } else {
            if (shaixuan_lin3.getParent() != shaixuan_lin2) {
                shaixuan_lin1.removeView(shaixuan_lin3);
                shaixuan_lin2.addView(shaixuan_lin3);
                xuanfu_bool = false;
            }
        }
    }

    /**
     * Passes the focus change on to the activity. When focus is gained, it records laijiu_re's
     * bottom edge as the threshold, because layout has finished by then and getBottom returns the
     * real position.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.getActivity().onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Log.i("aaaaaa", "获取顶部位置");
            Log.i("ssssss", "获取顶部位置");
            searchLayoutTop = laijiu_re.getBottom();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Wires the refresh layout to the list requests through RefreshHelpCopy. A refresh reloads
     * page 1 through qingqiu. A load-more advances pape and shows the footer in its loading state
     * before calling shangla_qingqiu.
     */
    public void initBGA(View view) {

        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga);

        RefreshHelpCopy refreshHelpCopy = new RefreshHelpCopy(bgaRefreshLayout, getActivity());

        refreshHelpCopy.initRefreshLayout(false);
        refreshHelpCopy.callBack(new RefreshHelpCopy.MyCall() {
            @Override
            public void refresh() {
                // The page resets before the reload, so the request asks for the first page with
                // the current filters.
                pape = 1;
                qingqiu();
            }

            @Override
            public void loadMore() {
                // The page is incremented before the request. The failure callback of
                // shangla_qingqiu undoes this step.
                pape++;
                footView.setVisibility(View.VISIBLE);
                footview_progressbar.setVisibility(View.VISIBLE);
                footview_te.setText("正在加载");
                shangla_qingqiu();
            }
        });
        // Shows the refresh indicator at start-up. The list callbacks end it.
        bgaRefreshLayout.beginRefreshing();


    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. The country, drink-type and material menus open only once
        // their category lists hold entries, and otherwise show a no-category toast. The sort menu
        // builds its own entries and is not checked.
        switch (v.getId()) {
            //综合
            case R.id.shaixuan_activity_zhonghe_lin:
                zhonghe_paopao();
                break;
            //国家
            case R.id.shaixuan_activity_guojia_lin:
                // These lists stay empty when a category request fails or returns an empty or HTML
                // body, so this toast is what the user sees in that case.
                if (guojia_list.size() != 0) {
                    guojia_paopao();
                } else {
                    Toast.makeText(getActivity(), "暂无分类", Toast.LENGTH_SHORT).show();
                }

                break;
            //酒类
            case R.id.shaixuan_activity_jiulei_lin:
                if (jiulei_list.size() != 0) {
                    jiulei_paopao();
                } else {
                    Toast.makeText(getActivity(), "暂无分类", Toast.LENGTH_SHORT).show();
                }

                break;
            //原料
            case R.id.shaixuan_activity_yuanliao_lin:
                if (pinzhong_list.size() != 0) {
                    yuanliao_paopao();
                } else {
                    Toast.makeText(getActivity(), "暂无分类", Toast.LENGTH_SHORT).show();
                }

                break;
            //开启扫码
            case R.id.rl:
                // Opens the scanner with request code 0.
                Intent openCameraIntent = new Intent(getActivity(),
                        CaptureActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
            //跳转到购物车
            case R.id.laijiu_gouwuche:
                Intent intent_gouwuche = new Intent(getActivity(), GouWuCheActivity.class);
                startActivity(intent_gouwuche);
                break;
        }

    }

    /**
     * Opens the country menu below the filter bar. Picking an entry sets guojia_id and the label,
     * resets pape to 1 and reloads the list.
     */
    private void guojia_paopao() {
        final View inflate = getActivity().getLayoutInflater().inflate(R.layout.paopao_zhonghe, null);
        ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);
        // A stored selection of 0 is passed to the adapter as -1, so the leading reset entry is
        // never given to the adapter as the selected position.
        if (guojiaSelected == 0) {
            guojiaSelected = -1;
        }
        PaiXuAdapter guojia_adapter = new PaiXuAdapter(getActivity(), guojia_list, guojiaSelected);
        paopao_zhonghe_lv.setAdapter(guojia_adapter);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // The pop-up spans the full display width and wraps its content height.
        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_she(popupWindow);
        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 restores the "0" id and the default label. Any other position copies
                // that entry's id and name. For example, picking position 2 whose id is 5 sends
                // country=5 on the reload.
                guojiaSelected = position;
                pape = 1;

                if (position == 0) {
                    guojia_te.setText("国家");
                    guojia_id = "0";
                } else {
                    guojia_te.setText(guojia_list.get(position).getName());
                    guojia_id = "" + guojia_list.get(position).getId();
                }
                popupWindow.dismiss();
                qingqiu();
            }
        });
    }

    /**
     * Opens the drink-type menu. The chosen entry's id becomes jiulei_id, which qingqiu then maps
     * to a type code. For example, id 9 is sent as type=2.
     */
    private void jiulei_paopao() {
        final View inflate = getActivity().getLayoutInflater().inflate(R.layout.paopao_zhonghe, null);
        ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);
        if (jieleiSelected == 0) {
            jieleiSelected = -1;
        }
        PaiXuAdapter jiulei_adapter = new PaiXuAdapter(getActivity(), jiulei_list, jieleiSelected);
        paopao_zhonghe_lv.setAdapter(jiulei_adapter);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_she(popupWindow);
        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jieleiSelected = position;
                pape = 1;

                if (position == 0) {
                    jiulei_te.setText("酒类");
                    jiulei_id = "0";
                } else {
                    jiulei_te.setText(jiulei_list.get(position).getName());
                    jiulei_id = "" + jiulei_list.get(position).getId();
                }
                popupWindow.dismiss();
                qingqiu();
            }
        });
    }

    /**
     * Opens the material menu. Unlike the other menus, it stores the entry's name as yuanliao_id,
     * so material carries a name rather than a numeric id. Position 0 clears it to the empty
     * string.
     */
    private void yuanliao_paopao() {
        final View inflate = getActivity().getLayoutInflater().inflate(R.layout.paopao_zhonghe, null);
        ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);
        if (yuanliaoSelected == 0) {
            yuanliaoSelected = -1;
        }
        PaiXuAdapter yuanliao_adapter = new PaiXuAdapter(getActivity(), pinzhong_list, yuanliaoSelected);
        paopao_zhonghe_lv.setAdapter(yuanliao_adapter);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_she(popupWindow);
        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yuanliaoSelected = position;
                pape = 1;

                if (position == 0) {
                    yuanliao_te.setText("原料");
                    yuanliao_id = "";
                } else {
                    yuanliao_te.setText(pinzhong_list.get(position).getName());
                    yuanliao_id = pinzhong_list.get(position).getName();
                }
                popupWindow.dismiss();
                qingqiu();
            }
        });
    }

    /**
     * Opens the sort menu, which has three fixed entries with ids 0, 1 and 2. The chosen id is
     * sent as priceOrderType. Opening the menu resets pape and reloads the list before the pop-up
     * is shown.
     */
    private void zhonghe_paopao() {
        View inflate = getActivity().getLayoutInflater().inflate(R.layout.paopao_zhonghe, null);
        ListView paopao_zhonghe_lv = (ListView) inflate.findViewById(R.id.paopao_zhonghe_lv);
        final List<LaiJiu_GuoJiaFenLei.DataBean> list_paopao = new ArrayList<LaiJiu_GuoJiaFenLei.DataBean>();
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("综合排序", 0, 1));
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("新品", 1, 1));
        list_paopao.add(new LaiJiu_GuoJiaFenLei.DataBean("价格", 2, 1));
        // The 0 to -1 handling matches the other menus.
        if (zhongheSelected == 0) {
            zhongheSelected = -1;
        }
        PaiXuAdapter zhonghe_adapter = new PaiXuAdapter(getActivity(), list_paopao, zhongheSelected);
        paopao_zhonghe_lv.setAdapter(zhonghe_adapter);

        pape = 1;
        qingqiu();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_she(popupWindow);

        paopao_zhonghe_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zhongheSelected = position;
                pape = 1;

                // Choosing position 0 resets the sort and also clears the country, drink-type and
                // material filters and their labels. For example, after this choice the request
                // sends country=0, type=0, material empty and priceOrderType=0.
                if (position == 0) {
                    zhonghe_te.setText("综合");
                    zhonghe_id = "0";
                    guojia_id = "0";
                    jiulei_id = "0";
                    yuanliao_id = "";
                    guojia_te.setText("国家");
                    jiulei_te.setText("酒类");
                    yuanliao_te.setText("原料");
                } else {
                    // For positions 1 and 2, the entry's id is taken, so the request sends
                    // priceOrderType=1 or 2.
                    zhonghe_te.setText(list_paopao.get(position).getName());
                    zhonghe_id = "" + list_paopao.get(position).getId();
                }

                popupWindow.dismiss();
                qingqiu();

            }
        });
    }

    /**
     * Calls backgroundAlpha(1f) when a pop-up it is attached to closes, so the window returns to
     * full opacity.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Fills pinzhong_list for the material menu from url_fenlei plus "/getList" with type 3. The
     * leading id 0 entry and the server data are added on the background thread before the status
     * is checked. A failure adds nothing, so the menu stays closed.
     */
    private void yuanliao_qingqiu() {
        //初始化okhttp对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建Formbody，添加参数
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The type field selects which category list the server returns. This method uses 3,
        // jiulei_qingqiu uses 2 and guojia_qingqiu uses 1.
        builder.add("type", "3");

        Request request = new Request.Builder()
                .url(StaticClass.url_fenlei + "/getList")
                .post(builder.build())
                .build();
        //获取类型
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                if (json.length() != 0) {
                    String sub = json.substring(0, 3);
                    if (!sub.equals("<ht")) {
                        Log.i("aaaaaaa", "品种列表" + json);
                        Gson g = new Gson();
                        final LaiJiu_GuoJiaFenLei laiJiu_guoJiaFenLei = g.fromJson(json, LaiJiu_GuoJiaFenLei.class);
                        pinzhong_list.add(new LaiJiu_GuoJiaFenLei.DataBean("全部", 0, 0));
                        pinzhong_list.addAll(laiJiu_guoJiaFenLei.getData());
                        if (laiJiu_guoJiaFenLei.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fills jiulei_list for the drink-type menu in the same way, using type 2. An HTML body closes
     * Alert.dialog if one is showing.
     */
    private void jiulei_qingqiu() {
        //初始化okhttp对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建Formbody，添加参数
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "2");

        Request request = new Request.Builder()
                .url(StaticClass.url_fenlei + "/getList")
                .post(builder.build())
                .build();
        //获取类型
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                if (json.length() != 0) {
                    String sub = json.substring(0, 3);
                    if (!sub.equals("<ht")) {
                        Log.i("aaaaaaa", "酒类列表" + json);
                        Gson g = new Gson();
                        final LaiJiu_GuoJiaFenLei laiJiu_guoJiaFenLei = g.fromJson(json, LaiJiu_GuoJiaFenLei.class);
                        jiulei_list.add(new LaiJiu_GuoJiaFenLei.DataBean("全部", 0, 0));
                        jiulei_list.addAll(laiJiu_guoJiaFenLei.getData());
                        if (laiJiu_guoJiaFenLei.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progresssDialogHide();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Fills guojia_list for the country menu in the same way, using type 1. An HTML body closes
     * Alert.dialog if one is showing.
     */
    private void guojia_qingqiu() {
        //初始化okhttp对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //创建Formbody，添加参数
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type", "1");

        Request request = new Request.Builder()
                .url(StaticClass.url_fenlei + "/getList")
                .post(builder.build())
                .build();
        //获取类型
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                if (json.length() != 0) {
                    String sub = json.substring(0, 3);
                    if (!sub.equals("<ht")) {
                        Log.i("aaaaaaa", "国家分类" + json);
                        Gson g = new Gson();
                        final LaiJiu_GuoJiaFenLei laiJiu_guoJiaFenLei = g.fromJson(json, LaiJiu_GuoJiaFenLei.class);
                        guojia_list.add(new LaiJiu_GuoJiaFenLei.DataBean("全部", 0, 0));
                        guojia_list.addAll(laiJiu_guoJiaFenLei.getData());
                        if (laiJiu_guoJiaFenLei.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                progresssDialogHide();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows a menu pop-up. Focusable, outside-touchable and given a background, it closes when the
     * user taps outside it. It drops below whichever container currently holds the filter bar, so
     * the menu opens under the visible bar.
     */
    private void popupWindow_she(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (xuanfu_bool) {
            popupWindow.showAsDropDown(shaixuan_lin1);
        } else {
            popupWindow.showAsDropDown(shaixuan_lin2);
        }
    }

    /**
     * Sets the alpha of the activity's window attributes and applies them. A value of 1f is fully
     * opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * When the fragment becomes visible again, it refocuses the banner, re-reads the threshold and
     * scrolls to the top. It then places the filter bar with the same rule as onScroll.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Log.i("aaaa", "来酒显示隐藏");
            banner.setFocusable(true);
            banner.setFocusableInTouchMode(true);
            banner.requestFocus();
            searchLayoutTop = laijiu_re.getBottom();
            myScrollView.scrollTo(0, 0);
            // After scrollTo(0, 0), the scroll offset is 0, so with a non-negative threshold the
            // bar goes back into shaixuan_lin1 and xuanfu_bool becomes true.
            if (myScrollView.getScrollY() <= searchLayoutTop) {
                if (shaixuan_lin3.getParent() != shaixuan_lin1) {
                    shaixuan_lin2.removeView(shaixuan_lin3);
                    shaixuan_lin1.addView(shaixuan_lin3);
                    xuanfu_bool = true;
                }
            } else {
                if (shaixuan_lin3.getParent() != shaixuan_lin2) {
                    shaixuan_lin1.removeView(shaixuan_lin3);
                    shaixuan_lin2.addView(shaixuan_lin3);
                    xuanfu_bool = false;
                }
            }
        }
    }

    /**
     * banner is assigned in initUi, so this cleanup expects the view to have been created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止轮播
        banner.pushImageCycle();
    }
}
