/*
 * Shows an order-submission progress view made by DialogFactory and fills in the route, departure
 * time, train and passenger text. It then drives a timed progress bar with a Handler that ticks
 * once a second using message 200. createDialog posts a runnable that reads the container size and
 * calls setMaxPercent. setMaxPercent posts again and either shows 100% at once, when setMax(true)
 * was called, or queues the first tick. Each tick raises currentTime, widens image_progress in
 * proportion, and marks step icons and tips. At 100% it hides the view and opens
 * TrainOrderDetailActivity with the encoded order number, which the close button also does after
 * stopping the ticks.
 */
package cn.ixmelia.phone.train.ticket.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DialogFactory;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.train.order.TrainOrderDetailActivity;

/**
 * 提交订单自定义对话框
 */
public class OrderDialog implements View.OnClickListener {
    private ImageView image_progress;
    private TextView tv_tips;
    /**
     * Number of ticks needed to reach 100%; percent = currentTime*100/90, so tick 45 shows 50%.
     */
    private int maxTime = 90;
    //当前时间
    private int currentTime = 0;
    private ImageView loding_img_15;
    private ImageView loding_img_30;
    private ImageView loding_img_45;
    private ImageView loding_img_60;
    private TextView tv_startAndReach;
    private TextView tv_startTime;
    private TextView tv_carNumber;
    private TextView tv_passengers;
    private TextView tv_percent;
    private TextView tv_closed;//关闭按钮
    private DialogFactory dialogFactory;//自定义对话框工厂类
    private Activity mContext;
    private View dialog;//自定义view
    private Animation hyperspaceJumpAnimation;
    /**
     * Layout params of image_progress. Ticks change them in place and then reapply them with
     * setLayoutParams so the bar is laid out again.
     */
    private ViewGroup.LayoutParams lp;
    private LinearLayout ll_progress;
    /**
     * Size of ll_progress, read only inside posted runnables because it is 0 until layout has run.
     */
    private int ll_width;
    private int ll_height;
    private double maxRadius=0;//底色所在圆最大半径
    /**
     * When true, the next posted runnable or tick fills the bar to 100% and queues no further
     * tick.
     */
    private boolean isMax=false;
    private String orderno;//订单号

