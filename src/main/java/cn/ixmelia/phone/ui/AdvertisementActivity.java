/*
 * Shows a full-screen ad before the main page, using the ad cached in MyApplication and an image
 * file in the app's file directory. initPage loads the ad and then builds the page. The page is
 * built only when the ad has a resource value, and the image is shown only when the file's length
 * matches the length stored in preferences. A CountDownTimer fills two progress bars and calls
 * goHome() and finish() when it ends. Skipping or opening the ad link cancels the timer first.
 */
package cn.ixmelia.phone.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.AppFileUtil;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.RoundProgressBar;
import cn.ixmelia.phone.ui.bean.Advertisement;

import com.ta.annotation.TAInject;

import java.io.File;

/**
 * Full-screen ad shown before the main page; every failure path falls through to goHome().
 */
public class AdvertisementActivity extends BaseTranslucentActivity {

	private ImageView iv_advertisement;

	private Bitmap mBitmap;

	private TextView tv_adFlag;

	private Advertisement mAdvertisement;

	/**
	 * Default display time in ms, replaced by the ad's displaytime in seconds when that parses.
	 */
	private long countTime = 5 * 1000;

	/**
	 * Tick period in ms; onTick adds it to currentTime, so progress follows the tick count rather
	 * than millisUntilFinished.
	 */
	private long intervalTime = 200;

	private long currentTime;

	private ProgressBar pb_skip;

	private RoundProgressBar roundProgressBar;

	/**
	 * Shared upper bound for the two bars, and the scale used in onTick's percentage.
	 */
	private int maxProgress = 100;

	private CountDownTimer countDownTimer;

	@TAInject
	private LinearLayout ll_advertisementAllView;

	@TAInject
	private RelativeLayout rl_skip;

	@Override
	public void onBackPressed() {
		// 此处屏蔽返回键
		return;
	}

	@Override
	public void initPage(Bundle savedInstanceState) {
		try {
			loadAdvertisement();
			showAdvertisement();
		} catch (Exception e) {
			e.printStackTrace();
			goHome();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancel first so onFinish cannot run goHome()/finish() after this activity is
		// destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Only set when the cached image was decoded, so it may still be null here.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		super.onDestroy();
	}

	/**
	 * 从缓存中读取广告页面
	 */
	private void loadAdvertisement() {
		mAdvertisement = MyApplication.getAdvertisement();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.rl_skip:
			// Cancelled before leaving so onFinish cannot call goHome() a second time.
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}
			goHome();
			finish();
			break;
		case R.id.ll_advertisementAllView:
			// With no link, a tap is ignored and the countdown keeps running.
			if (mAdvertisement == null || StringUtils.isEmpty(mAdvertisement.outlinkurl)) {
				return;
			}
			if (countDownTimer != null) {
				countDownTimer.cancel();
			}

			Intent ad = new Intent(this, ShowAdvertisementActivity.class);
			// Falls back to a fixed title when the ad has none.
			ad.putExtra("title", StringUtils.isEmpty(mAdvertisement.adtitle) ? "广告" : mAdvertisement.adtitle);
			ad.putExtra("url", mAdvertisement.outlinkurl);
			startActivity(ad);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
			break;
		default:
			break;
		}
	}

	private void showAdvertisement() {
		if (mAdvertisement == null || StringUtils.isEmpty(mAdvertisement.adresources)) {
			goHome();
			return;
		}
		setTitle(null);
		hideTitleBar();
		setContentView(R.layout.activity_advertisement);
		try {
			// For example, displaytime "3" gives 3000 ms. A null or non-numeric value throws, is
			// caught, and keeps the 5000 ms default.
			countTime = Integer.valueOf(mAdvertisement.displaytime) * 1000;
		} catch (Exception e) {
			e.printStackTrace();
		}
		currentTime = 0;
		pb_skip.setMax(maxProgress);
		pb_skip.setProgress(0);
		// The round bar starts full, but the first tick resets it to the same rising value as
		// pb_skip.
		roundProgressBar.setMax(100);
		roundProgressBar.setProgress(100);
		roundProgressBar.setCenterText("跳过");
		countDownTimer = new CountDownTimer(countTime, intervalTime) {
			@Override
			public void onTick(long millisUntilFinished) {
				currentTime += intervalTime;
				if (currentTime >= 0) {
					// For example, with countTime 5000 and 200 ms ticks, the first tick gives
					// 200*100/5000 = 4.
					String strProgress = String.valueOf(currentTime * maxProgress / countTime);
					int progress = Integer.parseInt(strProgress);
					// The threshold is 100 - 4 = 96, so from 4800 ms of 5000 the bars jump to full
					// before the last ticks.
					if (progress >= maxProgress - maxProgress * 0.04) {
						progress = maxProgress;
					}
					roundProgressBar.setProgress(progress);
					pb_skip.setProgress(progress);
				}
			}

			@Override
			public void onFinish() {
				goHome();
				finish();
			}
		};
		countDownTimer.start();

		String filePath = AppFileUtil.getFileDirPath(getApplicationContext()) + "/advertisement1.jpg";
		File imageFile = new File(filePath);
		if (imageFile.exists()) {
			SharedPreferences preferences = getSharedPreferences("Phoneparaminfo", Activity.MODE_PRIVATE);
			long updfileL = preferences.getLong("updfilel", 0);
			long oldfileL = imageFile.length();
			// The preference defaults to 0, so the image is decoded only after a stored length has
			// been written that equals the file's size.
			if (oldfileL == updfileL) {
				mBitmap = BitmapFactory.decodeFile(filePath);
				iv_advertisement.setImageBitmap(mBitmap);
				if ("1".equals(mAdvertisement.adflag)) {
					tv_adFlag.setVisibility(View.VISIBLE);
				} else {
					tv_adFlag.setVisibility(View.GONE);
				}
			} else {
				goHome();
			}
		} else {
			goHome();
		}
	}

}
