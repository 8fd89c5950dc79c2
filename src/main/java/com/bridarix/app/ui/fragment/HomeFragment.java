/*
 * Shows the home promotion pictures in an ImageCycleView banner. huodongqureest fetches
 * url_huodong_shouye and splits the first item's comma-separated picUrl into one ADInfo per
 * picture. It posts that list to the main thread, where it is stored in infos and shown.
 * setContentView also calls show, so the banner is filled by whichever comes second, the view or
 * the data. onDestroy calls pushImageCycle on the banner once it exists.
 */
package com.bridarix.app.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.bridarix.app.R;
import com.bridarix.app.bean.laijiu_fenlei.LunBoInfo;
import com.bridarix.app.lunbo.ADInfo;
import com.bridarix.app.lunbo.ImageCycleView;
import com.bridarix.app.util.ImageLoadingUtils;
import com.bridarix.app.util.StaticClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tab, the only one open without login: the home promotions from url_huodong_shouye as
 * a banner. huodongqureest() may run on any thread, before this fragment has its view.
 */
public class HomeFragment extends BaseFragment {
    private ImageCycleView banner;
    /** The promotions loaded, shown as soon as the view exists. */
    private ArrayList<ADInfo> infos;
    /**
     * Bound to the main looper, not to the fragment, so results can be posted before the fragment
     * has a view or an activity.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The image loader must be set up before show asks ImageLoader to display the pictures.
        ImageLoadingUtils.initImageLoader(getActivity());
        banner = (ImageCycleView) view.findViewById(R.id.home_banner);
        banner.setBackgroundResource(R.mipmap.ba);
        // Fills the banner at once if the promotions arrived before the view was created.
        show();
        return view;
    }

    public void huodongqureest() {
        Request request = new Request.Builder().url(StaticClass.url_huodong_shouye).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            // A failed request leaves infos, and so the banner, as they were.
            @Override
            public void onFailure(Request request, IOException e) {
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                // Bodies shorter than three characters, or HTML starting with "<ht", are ignored;
                // the length check keeps substring from throwing.
                if (json.length() < 3 || json.substring(0, 3).equals("<ht")) {
                    return;
                }
                List<LunBoInfo.DataBean> data = new Gson().fromJson(json, LunBoInfo.class).getData();
                final ArrayList<ADInfo> list = new ArrayList<>();
                // Only the first promotion is used. A picUrl of "a.jpg,b.jpg" gives two entries,
                // with contents "home-->0" and "home-->1". Missing data gives an empty list, which
                // still replaces infos.
                if (data != null && !data.isEmpty() && data.get(0).getPicUrl() != null) {
                    String[] urls = data.get(0).getPicUrl().split(",");
                    for (int i = 0; i < urls.length; i++) {
                        ADInfo info = new ADInfo();
                        info.setUrl(urls[i]);
                        info.setContent("home-->" + i);
                        list.add(info);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // infos is written only here on the main thread, the same thread show
                        // reads it on.
                        infos = list;
                        show();
                    }
                });
            }
        });
    }

    private void show() {
        // A null on either side means the other half has not arrived yet; its own arrival calls
        // show again.
        if (banner != null && infos != null) {
            banner.setImageResources(infos, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void displayImage(String imageURL, ImageView imageView) {
                    ImageLoader.getInstance().displayImage(imageURL, imageView);
                }

                @Override
                public void onImageClick(ADInfo info, int position, View imageView) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) banner.pushImageCycle();
    }
}