    /**
     * The rotation animation is loaded once, and the same Animation instance is started on all
     * four step icons.
     */
    public OrderDialog(Activity mContext,String orderno) {
        this.mContext = mContext;
        dialogFactory = new DialogFactory(mContext);
        //设置加载动画
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.loading_animation);
        this.orderno=orderno;
    }


    /**
     * 显示自定义提交订单对话框
     */
    public View createDialog(String start, String reach, String startTime, String carNumber, String passengers) {
        // The returned root is kept in dialog so onClick, the handler and dismiss can pass it back
        // to dialogFactory.dismiss.
        dialog = dialogFactory.createView(R.layout.train_ordersubmit_dialog, true);
        ll_progress = (LinearLayout) dialog.findViewById(R.id.ll_progress);
        image_progress = (ImageView) dialog.findViewById(R.id.image_progress);
        loding_img_15 = (ImageView) dialog.findViewById(R.id.loding_img_15);
        loding_img_30 = (ImageView) dialog.findViewById(R.id.loding_img_30);
        loding_img_45 = (ImageView) dialog.findViewById(R.id.loding_img_45);
        loding_img_60 = (ImageView) dialog.findViewById(R.id.loding_img_60);
        tv_startAndReach = (TextView) dialog.findViewById(R.id.tv_startAndReach);
        tv_startTime = (TextView) dialog.findViewById(R.id.tv_startTime);
        tv_carNumber = (TextView) dialog.findViewById(R.id.tv_carNumber);
        tv_passengers = (TextView) dialog.findViewById(R.id.tv_passengers);
        tv_percent = (TextView) dialog.findViewById(R.id.tv_percent);
        tv_closed = (TextView) dialog.findViewById(R.id.tv_closed);
        tv_tips = (TextView) dialog.findViewById(R.id.tv_tips);
        tv_startAndReach.setText(start + "-" + reach);
        tv_startTime.setText(startTime);
        tv_carNumber.setText(carNumber);
        tv_passengers.setText(passengers);
        loding_img_15.startAnimation(hyperspaceJumpAnimation);
        loding_img_30.startAnimation(hyperspaceJumpAnimation);
        loding_img_45.startAnimation(hyperspaceJumpAnimation);
        loding_img_60.startAnimation(hyperspaceJumpAnimation);
        // lp must be captured here, before any tick, because the handler and setMaxPercent both
        // write into it.
        lp = image_progress.getLayoutParams();
        // Posting delays the size read until after layout. maxRadius uses integer division, so a
        // 61px-tall container gives 30.0.
        ll_progress.post(new Runnable() {
            @Override
            public void run() {
                ll_width = ll_progress.getWidth();
                ll_height = ll_progress.getHeight();
                //最大半径
                maxRadius=ll_height/2;
                setMaxPercent();
            }
        });
        tv_closed.setOnClickListener(this);
        dialog.setVisibility(View.VISIBLE);
        return dialog;
    }

    /**
     * dp转px
     */
    private float dp2px(float dp) {
        // The 0.5 rounds when a caller casts to int. Here the float is compared directly, so at
        // density 3, dp2px(40) is 120.5.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }


    @Override
    public void onClick(View v) {
        // Pending ticks are removed first so that no later tick can dismiss the view and start the
        // detail screen a second time.
        switch (v.getId()) {
            case R.id.tv_closed:
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (dialogFactory != null) {
                    dialogFactory.dismiss(dialog);
                }
                if (mContext!=null){
                    Intent intent=new Intent(mContext,TrainOrderDetailActivity.class);
                    // Same extras as the completion path in the handler: the encoded order number
                    // and from=payList.
                    intent.putExtra("orderno", StringUtils.encode(orderno));
                    intent.putExtra("from", "payList");
                    mContext.startActivity(intent);
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 200) {
                // A max request finishes all four step icons and fills the bar without
                // rescheduling or navigating.
                if (isMax){
                    loding_img_15.clearAnimation();
                    loding_img_15.setImageResource(R.drawable.loading_finish);
                    loding_img_30.clearAnimation();
                    loding_img_30.setImageResource(R.drawable.loading_finish);
                    loding_img_45.clearAnimation();
                    loding_img_45.setImageResource(R.drawable.loading_finish);
                    loding_img_60.clearAnimation();
                    loding_img_60.setImageResource(R.drawable.loading_finish);
                    handler.removeMessages(200);
                    lp.height = ll_height;
                    lp.width = ll_width;
                    image_progress.setLayoutParams(lp);
                    tv_percent.setText(100 + "%");
                }else {
                    currentTime++;
                    // Integer math: tick 1 gives 1*100/90 = 1%, tick 89 gives 98% and tick 90
                    // gives 100%.
                    int percent = currentTime * 100 / maxTime;//百分比
                    //按比例设置能宽度
                    lp.width = ll_width * percent / 100;
                    // While width minus 40dp is at most maxRadius, height follows width. With
                    // width 900, height 60 and density 3: at 5% the width is 45, and 45-120.5 ≤
                    // 30, so the height is 45. At 17% the width is 153, and 32.5 > 30, so the
                    // height is the full 60.
                    if (lp.width-dp2px(40)<=maxRadius){
                        lp.height=lp.width;
                    }else{
                        lp.height = ll_height;
                    }
                    LogUtils.logError("woxx", "width="+lp.width+";height="+lp.height+";百分比="+percent + "%");
                    image_progress.setLayoutParams(lp);
                    tv_percent.setText(percent + "%");
                    // Step icons finish at ticks 2, 4, 6 and 8. Each one swaps its spinner for
                    // loading_finish and changes the tip text.
                    if (currentTime == 2) {
                        loding_img_15.clearAnimation();
                        loding_img_15.setImageResource(R.drawable.loading_finish);
                        tv_tips.setText("正在确认订单");
                    }
                    if (currentTime == 4) {
                        loding_img_30.clearAnimation();
                        loding_img_30.setImageResource(R.drawable.loading_finish);
                        tv_tips.setText("正在确认乘车人信息");
                    }
                    if (currentTime == 6) {
                        loding_img_45.clearAnimation();
                        loding_img_45.setImageResource(R.drawable.loading_finish);
                        tv_tips.setText("正在为您校验余票");
                    }
                    if (currentTime == 8) {
                        loding_img_60.clearAnimation();
                        loding_img_60.setImageResource(R.drawable.loading_finish);
                        tv_tips.setText("正在排队锁座");
                    }
                    // From tick 11 on, this tip is set again on every tick until the bar
                    // completes.
                    if (currentTime > 10) {
                        tv_tips.setText("正在获取锁座结果");
                    }
                    // Below 100% the next tick is queued one second later. The 100% branch queues
                    // none, which ends the chain.
                    if (percent < 100) {
                        this.sendEmptyMessageDelayed(200, 1000);
                    } else {
                        //1.停止handler
                        if (handler != null) {
                            handler.removeCallbacks(null);
                        }
                        //判断弹框对象是否已经销毁
                        if (dialogFactory == null || dialog == null || mContext == null || mContext.isFinishing() || mContext.isDestroyed()) {
                            return;
                        }
                        //2.隐藏弹框
                        if (dialogFactory != null) {
                            dialogFactory.dismiss(dialog);
                        }

                        //3.跳转
                        if (mContext != null) {
                            Intent intent = new Intent(mContext, TrainOrderDetailActivity.class);
                            intent.putExtra("orderno", StringUtils.encode(orderno));
                            intent.putExtra("from", "payList");
                            mContext.startActivity(intent);
                        }
                    }
                }

            }
        }
    };

    /**
     * Reads the container size after layout and prepares lp at full size. If isMax is set it shows
     * 100% right away; otherwise it queues the first tick.
     */
    public void setMaxPercent() {
        ll_progress.post(new Runnable() {
            @Override
            public void run() {
                ll_width = ll_progress.getWidth();
                ll_height = ll_progress.getHeight();
                lp.height = ll_height;
                lp.width = ll_width;
                if (isMax){
                    image_progress.setLayoutParams(lp);
                    tv_percent.setText(100 + "%");
                }else{
                    // Each call queues its own tick and each tick queues the next, so calling this
                    // more than once runs several chains side by side and advances currentTime
                    // faster.
                    handler.sendEmptyMessageDelayed(200, 1000);
                }
            }
        });
    }

    public void setMax(boolean isMax){
        this.isMax=isMax;
    }

    /**
     * Only restores a view that is INVISIBLE; a GONE view, or one not yet created, is left as it
     * is.
     */
    public void show() {
        if (dialog != null && dialog.getVisibility() == View.INVISIBLE) {
            dialog.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        // Ticks are cleared even when the activity is finishing, so none can later dismiss the
        // view or navigate.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (dialogFactory != null && dialog != null) {
            // The view goes back to DialogFactory only while the activity is neither destroyed nor
            // finishing; otherwise the method just returns.
            if (mContext != null&&!mContext.isDestroyed()&&!mContext.isFinishing()) {
                if (dialogFactory != null && dialog != null && mContext!=null&&!mContext.isFinishing()&&!mContext.isDestroyed()) {
                    dialogFactory.dismiss(dialog);
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }


}
