/*
 * Shows a feed of friends' posts in a RecyclerView inside a pull-to-refresh layout, with the
 * user's name and avatar above it. initBGA wires the refresh and load-more callbacks. A refresh
 * resets page to 1 and runs qingqiu, which replaces the list and adapter with the first page,
 * together with request, which fills pi and the header. Load-more raises page and runs
 * shanglai_fenye_qingqiu, which appends to the same list or steps page back. update puts a
 * just-published post at the top using pi, and every network callback posts its view changes
 * through runOnUiThread.
 */
package com.bridarix.app.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bridarix.app.R;
import com.bridarix.app.adapter.friend.Friend_Adapter;
import com.bridarix.app.bean.PersonInfo;
import com.bridarix.app.bean.friend.Friend_liebiao;
import com.bridarix.app.ui.activity.impl.fridend.Friend_FaBu_Activity;
import com.bridarix.app.ui.activity.impl.main.personal.PersonalActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ImageLoadingUtils;
import com.bridarix.app.util.MyScrollview;
import com.bridarix.app.util.RecyclerView_FenGe.DividerItemDecoration;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
import com.bridarix.app.view.CircleImageView;
import com.bridarix.app.view.RefreshHelpCopy;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 酒友圈
 */

public class WineFriendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so it holds the scroll view of the most recently built instance and can be reached
     * from other classes; initUi sets it and onHiddenChanged reads it.
     */
    public static MyScrollview winefriend_fragment_scrollview;
    private TextView name;

    private CircleImageView tou_im;
    BGARefreshLayout bgaRefreshLayout;
    private RecyclerView mListView;
    /**
     * Stays null until request parses a response, and is kept even when the status is not "1000".
     * It is read both by update and by the header code in request.
     */
    private PersonInfo pi = null;
    private RelativeLayout header;
    /**
     * The page number that load-more asks for. Refresh sets it to 1, and loadMore raises it before
     * the request. Each path that appends nothing lowers it again. For example, 2 becomes 3, an
     * empty reply brings it back to 2, and the next load-more asks for 3 again.
     */
    private int page = 1;

    /**
     * qingqiu rebuilds it each time it receives data, and update rebuilds it when it creates a
     * list. notifyDataSetChanged can show appended rows because the adapter keeps the same list
     * object that the other methods change.
     */
    private RecyclerView.Adapter adapter = null;
    /**
     * Null until qingqiu receives a non-empty page or update creates it. qingqiu replaces it
     * outright, while load-more and update add to it in place.
     */
    private List<Friend_liebiao.DataBean> list;
    /**
     * The load-more progress view. loadMore shows it, and it is hidden on the UI thread once a
     * load-more response is handled.
     */
    private RelativeLayout xiala_jindutiao;
    private boolean isInit = false;


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        initUi(view);
        mListView.setFocusable(false);
        //下拉刷新
        initBGA(view);


        return view;
    }

    /*
    把新发布的内容插入列表顶部
     */
    public void update(ArrayList<String> imagePaths, String content, String adress) {
        String image_str = "";
        // Joins the paths with commas and no trailing separator: ["a.jpg", "b.jpg"] gives
        // "a.jpg,b.jpg", and an empty list leaves "".
        for (int i = 0; i < imagePaths.size(); i++) {


            if (i == 0) {
                image_str = imagePaths.get(i);
            } else {
                image_str = image_str + "," + imagePaths.get(i);
            }
        }

        // Before any refresh has filled the list (an empty feed or a failed load), the new post
        // starts a list of its own.
        if (list == null) {
            list = new ArrayList<>();
            mListView.setAdapter(adapter = new Friend_Adapter(getActivity(), list, this));
        }
        // These checks look only at whether the name and avatar are null, and each inserts at
        // index 0 so the new post appears at the top. Without the profile (its request failed or
        // has not returned) the post goes in without name and avatar. The image is passed as
        // getCustImg() + "", so a non-null value arrives as a string.
        boolean noProfile = pi == null || pi.getData() == null;
        // Exactly one of the three branches runs for any state of pi, so each call adds one row.
        // With no profile, or a null avatar, the first branch runs. With an avatar but no name,
        // the second runs. With both, the third runs.
        if (noProfile || pi.getData().getCustImg() == null) {
            Log.i("aaa", "if1" + image_str);
            list.add(0, new Friend_liebiao.DataBean(adress, 0, 0, content, image_str, "1分钟前", 0, noProfile ? null : pi.getData().getCustName(), null, "0","1分钟前"));
        }
        if (!noProfile && pi.getData().getCustName() == null && pi.getData().getCustImg() != null) {
            Log.i("aaa", "if2" + image_str);
            list.add(0, new Friend_liebiao.DataBean(adress, 0, 0, content, image_str, "1分钟前", 0, null, pi.getData().getCustImg() + "", "0" ,"1分钟前"));
        }

        if (!noProfile && pi.getData().getCustName() != null && pi.getData().getCustImg() != null) {
            Log.i("aaa", "if3" + image_str);
            list.add(0, new Friend_liebiao.DataBean(adress, 0, 0, content, image_str, "1分钟前", 0, pi.getData().getCustName(), pi.getData().getCustImg() + "", "0" ,"1分钟前"));
        }


        // The adapter reads the same list object, so notifying it is enough to show the inserted
        // row at the top.
        adapter.notifyDataSetChanged();

    }

    //请求网络列表
    public void qingqiu(final int page1) {
        Alert.customDialog(getActivity(), "正在加载网络");

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", SpUtils.getInstance(getActivity()).getString("token", ""));
        builder.add("page", page1 + "");

        Log.i("aaaaa", "页数" + page1);
        Request request = new Request.Builder()
                .url(StaticClass.url_jiuyouquan_liebiao)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaa", "酒友圈请求失败");
                // OkHttp runs callbacks off the main thread, so view changes are posted with
                // runOnUiThread. Once the user has left the screen there is nothing to update.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgaRefreshLayout.endRefreshing();
                    }
                });
                progresssDialogHide();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read to a string on OkHttp's thread, before checking whether the
                // fragment is still attached.
                String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgaRefreshLayout.endRefreshing();
                    }
                });
                Log.i("aaaa", "酒友圈展1示" + json);

                progresssDialogHide();
                // An empty body skips parsing, and the dialog is still hidden below.
                if (json.length() != 0) {
                    // A body whose first three characters are "<ht", such as an HTML page, is not
                    // parsed as JSON; the user gets a short toast instead.
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson gson = new Gson();
                        Log.i("aaaa", "酒友圈展示" + json);

                        Friend_liebiao friend_liebiao = gson.fromJson(json, Friend_liebiao.class);

                        if (friend_liebiao.getStatus().equals("1000")) {
                            if (friend_liebiao.getData() != null && friend_liebiao.getData().size() != 0) {
                                // The field is replaced here on the callback thread, and the
                                // adapter is built from it on the UI thread in the next step.
                                list = friend_liebiao.getData();
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A fresh adapter drops the old rows, so a refresh never
                                        // mixes pages. Later appends and inserts change this same
                                        // list through this adapter.
                                        mListView.setAdapter(adapter = new Friend_Adapter(getActivity(), list, WineFriendFragment.this));

                                    }
                                });
                            }
                        }

                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "数据偷懒了", Toast.LENGTH_SHORT).show();


                            }
                        });

                    }
                }


                progresssDialogHide();

            }
        });

    }

    //加载更多的方法
    public void shanglai_fenye_qingqiu() {

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", SpUtils.getInstance(getActivity()).getString("token", ""));
        builder.add("page", page + "");

        Log.i("aaaaa", "页数" + page);
        Request request = new Request.Builder()
                .url(StaticClass.url_jiuyouquan_liebiao)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaa", "酒友圈请求失败");
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the layout's load-more state whatever the outcome, so the user
                        // can pull for more again.
                        bgaRefreshLayout.endLoadingMore();
                    }
                });

                // The failed page was never shown, so the counter returns to the last page that
                // was loaded.
                page--;
                progresssDialogHide();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }


                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgaRefreshLayout.endLoadingMore();
                    }
                });

                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {

                        Gson gson = new Gson();
                        Log.i("aaaa", "酒友圈展示" + json);

                        progresssDialogHide();
                        Friend_liebiao friend_liebiao = gson.fromJson(json, Friend_liebiao.class);

                        // Any status other than "1000" adds nothing and steps page back without a
                        // message.
                        if (friend_liebiao.getStatus().equals("1000")) {
                            if (friend_liebiao.getData() != null) {
                                if ((friend_liebiao.getData().size() != 0)) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            xiala_jindutiao.setVisibility(View.GONE);
                                            // Before any refresh has filled the list there is
                                            // nothing to append to: the page is not shown, so
                                            // page steps back as on the other paths that add
                                            // nothing.
                                            if (list == null) {
                                                page--;
                                                return;
                                            }
                                            // Appends on the UI thread, where the adapter reads
                                            // the list it was built on, so notifyDataSetChanged
                                            // is enough to show the new rows. The adapter exists
                                            // only after a refresh has returned data.
                                            list.addAll(friend_liebiao.getData());
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                } else {

                                    //返回的数据为空，显示没有更多数据
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            xiala_jindutiao.setVisibility(View.GONE);
                                            page--;
                                            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }

                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    xiala_jindutiao.setVisibility(View.GONE);
                                    page--;

                                }
                            });

                        }


                    } else {
                        // Treated like an empty page: the progress view is hidden, page steps back
                        // and the end-of-data toast is shown.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xiala_jindutiao.setVisibility(View.GONE);
                                page--;
                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();


                            }
                        });
                    }
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            xiala_jindutiao.setVisibility(View.GONE);
                            page--;


                        }
                    });
                }

            }
        });

    }


    /**
     * Fetches the user's profile with the stored token and keeps it in pi for update. When the
     * status is "1000", it fills the header on the UI thread: the name, or a prompt to fill in the
     * profile when the name is null, and the avatar image, or a default picture when it is null.
     */
    public void request() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", SpUtils.getInstance(getActivity()).getString("token", ""));
        Request request = new Request.Builder()
                .url(StaticClass.url_personinfo)
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Request request, IOException arg1) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "获取个人信息失败", Toast.LENGTH_LONG).show();
                    }
                });
                progresssDialogHide();
            }


            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }

                if (json.length() != 0) {
                    if (!json.substring(0, 3).equals("<ht")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<PersonInfo>(){
                        }.getType();
                        // Assigned before the status check, so update may see a profile whose
                        // getData is null; update tests for that case.
                        pi = gson.fromJson(json, type);
                        Log.i("aaaaaa", "展示个人头像" + json);


                        if (pi.getStatus().equals("1000")) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pi.getData().getCustName() != null) {
                                        name.setText(pi.getData().getCustName().toString());
                                    } else {
                                        name.setText("请填写个人能资料");
                                    }

                                    if (pi.getData().getCustImg() != null) {


                                        // The ImageLoader singleton must be configured before
                                        // displayImage is used, so the setup runs first on every
                                        // call.
                                        ImageLoadingUtils.initImageLoader(getActivity());

                                        // The image value is turned into a string with + "" and
                                        // loaded into the circular avatar view.
                                        ImageLoader.getInstance().displayImage(pi.getData().getCustImg() + "", tou_im);


                                    } else {

                                        tou_im.setImageResource(R.mipmap.zanweipic);


                                    }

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

                }


                progresssDialogHide();

            }
        });
    }

    /**
     * Dismisses whatever dialog Alert.dialog holds and does nothing when it is null. Load-more and
     * request call it too, although only qingqiu shows a dialog here.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

    /**
     * Binds the views and sets up the list as a vertical linear layout with dividers. The avatar,
     * the name and the publish text all share this fragment's onClick.
     */
    private void initUi(View view) {
        winefriend_fragment_scrollview = (MyScrollview) view.findViewById(R.id.winefriend_fragment_scrollview);
        tou_im = (CircleImageView) view.findViewById(R.id.fragment_friend_tou_im);
        name = (TextView) view.findViewById(R.id.fragment_friend_name);
        TextView fabu_te = (TextView) view.findViewById(R.id.fragment_friend_fabu_te);
        mListView = (RecyclerView) view.findViewById(R.id.fragment_friend_lv);

        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds dividers between rows; this runs once per inflated view, so the decorations do not
        // stack on a refresh.
        mListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));


        header = (RelativeLayout) view.findViewById(R.id.bei);
        xiala_jindutiao = (RelativeLayout) view.findViewById(R.id.jiuyouquan_jindutiao);
        fabu_te.setOnClickListener(this);
        tou_im.setOnClickListener(this);
        name.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {


        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible, focus moves to the header. Making the header
        // focusable in touch mode lets requestFocus succeed on a touch screen, and the scroll
        // view's scaleY is only logged.
        if (!hidden) {
            Log.i("aaaa", "酒友圈显示隐藏");

            float scaleY = winefriend_fragment_scrollview.getScaleY();
            Log.i("aaaa", "酒友圈显示隐藏" + scaleY);

            header.setFocusable(true);
            header.setFocusableInTouchMode(true);
            header.requestFocus();

        }
    }

    /**
     * Binds the refresh layout, configures it through RefreshHelpCopy and registers the callbacks
     * that drive all list loading, then calls beginRefreshing.
     */
    public void initBGA(View view) {
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga);
        RefreshHelpCopy refreshHelpCopy = new RefreshHelpCopy(bgaRefreshLayout, getActivity());
        refreshHelpCopy.initRefreshLayout(false);
        refreshHelpCopy.beginLoadingMore();


        refreshHelpCopy.callBack(new RefreshHelpCopy.MyCall() {
            @Override
            public void refresh() {
                Log.i("aaaaa", "刷新1");
                Log.i("aaaaa", "刷新2");
                // Resetting to 1 means the next load-more asks for page 2, whatever page was
                // reached before.
                page = 1;
                //刷新请求数据的代码方法
                qingqiu(page);
                // Both requests are queued at the same time and may finish in either order.
                // qingqiu's rows can appear before pi is set, which update allows for.
                request();
            }

            @Override
            public void loadMore() {


                // Shown on the UI thread before the background task starts, and hidden again by
                // the response handling in shanglai_fenye_qingqiu.
                xiala_jindutiao.setVisibility(View.VISIBLE);

                Log.i("aaaaa", "加载更多1");

                // The task only raises page and queues the call; the call itself runs
                // asynchronously, so doInBackground returns at once and onPostExecute only logs.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {


                        Log.i("aaaaa", "加载更多2");

                        // Raised before the request so that shanglai_fenye_qingqiu posts the next
                        // page number; its failure and empty paths undo this.
                        page++;
                        //加载更多数据请求的方法
                        shanglai_fenye_qingqiu();


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        Log.i("aaaaa", "加载更多3");
                    }
                }.execute();
            }
        });


        // Called after the callbacks are registered, so the refresh they handle has somewhere to
        // go.
        bgaRefreshLayout.beginRefreshing();


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_friend_tou_im:


                Intent intent_tou = new Intent(getActivity(), PersonalActivity.class);
                startActivity(intent_tou);

                break;

            case R.id.fragment_friend_name:

                Intent intent_name = new Intent(getActivity(), PersonalActivity.class);
                startActivity(intent_name);

                break;


            case R.id.fragment_friend_fabu_te:

                Intent intent_fabu = new Intent(getActivity(), Friend_FaBu_Activity.class);
                startActivityForResult(intent_fabu, 200);
                break;
            default:
                break;
        }

    }

}
