/*
 * Base for home-screen fragments: the subclass builds its content view once through
 * createContentView, and onCreateView keeps returning that cached view after detaching it from any
 * earlier container. Once the activity exists, initView and then initData run as optional hooks.
 * Subclasses must also accept location fixes through handleLocation.
 */
package cn.ixmelia.phone.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;

public abstract class HomeBaseFragment extends Fragment {

    public Activity activity;
    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call, so views bound inside createContentView stay
        // valid when the view is recreated.
        if (mRootView == null) {
            mRootView = createContentView();
        }

        // the cached root view may still be attached to a previous container
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initView();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    public void initView() {
    }

    public void initData() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public abstract View createContentView();

    public abstract void handleLocation(AMapLocation location);
}
