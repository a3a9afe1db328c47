/*
 * Base for screen fragments. A subclass names a layout, which gets inflated. Once the activity
 * exists, the subclass's View fields are filled from views with the same ID name. Then
 * onViewsInjected, initData and bindListeners run in that order. A startActivityForResult call is
 * passed up through nested BaseFragment parents, each remembering the child that asked, so the
 * result can travel back down to the fragment that started it.
 */
package cn.ixmelia.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach; used as the Context for the fallback text views and for the resource
     * lookups in injectViews.
     */
    protected Activity mContext;
    /**
     * Fragment界面对象
     */
    protected View mContentView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    /**
     * 获取当前Fragment的布局界面
     */
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means none was given, so a text view asking for one is shown instead.
        if (getLayoutId() == 0) {
            TextView tv = new TextView(mContext);
            tv.setText("没有找到布局文件,请为当前Fragment指定一个视图");
            return tv;
        }
        try {
            this.mContentView = inflater.inflate(getLayoutId(), container, false);
            return mContentView;
        } catch (Exception e) {
            e.printStackTrace();
            TextView tv = new TextView(mContext);
            tv.setText("异常：" + e.getMessage());
            return tv;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are injected first so later steps can use them; an exception in any step is
        // printed and the remaining steps are skipped.
        try {
            injectViews();
            onViewsInjected();
            initData();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    protected void injectViews() {
        View mView = getView();
        try {
            // Only fields declared in the runtime class itself are seen, not ones inherited from
            // an intermediate superclass.
            Field[] declaredFields = this.getClass().getDeclaredFields();
            for (Field field : declaredFields) {
                try {
                    if (View.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        //把当前Fragment中声明的View初始化
                        field.set(this, mView.findViewById(mContext.getResources().getIdentifier(field.getName(), "id", mContext.getPackageName())));
                        View fieldView = (View) field.get(this);
                        // A field whose name matches no view ID stays null; the exception is
                        // caught per field and the loop moves on.
                        if (fieldView == null) {
                            throw new Exception("Field:" + field.getName() + "布局文件中找不到与之ID匹配的");
                        }
                        // TAInject fields report clicks to this fragment's onClick.
                        if (field.isAnnotationPresent(TAInject.class)) {
                            fieldView.setOnClickListener(this);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视图已被初始化，之后需要做的事。子类覆盖该方法。
     */
    protected void onViewsInjected() {

    }

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 绑定监听事件
     */
    protected abstract void bindListeners();

    /**
     * 通过父Fragment发起startActivityForResult的子Fragment，结果返回时转发给它
     */
    private BaseFragment forResultChildFragment;

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof BaseFragment) {
            ((BaseFragment) parent).dispatchStartActivityForResult(intent, requestCode, this);
        } else {
            // A request started here belongs to this fragment, so any stale child link is cleared.
            forResultChildFragment = null;
            super.startActivityForResult(intent, requestCode);
        }
    }

    private void dispatchStartActivityForResult(Intent intent, int requestCode, BaseFragment fragment) {
        // For root > middle > leaf, middle records leaf, root records middle, and only root really
        // starts the activity.
        this.forResultChildFragment = fragment;
        Fragment parent = getParentFragment();
        if (parent != null && parent instanceof BaseFragment) {
            ((BaseFragment) parent).dispatchStartActivityForResult(intent, requestCode, this);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each level passes the result to its recorded child and clears the link. The fragment
        // with no recorded child gets it in onChildActivityResult.
        if (forResultChildFragment != null) {
            forResultChildFragment.onActivityResult(requestCode, resultCode, data);
            forResultChildFragment = null;
        } else {
            onChildActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 当前Fragment自己发起的请求的返回结果
     */
    public void onChildActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
