/*
 * Base for the home-tab fragments. It inflates the subclass's layout, and then, once the view
 * exists, calls initView before initData.
 */
package cn.ixmelia.phone.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 首页页签 Fragment: inflates getLayoutId(), then initView and initData; clicks go to onClick.
 */
public abstract class BaseHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept so subclasses can look up their views in initView.
     */
    protected View mContentView;

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getLayoutId(), container, false);
        return mContentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can fill views that are already bound.
        initView();
        initData();
    }
}
