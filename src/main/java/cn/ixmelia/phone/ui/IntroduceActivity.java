/*
 * Runs the first-launch guide: four full-screen images in a ViewPager, a row of page dots and a
 * skip label, with both exits leading to HomeActivity. onCreate first records in the "prefs" file
 * that the app is past its first start, so LogoActivity sends later launches straight to home.
 * Only the last image built gets a click listener, and the pager callbacks enable it only while
 * the last page is showing. The guide also asks for phone-state permission, notifies the push
 * agent of app start and fetches agreement messages into AppState.
 */
package cn.ixmelia.phone.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.adapter.GuideAdapter;
import cn.ixmelia.phone.app.bean.AgreementMessage;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;

import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntroduceActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    /**
     * Created lazily the first time agreement messages are requested.
     */
    private ShuttleApi shuttleStationServer;

    /**
     * One dot per page, in the same order as pics; onPageSelected toggles their selected state.
     */
    private ImageView[] dotViews;
    private LinearLayout ll_dots;
    /**
     * 用来管理页面引导图的变量
     */
    private ViewPager viewPager;
    private List<View> views;
    private GuideAdapter adapter;
    /**
     * After the loop in onCreate this holds the last page's image, which is the view that
     * setJumpListeners and onPageScrolled act on.
     */
    private ImageView iv;
    private TextView tv_skip;

    /**
     * Page drawables in display order; the array length sets the page count, the dot count and the
     * last-page check.
     */
    public final int[] pics = new int[]{R.drawable.introduce1,
            R.drawable.introduce2, R.drawable.introduce3, R.drawable.introduce4,};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 申请读取手机状态权限
        if (!PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            // Requested only when not already held; 1115 is the request code passed with the
            // request.
            PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 1115);
        }
        // Written before any view work, so even if the user leaves mid-guide the next launch skips
        // the privacy and guide path.
        saveFirstStartFlag();
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide);

        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pics.length; i++) {
            iv = new ImageView(this);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Pages start disabled so a tap cannot fire the click listener until onPageScrolled
            // enables the last one.
            iv.setEnabled(false);
            iv.setImageResource(pics[i]);
            views.add(iv);
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tv_skip = (TextView) findViewById(R.id.tv_skip);

        adapter = new GuideAdapter(views);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        setJumpListeners();
        initDots();
        // Push startup errors are logged and ignored so they cannot stop the guide.
        try {
            PushAgent mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setJumpListeners() {
        // Tapping the final image opens home with a slide transition and closes the guide; it
        // reacts only once enabled.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(IntroduceActivity.this,
                        HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
        });


        // Skip does the same from any page, but calls finish before overridePendingTransition.
        tv_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntroduceActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    private void goToPage(int index) {
        // Indices outside 0 to pics.length - 1 are ignored.
        if (index >= 0 && index < pics.length) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * 当前页面正在滑动时的处理
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Runs on every scroll frame; only the last page's image becomes tappable, while the dots
        // stay hidden and skip stays visible on every page.
        if (position == pics.length - 1) {
            iv.setEnabled(true);
            ll_dots.setVisibility(View.GONE);
            tv_skip.setVisibility(View.VISIBLE);
        } else {
            iv.setEnabled(false);
            ll_dots.setVisibility(View.GONE);
            tv_skip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * 当前页面被选择了的执行的处理
     */
    @Override
    public void onPageSelected(int position) {
        // Exactly one dot, the one at the new position, ends up selected.
        for (int i = 0; i < dotViews.length; i++) {
            if (position == i) {
                dotViews[i].setSelected(true);
            } else {
                dotViews[i].setSelected(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Expects the clicked view's tag to be an Integer page index.
        int position = (Integer) v.getTag();
        goToPage(position);
    }

    /**
     * 底部带颜色分布的点，指明当前浏览到的位置
     */
    private void initDots() {
        ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
        // Dots are 20 by 20 pixels with a 10-pixel margin on each side; the first starts selected
        // to match the pager's first page.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
        mParams.setMargins(10, 0, 10, 0);
        dotViews = new ImageView[pics.length];
        for (int i = 0; i < pics.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            imageView.setImageResource(R.drawable.viewpager_dot_white_green);
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            dotViews[i] = imageView;
            ll_dots.addView(imageView);// 添加到ll_dots中
        }
        loadAgreementMessages();
    }

    private void loadAgreementMessages() {
        if (shuttleStationServer == null) shuttleStationServer = new ShuttleApi();
        shuttleStationServer.getAgreements(new ResultHandler() {
            @Override
            protected void handleSuccessMessage(Object object) {
                // The success object is cast to a map of agreement messages and published in
                // AppState; a failure leaves AppState unchanged.
                Map<String, AgreementMessage> agreementMessages = (Map<String, AgreementMessage>)object;
                storeAgreementMessages(agreementMessages);
            }

            protected void storeAgreementMessages(Map<String, AgreementMessage> agreementMessages) {
                AppState.agreementMessages = agreementMessages;
            }

            @Override
            protected void handleFailMessage(String msg) {
            }
        });
    }

    /**
     * 便于第二次以后引导页不再显示
     */
    private void saveFirstStartFlag() {
        SharedPreferences settings = getSharedPreferences(
                "prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("first", false);
        // commit writes synchronously, so the flag is saved before the guide continues.
        editor.commit();
    }
}
