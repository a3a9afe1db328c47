/*
 * Full-screen image browser that reads image paths from the "images" extra and turns each one into
 * a zoomable PhotoView loaded through Glide. A ViewPager pages through them, starting at the
 * "position" extra. All views are built up front in initPage, and the pager adapter only attaches
 * and detaches them, so imageViews must be filled before the adapter is set. A page-change
 * listener keeps a 1-based counter beside the total, and a tap outside the photo closes the
 * screen.
 */
package cn.ixmelia.phone.trip.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 功能：浏览照片
 */
public class ShowPicturesActivity extends BaseTranslucentActivity implements PhotoViewAttacher.OnPhotoTapListener {

	private TextView tv_num, tv_count;
	private ViewPager vp_pictures;
	private List<String> images; // 图片
	/**
	 * Holds one view per entry of images, in the same order, so a pager position indexes both
	 * lists.
	 */
	private List<ImageView> imageViews;
	private int mPosition;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_showpictures);

		images = getIntent().getStringArrayListExtra("images");
		if (images == null) {
			images = new ArrayList<String>();
		}

		imageViews = new ArrayList<ImageView>();
		for (String url : images) {
			PhotoView photoView = new PhotoView(mContext);
			photoView.setBackgroundResource(R.color.back_bg);
			// Skips the memory cache but keeps all cached variants on disk. dontAnimate sets the
			// image without a crossfade.
			Glide.with(mContext).load(StringUtils.getImageUrl(url)).skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(photoView);
			photoView.setOnPhotoTapListener(this);
			imageViews.add(photoView);
		}

		mPosition = getIntent().getIntExtra("position", 0);
		// The counter is shown 1-based: starting at position 2 with five images reads 3 against a
		// count of 5.
		tv_num.setText(String.valueOf((mPosition + 1)));
		tv_count.setText(String.valueOf(images.size()));
		if (vp_pictures != null) {
			vp_pictures.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int arg0) {
					tv_num.setText(String.valueOf(arg0 + 1));
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {
				}
			});
			vp_pictures.setAdapter(new ImagePagerAdapter());// 设置适配
			vp_pictures.setCurrentItem(mPosition); // 设置当前页面
		}
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews == null ? 0 : imageViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (container != null && object != null) {
				try {
					// The same prebuilt view is added again when its page returns, so it must be
					// removed here. Otherwise addView would fail because the view still has a
					// parent.
					container.removeView((View) object);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {
				ImageView iv = imageViews.get(position);
				container.addView(iv);
				return iv;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-instantiate every page whenever the data
			// set is notified as changed.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onOutsidePhotoTap() {
		finish();
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {

	}

	@Override
	public void setListenerAction(View v) {
	}

}
