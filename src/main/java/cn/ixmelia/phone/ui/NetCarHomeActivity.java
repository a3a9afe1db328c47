/*
 * Hosts two home fragments in a pager with a tab label for each, and keeps the tab highlight and
 * the page in step from both directions. Index 0 is NetcarHomeFragment under tab_home_home, and
 * index 1 is CitycarHomeFragment under tab_home_self. Tab clicks set the page and the highlight
 * directly, and the page-change listener updates the highlight whenever the page changes some
 * other way.
 */
package cn.ixmelia.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseHomeFragment;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.ui.adapter.CitycarHomeViewPagerAdapter;
import cn.ixmelia.phone.ui.adapter.NoScrollViewPager;
import cn.ixmelia.phone.ui.home.CitycarHomeFragment;
import cn.ixmelia.phone.ui.home.NetcarHomeFragment;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专车网约车首页面切换界面
 */
public class NetCarHomeActivity extends BaseTranslucentActivity {
    @TAInject
    private TextView tab_home_home;
    @TAInject
    private TextView tab_home_self;
    private NoScrollViewPager vp_home;
    private CitycarHomeViewPagerAdapter mViewPagerFragmentAdapter;
    private FragmentManager mFragmentManager;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setTitle(null);
        setRootFitsSystemWindows(true);
        setContentView(R.layout.netcar_activity_home);
        initViews();
        initEvents();
    }

    private void initViews() {
        // The list order sets the page indices that setListenerAction and onPageSelected depend
        // on.
        List<BaseHomeFragment> list = new ArrayList<BaseHomeFragment>();
        list.add(new NetcarHomeFragment());
        list.add(new CitycarHomeFragment());
        mFragmentManager = getSupportFragmentManager();
        mViewPagerFragmentAdapter = new CitycarHomeViewPagerAdapter(mFragmentManager, list);
        // The listener is attached before the adapter so later page changes reach it; the first
        // tab is highlighted explicitly rather than through the listener.
        vp_home.addOnPageChangeListener(new TabPageChangeListener());
        vp_home.setAdapter(mViewPagerFragmentAdapter);
        vp_home.setCurrentItem(0);
        tab_home_home.setSelected(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setListenerAction(View clickView) {
        switch (clickView.getId()) {
            case R.id.tab_home_home:
                // The listener sets the same highlight when the page changes, so updating both
                // here does no harm.
                vp_home.setCurrentItem(0);
                setTabSelection(true, false);
                break;
            case R.id.tab_home_self:
                vp_home.setCurrentItem(1);
                setTabSelection(false, true);
                break;
            default:
                break;
        }
    }

    /**
     * At every call site exactly one argument is true, so exactly one tab is highlighted at a
     * time.
     */
    private void setTabSelection(boolean leftSelected, boolean centerSelected) {
        tab_home_home.setSelected(leftSelected);
        tab_home_self.setSelected(centerSelected);
    }


    private void initEvents() {
    }

    /**
     * 页卡切换监听
     */
    class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Positions other than 0 and 1 leave the tabs unchanged.
            switch (arg0) {
                case 0:
                    setTabSelection(true, false);
                    break;
                case 1:
                    setTabSelection(false, true);
                    break;
                default:
                    break;
            }
        }

    }


}
