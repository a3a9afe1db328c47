/*
 * Fragment showing citycar_home_fragment through BaseFragment's inflation and view injection; its
 * data, listener and click hooks are empty.
 */
package cn.ixmelia.phone.ui.fragment;

import android.view.View;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseFragment;

public class CityCarHomeFragment extends BaseFragment{

    @Override
    protected int getLayoutId() {
        return R.layout.citycar_home_fragment;
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void bindListeners() {
        
    }

    @Override
    public void onClick(View v) {
        
    }

}
