/*
 * Shows the intent's pictures in a ViewPager, one fit-centred ImageView per page. Each page is
 * created on demand, loaded by Glide with a placeholder, and removed again when the pager drops
 * it. A text label shows the one-based position over the total and is refreshed on every page
 * change. The start index comes from the intent and defaults to 0.
 */
package com.bridarix.app.ui.activity.impl.fridend.dongtai.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bridarix.app.R;

/**
 * 大图浏览: a post's pictures one page each, opening at extra "image_index" of extra "image_urls"
 * (http urls or paths on the phone); "2/3" tells which one shows.
 */
public class ImagePagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // Callers must pass this extra: the adapter and the label both read urls.length.
        final String[] urls = getIntent().getStringArrayExtra("image_urls");
        final TextView indicator = (TextView) findViewById(R.id.image_pager_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide takes both http urls and phone paths, so the one call covers both kinds of
                // entry.
                Glide.with(ImagePagerActivity.this).load(urls[position])
                        .placeholder(R.drawable.empty_photo).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are not kept; a page scrolled back to gets a new ImageView and a new load.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // One-based for display: position 1 of 3 urls reads "2/3".
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        // At index 0 the pager is already on that page and reports no change, so the label is set
        // directly below for every start index.
        pager.setCurrentItem(index);
        indicator.setText((index + 1) + "/" + urls.length);
    }
}
