/*
 * Base activity for the app's screens: onCreate registers the activity in ActivityStack and
 * installs a shared layout with a title bar, a content area and loading and error overlays, then
 * calls the subclass's initPage. Subclass setContentView calls inflate into that content area, and
 * afterwards reflection binds View fields to ids of the same name. Clicks from the title bar, the
 * error overlay and annotated fields all arrive at one debounced onClick, which sends them to
 * overridable hooks or to setListenerAction. finish and onDestroy share the hasBeenPopped flag, so
 * the activity leaves the stack exactly once. Resources are forced back to the default font scale.
 */
package cn.ixmelia.phone.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.tool.ActivityStack;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.NetworkUtils;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.StatusBarUtil;
import cn.ixmelia.phone.app.view.MyView;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.ui.HomeActivity;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.bean.VipUser;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.ta.annotation.TAInject;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

/**
 * Activity基类 (布局见 activity_basetranslucent.xml)<br>
 *<p>
 * 此界面有：标题 和 内容区域<br>
 * 管理标题的显示隐藏<br>
 * 两个标题栏按钮的触摸事件<br>
 * 管理页面加载画面的显示<br>
 * </p>
 */
public abstract class BaseTranslucentActivity extends FragmentActivity implements
        View.OnClickListener, PermissionUtils.PermissionCallback {
    
    
    /**
     * Set in onCreate only after initViews, but before initPage, so showPageLoading can pass it to
     * Glide when initPage calls it.
     */
    protected FragmentActivity mContext;
    
    /**
     * 整个窗口的跟级view
     */
    protected LinearLayout rootView;
    /**
     * 窗口标题基layout
     */
    protected RelativeLayout titleView;
    /**
     * 标题栏下的基准线
     */
    protected View v_titleLine;
    /**
     * 窗口标题文本
     */
    protected TextView tv_title;
    /**
     * 标题栏左侧按钮
     */
    public TextView btn_left;
    /**
     * 标题栏右侧按钮
     */
    public TextView btn_right;
    /**
     * 窗口内容区域
     */
    protected LinearLayout contentView;
    
    /** 是否显示页面加载画面 */
    protected boolean isShowPageLoading;
    
    /** 页面加载画面组件 */
    private RelativeLayout rl_pageloading, rl_pageloaderror;

    /** 页面加载动画图标组件 */
    private ImageView img_pageloading_icon;
    
    /**
     * Replaced by a new target on each showPageLoading call.
     */
    private GlideDrawableImageViewTarget targetloading;
    
    /**
     * 提交的消息载体
     */
    private Object msg;
    /**
     * Cached in onCreate before initViews, so bindInjectedViews can resolve id names as soon as a
     * subclass calls setContentView.
     */
    private    String pkgName;
    private    Resources resource;
    /**
     * Null until a subclass sets it; while it is null and no icon is given, setTitleAndButtonIcons
     * hides the right button.
     */
    protected String rightButtonText;
    /**
     * Time of the last accepted or dropped click, used by onClick to drop taps that come less than
     * 200 ms apart.
     */
    private long last_time = 0L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each push is matched by exactly one removal, made by whichever of finish or onDestroy
        // runs first.
        ActivityStack.getInstance().push(this);

        // Loading context
        Context context = getBaseContext();
        if (context == null) {
            throw new IllegalStateException("System services not available to Activities before onCreate()");
        }
        MyApplication.setAppContext(context);

        resource = getResources();
        pkgName = this.getPackageName();

        // 初始化组件
        this.initViews();

        // 网络检测
        NetworkUtils.isNetworkAvailable(this);

        // 统计应用启动数据
        try {
            if (!this.getClass().getSimpleName().equals("LogoActivity")) {
                PushAgent.getInstance(this).onAppStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assigned before initPage so subclasses and showPageLoading see a non-null context.
        mContext = this;
        // An exception from initPage is printed, and the activity is finished.
        try {
            // 初始化页面
            this.initPage(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            // A failing initPage leaves the activity half built, so it is closed instead of being
            // shown.
            finish();
        }

    }


    private void initViews() {
        // Must run before the setContentView below, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        StatusBarUtil.initStatusBar(this);

        // contentView is still null here, so the overridden setContentView falls through to super
        // and makes the base layout the window content.
        setContentView(R.layout.activity_basetranslucent);

        this.titleView = (RelativeLayout) this.findViewById(R.id.titleView);
        v_titleLine = this.findViewById(R.id.v_titleLine);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.btn_left = (TextView) findViewById(R.id.btn_left);
        this.btn_right = (TextView) findViewById(R.id.btn_right);
        // From here on contentView is non-null, so every later setContentView call puts its layout
        // inside this area instead of replacing the window.
        this.contentView = (LinearLayout) findViewById(R.id.contentView);

        rootView = (LinearLayout) findViewById(R.id.rootView);
        rootView.setFitsSystemWindows(true);

        StatusBarUtil.setStatusBarMode(this, true);

        rl_pageloading = (RelativeLayout) findViewById(R.id.rl_pageloading);
        rl_pageloaderror = (RelativeLayout) findViewById(R.id.rl_pageloaderror);
        // A tap on the error overlay reaches onClick and then onRetryClick.
        rl_pageloaderror.setOnClickListener(this);
    }
    /**
     * 绑定注入后的View，如果View有引用，就赋值
     */
    protected void bindInjectedViews() {
        // Only fields declared on the concrete runtime class are seen; fields inherited from
        // intermediate classes are not bound.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                // isAssignableFrom admits any View subtype, such as a TextView or Button field.
                if (!View.class.isAssignableFrom(field.getType()))
                    continue;
                field.setAccessible(true);
                // The field name doubles as the id name, so a field btn_submit is bound to
                // R.id.btn_submit. Each call overwrites every View field, including ones the
                // subclass assigned itself.
                int id = resource.getIdentifier(field.getName(), "id", pkgName);
                field.set(this, this.findViewById(id));
                View view = (View) field.get(this);
                if (view != null) {
                    // An annotated field gets this activity as its listener, so its taps end up in
                    // setListenerAction through onClick's default branch.
                    if (field.isAnnotationPresent(TAInject.class)) {
                        view.setOnClickListener(this);
                    }
                }
            } catch (Exception e) {
                // A view whose type does not match the field makes field.set throw; that is
                // printed and the loop goes on to the next field.
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否需要系统栏占位
     */
    public void setRootFitsSystemWindows(boolean fitsSystemWindows) {
        if (rootView == null) return;
        rootView.setFitsSystemWindows(fitsSystemWindows);
    }

    /**
     * 设置根布局背景
     */
    public void setBackgroundColorRes(int colorResId) {
        try {
            // getResources here is the override below, so this call also resets the font scale.
            int bgColor = getResources().getColor(colorResId);
            setRootBackgroundColor(bgColor);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置根布局背景
     */
    public void setRootBackgroundColor(int bgColor) {
        if (rootView == null) return;
        rootView.setBackgroundColor(bgColor);
        if (contentView == null) return;
        // With no content area, only the root gets the colour.
        contentView.setBackgroundColor(bgColor);
    }

    /**
     * 显示标题栏
     */
    public void showTitleBar() {
        if (titleView == null) return;
        titleView.setVisibility(View.VISIBLE);
        this.setTitleLineVisibility(View.VISIBLE);

        if (btn_left != null) {
            btn_left.setOnClickListener(this);
        }
        if (btn_right != null) {
            btn_right.setOnClickListener(this);
        }
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        if (titleView == null) return;
        titleView.setVisibility(View.GONE);
        this.setTitleLineVisibility(View.GONE);
    }

    /**
     * 设置标题下方的线的显示隐藏
     */
    protected void setTitleLineVisibility(int visible) {
        try {
            if (v_titleLine != null)
                v_titleLine.setVisibility(visible);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题栏标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // Before initViews has run, nothing happens, not even super.setTitle.
        if (titleView == null) return;
        super.setTitle(title);
        // A null title hides the whole title bar and its line.
        if (title == null) {
            titleView.setVisibility(View.GONE);
            this.setTitleLineVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            this.setTitleLineVisibility(View.VISIBLE);
            
            if (btn_left != null) {
                btn_left.setOnClickListener(this);
            }

            tv_title.setOnClickListener(this);
            tv_title.setText(title);
            // The size depends on the character count: a 20-character title is drawn at 16sp, a
            // 10-character one at 18sp.
            if (tv_title.length()>16){
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            }else {
                tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            }
        }
    }

    /**
     * 设置标题栏右侧按钮文字
     */
    protected String setRightButtonText(String rightButtonText) {
       // Returns the value it stores, so passing the field itself leaves it unchanged and simply
       // reads it.
       return this.rightButtonText = rightButtonText;
    }

    /**
     * 设置标题和两侧按钮的图标
     */
    public void setTitleAndButtonIcons(CharSequence title, int leftIcon, int rightIcon) {
        if (titleView == null) return;
        titleView.setVisibility(View.VISIBLE);
        this.setTitleLineVisibility(View.VISIBLE);
        if (btn_left != null) {
            btn_left.setOnClickListener(this);
            // Any positive value is taken as a drawable resource id; 0 or a negative value hides
            // the left button.
            if (leftIcon > 0) {
                btn_left.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
                btn_left.setVisibility(View.VISIBLE);
            } else {
                btn_left.setVisibility(View.GONE);
            }
        }
        if (btn_right != null) {
            btn_right.setOnClickListener(this);
            if (rightIcon > 0) {
                btn_right.setCompoundDrawablesWithIntrinsicBounds(rightIcon, 0, 0, 0);
                // The right button keeps showing rightButtonText next to its icon.
                btn_right.setText(setRightButtonText(rightButtonText));
                btn_right.setVisibility(View.VISIBLE);
            } else {
                btn_right.setText(setRightButtonText(rightButtonText));
                // Without an icon, the button is visible whenever rightButtonText is non-null,
                // even if it is an empty string.
                btn_right.setVisibility(setRightButtonText(rightButtonText) == null ? View.GONE : View.VISIBLE);
            }
        }
        // Runs last, so a null title hides the title bar that the lines above just configured.
        this.setTitle(title);
    }

    /**
     * 设置标题文字和两侧按钮的图标
     * 没有图标且文字为 "" 的按钮会被隐藏
     */
    public void setTitleAndButtonTexts(CharSequence title,
                                       CharSequence leftText, CharSequence rightText, int leftIcon, int rightIcon) {
        if (titleView == null) return;
        titleView.setVisibility(View.VISIBLE);
        this.setTitleLineVisibility(View.VISIBLE);


        // 左侧按钮(显示/隐藏）
        btn_left.setOnClickListener(this);
        // A null leftText does not equal "", so a null text with icon 0 still shows the button.
        // The button is hidden only when the text is exactly "" and there is no icon.
        if (leftIcon > 0 || !"".equals(leftText)) {
            if (leftIcon > 0) {
                btn_left.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
            }
            btn_left.setVisibility(View.VISIBLE);
        } else {
            btn_left.setVisibility(View.GONE);
        }

        // 右侧按钮(显示/隐藏）
        btn_right.setOnClickListener(this);
        if (rightIcon > 0 || !"".equals(rightText)) {
            // The current text is overwritten unless the new text is exactly "".
            if (!"".equals(rightText)) {
                btn_right.setText(rightText);
            }
            if (rightIcon > 0) {
                btn_right.setCompoundDrawablesWithIntrinsicBounds(rightIcon, 0, 0, 0);
            }
            btn_right.setVisibility(View.VISIBLE);
        } else {
            btn_right.setVisibility(View.GONE);
        }
        this.setTitle(title);
    }

    /**
     * 所有子类的setContentView，最终实现都汇总到此，布局会放入内容区域。
     */
    @Override
    public void setContentView(int layoutResID) {
        // contentView is null before initViews sets it and after resetContentView clears it; in
        // both cases the whole window content is replaced.
        if (contentView == null) {
            super.setContentView(layoutResID);
        } else {
            // Clearing first means each call replaces the previous content instead of adding to
            // it.
            contentView.removeAllViews();
            LayoutInflater.from(this).inflate(layoutResID, contentView);
            // Binding must come after inflation so that findViewById sees the new views.
            bindInjectedViews();
        }
    }
    
    /**
     * 重置内容区域布局
     */
    public void resetContentView(int layoutResID) {
        if (contentView != null) {
            contentView.removeAllViews();
            // With contentView null, the next setContentView replaces the whole window, title bar
            // and overlays included. Later calls do the same, and showPageLoading stops doing
            // anything.
            contentView = null;
        }
        setContentView(layoutResID);
        // Needed because the super path in setContentView does not bind fields itself.
        bindInjectedViews();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentView == null) {
            super.setContentView(view, params);
        } else {
            contentView.removeAllViews();
            contentView.addView(view, params);
            bindInjectedViews();
        }
    }

    @Override
    public void setContentView(View view) {
        if (contentView == null) {
            super.setContentView(view);
        } else {
            contentView.removeAllViews();
            contentView.addView(view);
            bindInjectedViews();
        }
    }

    /**
     * 保存消息对象
     */
    public void setMsg(Object msg, int agentid) {
        // Each call replaces any message stored before.
        this.msg = msg;
    }

    /**
     * UI事件处理的点击事件
     */
    @Override
    public void onClick(View v) {
        long current_time = System.currentTimeMillis();
        // Example: taps at 0, 150 and 300 ms. Only the first is handled, because each dropped tap
        // also moves last_time, so the gap is always measured from the last tap.
        if (current_time - last_time < 200) {
            last_time = current_time;
            return;
        }
        last_time = current_time;
        switch (v.getId()) {
            case R.id.btn_left:
                onLeftButtonClick(btn_left);
                break;
            case R.id.btn_right:
                onRightButtonClick(btn_right);
                break;
            case R.id.tv_title:
                onTitleClick(tv_title);
                break;
            case R.id.rl_pageloaderror:
                onRetryClick();
                break;
            default:
                // Any other view that has this activity as its listener, such as an annotated
                // field, is handled by the subclass.
                setListenerAction(v);
                break;
        }
    }

    /**
     * Empty by default; setTitle registers tv_title so that subclasses can override this hook.
     */
    protected void onTitleClick(TextView titleView){

    }


    /**
     * 左边按钮的默认处理
     *
     * @param btnLeft
     */
    protected void onLeftButtonClick(TextView btnLeft) {
        // By default the left button closes the current screen.
        this.finish();
    }

    /**
     * 右边按钮的默认处理
     *
     * @param btnRight
     */
    protected void onRightButtonClick(TextView btnRight) {
        startActivity(new Intent(this, HomeActivity.class));
        // Called straight after startActivity so the slide animation applies to this transition.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        this.finish();
    }

    /**
     * 返回到主页
     */
    protected void goHome() {
        startActivity(new Intent(this, HomeActivity.class));
        this.finish();
    }

    /***
     * 重写本方法来设置你的页面初始化.
     */
    public abstract void initPage(Bundle savedInstanceState);

    /**
     * 添加事件，需要Listener的view的 id 要和 变量名称 保持一致
     */
    public abstract void setListenerAction(View v);

    /**
     * 隐藏各种输入(输入法等)
     */
    public void dismiss(View v) {
        // Does nothing for views other than MyView. For a MyView it pops the fragment back stack
        // and hides the keyboard for its window.
        if (v instanceof MyView) {
            this.getSupportFragmentManager().popBackStack();
            this.hideSoftInput(v.getWindowToken());
        }
    }


    /**
     * 隐藏输入法
     */
    public void hideSoftInput(IBinder ib) {
        // A null window token is ignored.
        if (ib != null) {
            InputMethodManager imm = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED.
            imm.hideSoftInputFromWindow(ib, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 跳转到新的Activity
     */
    public void startTargetActivity(Class<?> tarClass) {
        if (tarClass == null) return;
        Intent i = new Intent();
        i.setClass(this, tarClass);
        startActivity(i);
    }
    /**
     * 跳转到目标Activity,返回结果
     */
    public void launchActivityForResult(Class<?> tarClass, int resultCode) {
        if (tarClass == null) return;
        Intent i = new Intent();
        i.setClass(this, tarClass);
        // The second argument is passed as the request code that onActivityResult will receive.
        startActivityForResult(i, resultCode);
    }
    /**
     * 跳转到目标Activity,返回结果
     */
    public void launchIntentForResult(Intent i, int resultCode) {
        if (i == null) return;
        startActivityForResult(i, resultCode);
    }
    /**
     * 跳转到目标Activity
     */
    public void launchIntent(Intent i) {
        if (i == null) return;
        startActivity(i);
    }
    /**
     * 跳转到新的Activity
     */
    public void launchActivityWithBundle(Class<?> tarClass, Bundle b) {
        if (tarClass == null) return;
        Intent i = new Intent();
        i.setClass(this, tarClass);

        if (b != null) {
            // putExtras merges the bundle's keys into the intent's extras.
            i.putExtras(b);
        }
        startActivity(i);
    }

    /**
     * 跳转到下一步指定的Activity
     */
    public void launchActivityWithNext(Class<?> tarClass, Class<?> nextClass) {
        if (tarClass == null) return;
        Intent i = new Intent();
        i.setClass(this, tarClass);
        // The class travels as a Serializable extra under "nextactivity" and may be null.
        i.putExtra("nextactivity", nextClass);
        startActivity(i);
    }

    /**
     * 跳转到下一步指定的Activity
     */
    public void launchNextActivityWithBundle(Class<?> tarClass, Class<?> nextClass, Bundle b) {
        if (tarClass == null) return;
        Intent i = new Intent();
        i.setClass(this, tarClass);
        i.putExtra("nextactivity", nextClass);

        if (b != null) {
            // Applied after "nextactivity" is put, so a bundle key with that name replaces
            // nextClass.
            i.putExtras(b);
        }
        startActivity(i);
    }

    /**
     * 需要登录
     */
    public void requireLogin() {
        // The login screen is started only while AppState.isFirstLaunch is false, which logout
        // sets. Its result comes back with the CODE_LOGIN request code.
        if (!AppState.isFirstLaunch) {
            Intent topIntent = new Intent(this, UserLoginAcitivty.class);
            startActivityForResult(topIntent, UserLoginAcitivty.CODE_LOGIN);
        }

    }

    /**
     * 退出登录
     */
    public void logout() {
        // 设置用户登录标志位为 false
        AppState.isFirstLaunch = false;

        // 清除用户账户信息和用户信息
        VipUser vipUser = new VipUser();
        PreferenceConfig configManager = MyApplication.getConfigManager();
        // Replaces the stored account and user records with new default instances.
        configManager.setConfig(vipUser);
        configManager.setConfig(new UserInfo());
    }


    @Override
    public void finish() {
        // The guard makes removal happen once whether finish, onDestroy or both run.
        if (!this.hasBeenPopped) {
            this.hasBeenPopped = true;
            ActivityStack.getInstance().remove(this);
        }
        super.finish();
    }


    @Override
    protected void onDestroy() {
        if (!this.hasBeenPopped) {
            this.hasBeenPopped = true;
            ActivityStack.getInstance().remove(this);
        }
        LogUtils.logObject(this.getClass().getName() + ".onDestroy()");
        // Closes any tip dialog from NetworkUtils so it does not outlive the activity.
        NetworkUtils.dismissTipDialog();
        super.onDestroy();
    }


    /**
     * Shared by finish and onDestroy; false until the first removal from the stack.
     */
    private boolean hasBeenPopped = false;

    /** Data handed between this activity and a fragment it hosts (e.g. the passenger being edited). */
    private Object fragmentData;

    /**
     * Replaces the stored data; getFragmentData returns the latest value, or null before any call.
     */
    public void handleFragmentData(Object data, int type) {
        fragmentData = data;
    }

    public Object getFragmentData() {
        return fragmentData;
    }

    /**
     * 回到主选项卡状态
     */
    public void returnToHome() {
        Intent i = new Intent();
        i.setClass(this, HomeActivity.class);
        startActivity(i);
        this.finish();
        // Called after finish so the forward slide is used when the home screen opens.
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * 页面正在加载
     */
    public void showPageLoading() {

        // Only works while all three views exist. It shows the spinner overlay and hides both the
        // error overlay and the content.
        if (rl_pageloading != null && contentView != null && rl_pageloaderror != null) {
            rl_pageloading.setVisibility(View.VISIBLE);
            rl_pageloaderror.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);

            // Looked up once, on first use.
            if (img_pageloading_icon == null) {
                img_pageloading_icon = (ImageView) findViewById(R.id.img_pageloading_icon);
            }
            img_pageloading_icon.setVisibility(View.VISIBLE);

            // The -1 maximum loop count makes Glide 3 repeat an animated drawable without end.
            targetloading = new GlideDrawableImageViewTarget(img_pageloading_icon, -1);
            Glide.with(mContext).load(Integer.valueOf(R.drawable.bus365logo_img_pageload)).into(targetloading);

            // 设置标识位
            isShowPageLoading = true;
        }

    }

    
    /**
     * 错误点击重试
     * 子类可以覆盖此方法
     */
    protected void onRetryClick() {
        // By default a retry only shows the loading overlay again.
        showPageLoading();
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        // The call exists for its side effect in getResources; its return value is discarded.
        if (config.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(config);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is reset to the defaults, so sp sizes ignore the system font
        // setting. With a system scale of 1.3, an 18sp title is drawn as if the scale were 1.0.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //将请求结果返回给PermissionUtils
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // The same result is also passed to EasyPermissionHelper, so requests made through either
        // helper are answered.
        com.zyq.easypermission.EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are also forwarded to EasyPermissionHelper, after the normal handling.
        com.zyq.easypermission.EasyPermissionHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onGranted(int requestCode) {
        LogUtils.logInfo("onPermissionsCallback", "Access：" + requestCode);
    }

    @Override
    public void onDenied(int requestCode) {
        LogUtils.logDebug("onPermissionsCallback", "Dismiss：" + requestCode);
        // Six request codes each get a toast naming the denied permission: location, camera,
        // contacts, phone calls, phone state and storage. Any other code is only logged.
        switch (requestCode) {
            case 1111:
                MyApplication.showToast("定位权限获取失败");
                break;
            case 1112:
                MyApplication.showToast("照相机权限获取失败");
                break;
            case 1113:
                MyApplication.showToast("访问通讯录权限获取失败");
                break;
            case 1114:
                MyApplication.showToast("拨打电话权限获取失败");
                break;
            case 1115:
                MyApplication.showToast("访问手机状态权限获取失败");
                break;
            case 1116:
                MyApplication.showToast("访问手机存储权限获取失败");
                break;
        }

    }
}
