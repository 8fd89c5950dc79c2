/*
 * Builds its own ViewPager and an overlaid row of dots in the constructor. setImageResources then
 * makes one ImageView and one dot per ADInfo, hands each ImageView to the caller's listener to
 * load, and installs an adapter over that list. A main-thread Handler reposts the cycle Runnable
 * every CYCLE_DELAY ms; each run advances the pager and wraps at the end, and page changes
 * recolour the dots. Touches cancel the pending step on down and re-arm it on up or cancel. The
 * posted Runnable keeps reposting itself until pushImageCycle removes it.
 */
package com.bridarix.app.lunbo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager of pictures that moves on to the next one every few seconds, with a row of
 * dots showing which one is shown. Touching it pauses the cycling; pushImageCycle() stops it.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        /** Loads the picture at imageURL into imageView. */
        void displayImage(String imageURL, ImageView imageView);

        /** A picture was tapped. */
        void onImageClick(ADInfo info, int position, View imageView);
    }

    /**
     * Milliseconds between automatic page moves, and before the first move after setImageResources
     * or a touch ends.
     */
    private static final long CYCLE_DELAY = 3000;

    private final ViewPager viewPager;
    private final LinearLayout indicators;
    /**
     * Bound to the main looper, so the cycle step runs on the UI thread, where the pager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The pages, in infos order. The adapter reads its count and items straight from this list, so
     * the adapter must be set again after the list changes, as setImageResources does.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private ArrayList<ADInfo> infos = new ArrayList<>();
    private ImageCycleViewListener listener;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            // With zero or one picture there is nothing to move to; returning without reposting
            // ends the cycle until something restarts it.
            if (imageViews.size() > 1) {
                // Wraps to the first page after the last: with 3 pictures, item 2 goes to (2+1)%3
                // = 0, smooth-scrolled back across the pages.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
                // Reposts itself, so one post keeps the cycle going until removeCallbacks cancels
                // it.
                handler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // View state saving skips views without an id, so the pager gets a generated one.
        viewPager.setId(View.generateViewId());
        // Added first, so the dots added next draw above the pictures.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        indicators.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(indicators, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots in step with the page, whether it moved by the cycle or by a
                // swipe.
                showIndicator(position);
            }
        });
    }

    /** Shows the given pictures (replacing any shown before) and starts cycling through them. */
    public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener listener) {
        // The caller's list itself is kept, not a copy; taps read infos when they happen, so later
        // changes to that list change what a tap reports.
        this.infos = infoList;
        this.listener = listener;
        // Clearing old pages and dots makes a second call replace rather than append.
        imageViews.clear();
        indicators.removeAllViews();
        for (int i = 0; i < infoList.size(); i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ImageCycleView.this.listener != null) {
                        // position is captured per picture, so each tap reports that picture's
                        // index and entry.
                        ImageCycleView.this.listener.onImageClick(infos.get(position), position, v);
                    }
                }
            });
            imageViews.add(imageView);
            // Uses the listener argument directly, so it must not be null here, unlike the tap
            // path, which checks the field.
            listener.displayImage(infoList.get(i).getUrl(), imageView);

            View dot = new View(getContext());
            // Each dot is 7dp square with 3dp on either side, so dots sit 13dp apart centre to
            // centre.
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(7), dp(7));
            dotParams.leftMargin = dp(3);
            dotParams.rightMargin = dp(3);
            indicators.addView(dot, dotParams);
        }
        // A fresh adapter rebuilds the pager from the new list and puts it on page 0.
        viewPager.setAdapter(new CyclePagerAdapter());
        // Setting an adapter fires no onPageSelected for the first page, so the first dot is lit
        // by hand.
        showIndicator(0);
        startImageCycle();
    }

    /** Starts (or restarts) moving to the next picture every few seconds. */
    private void startImageCycle() {
        // Removing first keeps one pending step; without it, each call would start another chain
        // and pages would turn faster.
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, CYCLE_DELAY);
    }

    /** Stops the cycling. */
    public void pushImageCycle() {
        handler.removeCallbacks(cycle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Pauses on finger down and restarts the full delay on lift, so a page never turns under
        // the finger; ACTION_CANCEL covers a gesture taken over by a parent.
        if (action == MotionEvent.ACTION_DOWN) {
            pushImageCycle();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startImageCycle();
        }
        // The event still goes on to the pager and pictures, so swipes and taps work while the
        // cycle is paused.
        return super.dispatchTouchEvent(ev);
    }

    private void showIndicator(int selected) {
        for (int i = 0; i < indicators.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // White marks the selected index and grey the rest: with 3 dots and selected 1, only
            // the middle one is white.
            dot.setColor(i == selected ? Color.WHITE : Color.GRAY);
            indicators.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel: 7dp at density 2.75 is 19.25, plus 0.5 is 19.75,
        // truncated to 19.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Items are the ImageViews themselves, as instantiateItem returns them.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            // The same ImageView is reused when its page comes back; destroyItem must remove it
            // first, since adding a view that already has a parent throws.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
