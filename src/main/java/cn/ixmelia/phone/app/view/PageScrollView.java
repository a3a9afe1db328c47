/*
 * Image carousel built in code: a ViewPager fills the frame, with a row of page dots at the bottom
 * and a close label at the top right. setBackImages, or setLunboData, which only collects the
 * picurl values, rebuilds the pages and the dots together, so the dot at a given position belongs
 * to the page with the same index. The pager position is reduced modulo the page count before it
 * reaches the dots and the change callback. Auto scroll is a main-thread handler task that
 * startLoop schedules; stopLoop, the close label and detaching from the window cancel it.
 */
package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixmelia.phone.app.adapter.PageScrollAdapter;
import cn.ixmelia.phone.bean.RecommendResults;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: pages of images (from banner data or image urls) with page dots, optional close button,
 * auto scroll every loopTime seconds, and page-change / click callbacks with the item index.
 */
public class PageScrollView extends FrameLayout {

    public interface ChangeCallBack {
        void onChange(int index);
    }

    public interface ClickCallBack {
        void onClick(int index);
    }

    private final ViewPager viewPager;
    private final LinearLayout ll_dots;
    private final TextView tv_close;
    /**
     * Bound to the main looper, so the loop task moves the pager on the UI thread whichever thread
     * calls startLoop.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One ImageView per page, in url order; its size is the page count used for the modulo in
     * onPageSelected and for the dot and loop checks.
     */
    private final List<View> views = new ArrayList<>();
    private ChangeCallBack changeCallBack;
    private ClickCallBack clickCallBack;
    /** true once images are set; callers start/stop the loop only then */
    public boolean hasInit;
    private int loopTime = 5;
    private boolean looping;
    private boolean showDot = true;

    /**
     * Advances one page with animation and re-posts itself; it ends once looping is cleared or
     * fewer than two pages remain, so a single image never auto scrolls.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (!looping || views.size() < 2) {
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            // The multiplication is done in long and gives milliseconds; with the default of 5 the
            // next page comes 5000 ms later.
            handler.postDelayed(this, loopTime * 1000L);
        }
    };

    public PageScrollView(Context context) {
        this(context, null);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // A pager created in code has no id, and view state is saved and restored only for views
        // that have one.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ll_dots = new LinearLayout(context);
        ll_dots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // This margin and the dot and padding sizes below are raw pixels, not density-scaled.
        dotParams.bottomMargin = 12;
        addView(ll_dots, dotParams);
        tv_close = new TextView(context);
        tv_close.setText("关闭");
        tv_close.setTextColor(0xFFFFFFFF);
        tv_close.setBackgroundColor(0x66000000);
        tv_close.setPadding(16, 6, 16, 6);
        // Closing stops the loop first so no task keeps paging a hidden view, then hides the whole
        // carousel, not only the label.
        tv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopLoop();
                setVisibility(GONE);
            }
        });
        addView(tv_close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position can run far past the page count, so it is reduced modulo the count;
                // e.g. position 16385 with 4 pages gives index 1. An empty list maps to 0 instead
                // of dividing by zero.
                int index = views.isEmpty() ? 0 : position % views.size();
                selectDot(index);
                if (changeCallBack != null) {
                    changeCallBack.onChange(index);
                }
            }
        });
    }

    /**
     * 轮播数据: one page per banner, image from picurl, defaultRes until it loads.
     */
    public void setLunboData(List<RecommendResults.Recommendterms.Recommenddetails> details, int defaultRes) {
        // A null list gives no urls, and setBackImages then clears every page and dot.
        List<String> urls = new ArrayList<>();
        if (details != null) {
            for (RecommendResults.Recommendterms.Recommenddetails detail : details) {
                urls.add(detail.picurl);
            }
        }
        setBackImages(urls, defaultRes);
    }

    /**
     * 图片地址列表: one page per image url, defaultRes until it loads.
     */
    public void setBackImages(List<String> imageUrls, int defaultRes) {
        // Pages and dots from an earlier call are dropped first, so page i and dot i always come
        // from the same url.
        views.clear();
        ll_dots.removeAllViews();
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.size(); i++) {
                // Copied to a final local so each page's click listener reports its own index, not
                // the loop counter's last value.
                final int index = i;
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The default image shows at once; Glide is asked to load only non-empty urls, so
                // a null or empty url keeps the default image.
                imageView.setImageResource(defaultRes);
                String imageUrl = imageUrls.get(i);
                if (imageUrl != null && imageUrl.length() > 0) {
                    Glide.with(getContext()).load(imageUrl).placeholder(defaultRes).error(defaultRes).into(imageView);
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallBack != null) {
                            clickCallBack.onClick(index);
                        }
                    }
                });
                views.add(imageView);
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
                lp.setMargins(6, 0, 6, 0);
                ll_dots.addView(dot, lp);
            }
        }
        // A new adapter is set on every call so the pager picks up the rebuilt page list.
        viewPager.setAdapter(new PageScrollAdapter(views, getContext()));
        hasInit = true;
        // Dots show only for more than one page and only while showDot is on; setIsShowDot applies
        // the same rule later.
        ll_dots.setVisibility(showDot && views.size() > 1 ? VISIBLE : GONE);
        if (views.size() > 1) {
            // start in the middle of the long virtual list so both directions can be swiped
            int middle = 32767 / 2;
            // Subtracting the remainder lands on a multiple of the page count, so the start maps
            // to index 0: middle is 16383, with 4 pages 16383 - 3 = 16380, and 16380 % 4 = 0.
            viewPager.setCurrentItem(middle - middle % views.size(), false);
        }
        // Highlights the first dot directly, which also covers zero or one page, where the
        // position is never set.
        selectDot(0);
    }

    private void selectDot(int index) {
        for (int i = 0; i < ll_dots.getChildCount(); i++) {
            // The selected dot gets the first colour and every other dot the second.
            ll_dots.getChildAt(i).setBackgroundColor(i == index ? 0xFF1DB46B : 0xCCFFFFFF);
        }
    }

    /** seconds between pages */
    public void setLoopTime(int loopTime) {
        // Read each time a delay is scheduled, so a change applies from the next scheduled page
        // turn.
        this.loopTime = loopTime;
    }

    public void startLoop() {
        // Cancelling any pending task first keeps repeated calls from running two chains that
        // would turn pages twice as often.
        handler.removeCallbacks(loopTask);
        looping = true;
        handler.postDelayed(loopTask, loopTime * 1000L);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopTask);
    }

    public void setIsShowClose(boolean show) {
        tv_close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setIsShowDot(boolean show) {
        this.showDot = show;
        ll_dots.setVisibility(show && views.size() > 1 ? VISIBLE : GONE);
    }

    public void setChangeCallBack(ChangeCallBack changeCallBack) {
        this.changeCallBack = changeCallBack;
    }

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler drops its pending task once the carousel leaves the
        // window.
        stopLoop();
        super.onDetachedFromWindow();
    }
}
