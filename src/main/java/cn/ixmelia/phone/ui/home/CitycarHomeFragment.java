/*
 * Home page fragment that only supplies its layout, citycar_home_fragment; its data setup, view
 * setup and click handlers are empty.
 */
package cn.ixmelia.phone.ui.home;

import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseHomeFragment;

public class CitycarHomeFragment extends BaseHomeFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.citycar_home_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
    }

}
