/*
 * Shows a paged feed of posts in a RecyclerView inside a pull-to-refresh layout, with the user's
 * name and avatar above it. initBGA wires refresh to qingqiu, which fetches page 1 and swaps in a
 * new list and adapter. It wires load-more to shanglai_fenye_qingqiu, which fetches the next page
 * and appends it. Both share the page counter, which is stepped back when a load-more shows
 * nothing new, so the next attempt asks for the same page again. request fills pi with the
 * profile, which the header and update() both read, and the network callbacks hand their view
 * changes to runOnUiThread.
 */
package com.bridarix.app.ui.friendactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.bridarix.app.ui.activity.impl.login.LoginActivity;
import com.bridarix.app.util.Alert;
import com.bridarix.app.util.ImageLoadingUtils;
import com.bridarix.app.util.MyScrollview;
import com.bridarix.app.util.RecyclerView_FenGe.DividerItemDecoration;
import com.bridarix.app.util.SpUtils;
import com.bridarix.app.util.StaticClass;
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

public class DrinkFriendFragment extends Fragment implements View.OnClickListener{

    private RelativeLayout rl_back;
    private RecyclerView mListView;
    /**
     * Feed items behind the adapter. Null until the first refresh returns a non-empty page or
     * update() adds a post, and replaced as a whole by each refresh that brings data.
     */
    private List<Friend_liebiao.DataBean> list;
    /**
     * Page number sent with every feed request. Refresh sets it to 1, load-more increments it
     * before requesting, and load-more paths that add nothing decrement it again.
     */
    private int page = 1;
    /**
     * Created anew whenever list is replaced, wrapping that new list, so notifyDataSetChanged on
     * it redraws the current items.
     */
    private RecyclerView.Adapter adapter = null;
    /**
     * Null until request() has parsed the profile. Without it update() shows the new post without
     * name and avatar.
     */
    private PersonInfo pi = null;
    /**
     * Static, so it holds the scroll view from whichever instance of this fragment last ran
     * initUi.
     */
    public static MyScrollview winefriend_fragment_scrollview;
    private ImageView tou_im;
    private TextView name;
    private RelativeLayout header;
    /**
     * Load-more progress bar, shown when loadMore starts and hidden again by load-more responses
     * that bring data, an empty page, an error status or an HTML body.
     */
    private RelativeLayout xiala_jindutiao;
    private BGARefreshLayout bgaRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_drinkfriend,container,false);
        // initUi runs before initBGA so the views that the refresh callbacks touch are already
        // found.
        initUi(view);
        initBGA(view);
        return view;
    }

    private void initUi(View view) {

        rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
        xiala_jindutiao = (RelativeLayout) view.findViewById(R.id.jiuyouquan_jindutiao);
        winefriend_fragment_scrollview = (MyScrollview) view.findViewById(R.id.winefriend_fragment_scrollview);
        tou_im = (ImageView) view.findViewById(R.id.fragment_friend_tou_im);
        name = (TextView) view.findViewById(R.id.fragment_friend_name);

        TextView fabu_te = (TextView) view.findViewById(R.id.fragment_friend_fabu_te);
        mListView = (RecyclerView) view.findViewById(R.id.fragment_friend_lv);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Vertical list with a divider drawn between rows.
        mListView.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayoutManager.VERTICAL));
        header = (RelativeLayout) view.findViewById(R.id.bei);

        xiala_jindutiao = (RelativeLayout) view.findViewById(R.id.jiuyouquan_jindutiao);
        // All four views share onClick, but only rl_back has a case there.
        fabu_te.setOnClickListener(this);
        tou_im.setOnClickListener(this);
        name.setOnClickListener(this);
        rl_back.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                // Finishing the host activity closes the whole screen with its tabs, not just this
                // fragment.
                getActivity().finish();
                break;
        }
    }

    /**
     * Prepends a locally composed post without refetching. Before any refresh has filled the list,
     * the post starts a list of its own. Image paths are comma-joined: ["a","b","c"] becomes
     * "a,b,c", and an empty list gives "".
     */
    public void update(ArrayList<String> imagePaths,String content,String adress) {
        String image_str = "";

        for (int i = 0; i < imagePaths.size() ; i++) {
            if (i==0){
                image_str = imagePaths.get(i);
            }else
                image_str =  image_str + "," + imagePaths.get(i);
        }

        // An adapter made here lets the post show before any refresh has returned; a later refresh
        // with data replaces both list and adapter.
        if (list == null) {
            list = new ArrayList<>();
            mListView.setAdapter(adapter = new Friend_Adapter(getActivity(), list, null));
        }
        // Branches depend on which profile fields are null. Without the profile (request() failed
        // or has not returned) the post goes in without name and avatar.
        boolean noProfile = pi == null || pi.getData() == null;
        // Exactly one of the three branches adds the post. This one takes every case without an
        // avatar: no profile, or a profile whose image is null, which keeps its name. For example,
        // name "A" with no image gives a post named "A" without an avatar.
        if (noProfile || pi.getData().getCustImg() == null){
            Log.i("aaa","if1"+image_str);
            list.add(0,new Friend_liebiao.DataBean(adress, 0, 0, content, image_str,"1分钟前", 0,
                    noProfile ? null : pi.getData().getCustName(), null, "0","1分钟前"));
        }


        // Avatar present but no name.
        if (!noProfile && pi.getData().getCustName() == null && pi.getData().getCustImg() != null){
            Log.i("aaa","if2"+image_str);
            list.add(0,new Friend_liebiao.DataBean(adress, 0, 0, content, image_str,"1分钟前", 0,
                    null, pi.getData().getCustImg().toString(), "0","1分钟前"));
        }


        // Both name and avatar present.
        if (!noProfile && pi.getData().getCustName() != null && pi.getData().getCustImg() != null){
            Log.i("aaa","if3"+image_str);
            list.add(0,new Friend_liebiao.DataBean(adress, 0, 0, content, image_str,"1分钟前", 0,
                    pi.getData().getCustName(), pi.getData().getCustImg().toString(), "0","1分钟前"));
        }
        // This touches the adapter on the caller's thread, so update() has to be called on the UI
        // thread.
        adapter.notifyDataSetChanged();
    }

    /**
     * Refresh request for the current page, normally 1. It replaces the list only when the server
     * returns status "1000" with a non-empty page; otherwise the old items stay on screen.
     */
    public void qingqiu(){

        // Loading dialog that progresssDialogHide later dismisses through Alert.dialog.
        Alert.customDialog(getActivity(),"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The saved token, or an empty string when none is stored, is posted with the page number
        // as a form.
        builder.add("token", SpUtils.getInstance(getActivity()).getString("token",""));
        builder.add("page",page+"");
        Log.i("aaaaa","页数"+page);
        final Request request = new Request.Builder().url(StaticClass.url_jiuyouquan_liebiao).post(builder.build()).build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
        // thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaa","酒友圈请求失败");
                // The refresh spinner must be stopped on every path, failure included, or it keeps
                // spinning. Once the user has left the screen there is nothing to update.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgaRefreshLayout.endRefreshing();
                    }
                });

                // The dialog has to be hidden on the failure path too, or it stays up.
                progresssDialogHide();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() consumes the body, so json is the only copy of the response.
                final String json = response.body().string();
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgaRefreshLayout.endRefreshing();
                    }
                });

                Log.i("aaaa","酒友圈展1示"+json);

                progresssDialogHide();

                if (json.length() != 0){
                    // A body starting with "<ht" is taken to be an HTML page, not JSON, and gets a
                    // toast instead of parsing.
                    if (!json.substring(0,3).equals("<ht")){
                        Gson gson = new Gson();
                        Log.i("aaaa","酒友圈展示"+json);
                        Friend_liebiao friend_liebiao = gson.fromJson(json, Friend_liebiao.class);
                        if (friend_liebiao.getStatus().equals("1000")) {
                            if (friend_liebiao.getData() != null) {
                                if (friend_liebiao.getData().size() != 0) {
                                    // list is set here on the worker thread, while the adapter
                                    // that reads it is built on the UI thread.
                                    list = friend_liebiao.getData();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mListView.setAdapter(adapter = new Friend_Adapter(getActivity(), list,null));
                                        }
                                    });
                                }
                            }
                        }else if (friend_liebiao.getStatus().equals("1002")){
                            // Status "1002" shows a toast and opens LoginActivity with request
                            // code 100. Any other status does nothing beyond hiding the dialog.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(),"Token失效了，请登录",Toast.LENGTH_SHORT).show();
                                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                                    startActivityForResult(intent_login,100);
                                }
                            });

                        }
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),"数据偷懒了",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                }


                progresssDialogHide();

            }
        });
    }

    /**
     * Fetches the page that loadMore has already incremented and appends it. Unlike qingqiu it
     * shows no dialog and ends load-more rather than refresh. It undoes the increment after a
     * failure, an empty page, an HTML or empty body, or an unknown status.
     */
    public void shanglai_fenye_qingqiu(){

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", SpUtils.getInstance(getActivity()).getString("token",""));
        builder.add("page",page+"");
        Log.i("aaaaa","页数"+page);
        final Request request = new Request.Builder().url(StaticClass.url_jiuyouquan_liebiao).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaa","酒友圈请求失败");
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bgaRefreshLayout.endLoadingMore();
                    }
                });

                // Rolls back the increment from loadMore. For example, a failed request for page 3
                // sets page back to 2, so the next load-more asks for page 3 again. Unlike the
                // other rollbacks, this one runs on the worker thread.
                page--;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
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
                    if (!json.substring(0,3).equals("<ht")) {
                        Gson gson = new Gson();
                        Log.i("aaaa", "酒友圈展示" + json);

                        progresssDialogHide();
                        Friend_liebiao friend_liebiao = gson.fromJson(json, Friend_liebiao.class);
                        if (friend_liebiao.getStatus().equals("1000")) {
                            if (friend_liebiao.getData() != null) {
                                if (friend_liebiao.getData().size() != 0) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            xiala_jindutiao.setVisibility(View.GONE);
                                            // Before any refresh has filled the list this page is
                                            // not shown, so page steps back.
                                            if (list == null) {
                                                page--;
                                                return;
                                            }
                                            // Appends on the UI thread, where the adapter reads the
                                            // list set by the last successful refresh.
                                            list.addAll(friend_liebiao.getData());
                                            if (adapter != null)
                                                adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            xiala_jindutiao.setVisibility(View.GONE);
                                            // An empty page is taken as the end of the feed: the
                                            // counter steps back and a toast says there is no more
                                            // data.
                                            page--;
                                            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                                        }
                                    });

                                }
                            }
                        }else  if (friend_liebiao.getStatus().equals("1002")){
                            // Status "1002" opens LoginActivity with request code 100 and leaves
                            // page as it is.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                                    startActivityForResult(intent_login,100);
                                }
                            });

                        }else {
                            // Any other status keeps the list unchanged and undoes the increment.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    xiala_jindutiao.setVisibility(View.GONE);
                                    page--;
                                }
                            });

                        }


                    }else {
                        // An HTML body is handled like an empty page, with the same toast.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xiala_jindutiao.setVisibility(View.GONE);
                                page--;
                                Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }else{
                    // An empty body undoes the increment without any message.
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
     * Fetches the profile for the saved token into pi and fills the header's name and avatar from
     * it. On failure only a toast is shown and pi keeps its previous value.
     */
    public void request(){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token",SpUtils.getInstance(getActivity()).getString("token",""));
        Request request = new Request.Builder().url(StaticClass.url_personinfo).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(),"获取个人信息失败",Toast.LENGTH_LONG).show();
                    }
                });

                progresssDialogHide();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json=response.body().string();
                if (getActivity() == null) {
                    return;
                }


                if (json.length() !=0) {
                    if (!json.substring(0,3).equals("<ht")) {


                        Gson gson = new Gson();
                        Type type = new TypeToken<PersonInfo>() { }.getType();
                        // Set on the worker thread. update() reads this field to label locally
                        // added posts.
                        pi = gson.fromJson(json, type);
                        Log.i("aaaaaa", "展示个人头像" + json);


                        if (pi.getStatus().equals("1000")) {

                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    // A null name is replaced by a prompt text, not left blank.
                                    if (pi.getData().getCustName() != null) {
                                        name.setText(pi.getData().getCustName().toString());
                                    } else name.setText("请填写个人能资料");

                                    if (pi.getData().getCustImg() != null) {
                                        // The loader is initialised before every display, so this
                                        // works even if nothing else has set it up.
                                        ImageLoadingUtils.initImageLoader(getActivity());
                                        // Concatenating "" turns the image value into the URL
                                        // string passed to displayImage.
                                        ImageLoader.getInstance().displayImage(pi.getData().getCustImg() + "", tou_im);

                                    } else tou_im.setImageResource(R.mipmap.zanweipic);
                                }
                            });

                        } else if (pi.getStatus().equals("1002")) {
                            // Status "1002" opens LoginActivity with request code 100; any other
                            // status leaves the header as it was.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent_login = new Intent(getActivity(), LoginActivity.class);
                                    startActivityForResult(intent_login,100);
                                }
                            });

                        }
                    }else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(),"数据偷懒了",Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                }
                progresssDialogHide();


            }
        });
    }


    /**
     * Dismisses the dialog held in the shared Alert.dialog field, if one is set. The callbacks
     * call it from worker threads, and qingqiu's response calls it twice.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

    public void initBGA(View view){
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga);
        RefreshHelpCopy refreshHelpCopy = new RefreshHelpCopy(bgaRefreshLayout, getActivity());
        refreshHelpCopy.initRefreshLayout(false);
        refreshHelpCopy.beginLoadingMore();

        refreshHelpCopy.callBack(new RefreshHelpCopy.MyCall() {
            public void refresh() {
                Log.i("aaaaa","刷新1");
                // Refresh resets page to 1 in the background. It then calls qingqiu from
                // onPostExecute, which runs on the UI thread, where the loading dialog is created.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        Log.i("aaaaa","刷新2");
                        page = 1;
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        Log.i("aaaaa","刷新3");
                        qingqiu();
                    }
                }.execute();
            }

            public void loadMore() {
                // The progress bar is shown on the UI thread before the background task starts.
                xiala_jindutiao.setVisibility(View.VISIBLE);
                Log.i("aaaaa","加载更多1");
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... voids) {
                        Log.i("aaaaa","加载更多2");
                        // The increment and the request both run in doInBackground. enqueue
                        // returns at once, so onPostExecute has nothing left to do but log. After
                        // a refresh, page is 1, so the first load-more asks for page 2.
                        page++;
                        shanglai_fenye_qingqiu();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        Log.i("aaaaa","加载更多3");
                    }
                }.execute();
            }
        });

        // Called last, after both callbacks are registered.
        bgaRefreshLayout.beginRefreshing();

    }

}
