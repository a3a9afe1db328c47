/*
 * Shows the seat classes, prices and stock of one train passed in the launching Intent, and starts
 * either a new booking or a ticket change for the seat the user taps. initData fills the header
 * views and the adapter. Each buy button stores the tapped seat in seatClazzPriceStock before
 * login or any order request runs. A booking goes preOrder, then handlePreOrderResult, then
 * TrainPreActivity. A change goes changeTicketPreOrder, handleChangeTicketResult, lockSeat and
 * pollChangeProgress, which repeats through mHandler every 6 s until the server reports status "3"
 * or the countdown sets overTime.
 */
package cn.ixmelia.phone.train.ticket.ui;

import cn.ixmelia.phone.coach.api.AppState;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.DateUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressBarDialog;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.config.CoachConfig;
import cn.ixmelia.phone.train.order.TrainOrderDetailActivity;
import cn.ixmelia.phone.train.order.bean.ChangeTicketBean;
import cn.ixmelia.phone.train.order.bean.ChangeTicketInfo;
import cn.ixmelia.phone.train.order.bean.ChangeTicketResult;
import cn.ixmelia.phone.train.order.bean.ChangesQueryProgressResult;
import cn.ixmelia.phone.train.ticket.server.TrainServer;
import cn.ixmelia.phone.train.ticket.bean.PriceStock;
import cn.ixmelia.phone.train.ticket.bean.SeatClazzPriceStock;
import cn.ixmelia.phone.train.ticket.bean.TrainData;
import cn.ixmelia.phone.train.ticket.bean.TrainTime;
import cn.ixmelia.phone.train.ticket.bean.TrainTimeResult;
import cn.ixmelia.phone.train.ticket.view.OrderDialog;
import cn.ixmelia.phone.user.ui.UserLoginAcitivty;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state that the asynchronous callbacks share: the chosen train, the tapped seat, the
 * seat-lock result and the countdown counters.
 */
public class TrainInfoListActivity extends BaseTranslucentActivity {

    // 座位类型列表
    private ListView listview_info;

    @TAInject  //查看时刻表
    private LinearLayout ll_timelist;

    // 出发日期
    private TextView startdate;
    // 到达日期
    private TextView arrivedate;
    // 发车时间
    private TextView starttime;
    // 出发站
    private TextView depart;
    // 车次
    private TextView trainNo;
    // 耗时
    private TextView totaltime;
    // 到达站
    private TextView arrive;
    // 到达时间
    private TextView arrivetime;

    private MyAdapter mAdapter;
    private TrainServer trainServer;
    private ProgressDialog progressDialog;
    /**
     * A required extra: initData finishes the activity when it is absent, so the other methods
     * work on a set value.
     */
    private TrainData trainData;
    private String departDate;
    /**
     * Cache of the timetable, filled by the first successful queryTrainTimes so that later taps on
     * ll_timelist open the list without another request.
     */
    private List<TrainTime> traintimes = new ArrayList<TrainTime>();
    /**
     * Set by the buy button's click listener before login or any order call, and read by
     * handlePreOrderResult and handleChangeTicketResult. It stays null until a seat is tapped.
     */
    private SeatClazzPriceStock seatClazzPriceStock = null;
    /**
     * Default sent as the waittime extra when the pre-order response carries none. A value from
     * the server replaces it and is kept for later orders on this screen.
     */
    private String waitTime = "90";
    private OrderDialog orderDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        // Layout first, then title, then initData, which writes into the layout's views.
        setContentView(R.layout.train_infolist);
        setTitleAndButtonIcons("选择席别", R.drawable.back, 0);

        initData();
    }

    @Override
    protected void onDestroy() {
        // Removing every queued message ends the 6-second poll loop. Cancelling the timer and
        // dismissing the dialog keep them from outliving the activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (orderDialog != null) {
            orderDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Only ll_timelist is handled; any other view id falls through to the empty default.
     */
    @Override
    public void setListenerAction(View v) {

        switch (v.getId()) {
            case R.id.ll_timelist:   //查看时刻表

                // A non-empty cache means the timetable was fetched before, so the list opens
                // straight from traintimes. An empty one triggers queryTrainTimes, which opens the
                // list itself on success.
                if (traintimes.size() > 0) {  //如果有数据不用再查
                    Intent vintent = new Intent(TrainInfoListActivity.this, TrainTimeListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("traintimes", (Serializable) traintimes);
                    bundle.putString("departstation", trainData.getDepartStation());
                    bundle.putString("arrivestation", trainData.getArriveStation());
                    vintent.putExtras(bundle);
                    startActivity(vintent);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    queryTrainTimes();
                }


                break;
            default:
                break;
        }

    }

    private void initData() {
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the activity expects to be started with extras.
        trainData = (TrainData) intent.getExtras().get("traindata");
        departDate = intent.getExtras().getString("departdate");
        // A non-null bean with an oldTicketid switches the adapter labels and the click handlers
        // into change mode.
        changeTicketBean = (ChangeTicketBean) getIntent().getSerializableExtra("changeticketbean");

        trainServer = new TrainServer();
        progressDialog = new ProgressDialog(this, trainServer);

        // Without trainData nothing below can run, so the screen closes before any view is filled.
        if (trainData == null) {
            finish();
            return;
        }

        //填充车次数据
        fillTrainInfo();

        // The adapter shows the train's own seat class list, one row per seat class.
        mAdapter = new MyAdapter(trainData.getSeatClazzPriceStocks());
        listview_info.setAdapter(mAdapter);

        startdate.setText(DateUtils.formatDate(trainData.departdate));
        arrivedate.setText(DateUtils.formatDate(trainData.arrivedate));

    }

    /**
     * 填充车次数据
     */
    private void fillTrainInfo() {
        setTitle(trainData.getTrainNo());
        depart.setText(trainData.getDepartStation());
        starttime.setText(trainData.getDepartTime());
        trainNo.setText(trainData.getTrainNo());
        String costTex = "耗时" + DateUtils.formatCostTime(trainData.getCostTime());
        totaltime.setText(costTex);
        arrive.setText(trainData.getArriveStation());
        arrivetime.setText(trainData.getArriveTime());
    }

    /**
     * 车次时刻表查询
     */
    @SuppressLint("HandlerLeak")
    private void queryTrainTimes() {
        // The train number, both stations and this screen's departure date identify the stops to
        // fetch.
        trainServer.queryTrainTimes(trainData.getTrainNo(), trainData.getDepartStation(), trainData.getArriveStation(), departDate, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object responseObj) {
                handleTrainTimes((TrainTimeResult) responseObj);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            protected void handleTrainTimes(TrainTimeResult result) {

                // A null result or a null stop list gives a toast and leaves the cache empty, so
                // the next tap retries the request.
                if (result == null || result.getTraintime() == null) {
                    MyApplication.showToast("获取时刻表信息失败");
                } else {
                    // Clearing before adding keeps the cache equal to the latest response.
                    traintimes.clear();
                    traintimes.addAll(result.getTraintime());

                    Intent vintent = new Intent(TrainInfoListActivity.this, TrainTimeListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("departstation", trainData.getDepartStation());
                    bundle.putString("arrivestation", trainData.getArriveStation());
                    bundle.putSerializable("traintimes", (Serializable) result.getTraintime());
                    vintent.putExtras(bundle);
                    startActivity(vintent);
                }
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
            }

        });

    }


    /**
     * 登录返回后继续下单
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one the buy button uses when it opens the login screen. The tap
        // that started login is replayed here with the seat already stored in seatClazzPriceStock.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // The order proceeds only if AppState.isFirstLaunch is now true, the same flag the
            // click listener checks.
            if (AppState.isFirstLaunch) {
                //登录成功后取下单
                if (changeTicketBean != null && changeTicketBean.oldTicketid != null) {  //改签过来的
                    requestChangeTicket(changeTicketBean.orderno, changeTicketBean.oldTicketid, departDate);
                } else {
                    queryPreOrder();
                }

            }
        }
    }

    @SuppressLint("HandlerLeak")
    private void queryPreOrder() {
        // The request carries no seat or train data; the chosen seat reaches TrainPreActivity only
        // after the server answers.
        trainServer.preOrder(new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object responseObj) {
                onPreOrderSuccess((String) responseObj);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            protected void onPreOrderSuccess(String responseObj) {
                handlePreOrderResult(responseObj);
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
            }


            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }
        });
    }

    /**
     * 处理预订单结果
     */
    private void handlePreOrderResult(String responseObj) {
        JSONObject orderObj;
        try {
            orderObj = new JSONObject(responseObj);
            // getString throws when status or msg is missing, and the catch only logs it, so such
            // a response shows nothing to the user.
            String status = orderObj.getString("status");
            String msg = orderObj.getString("msg");
            // optString yields "" when data is missing, so the status alone decides what is shown.
            String data = orderObj.optString("data");
            // Status "0000" opens TrainPreActivity, "5555" shows msg followed by the orderno read
            // from data, and any other status shows msg.
            if ("0000".equals(status)) {
                //获取等待时间
                if (StringUtils.isNotEmpty(data)) {
                    JSONObject orderData = new JSONObject(data);
                    // optString keeps the current value when waitTime is missing.
                    waitTime = orderData.optString("waitTime", waitTime);
                }
                // The bundle carries the train, the seat, the date and the wait time, plus the
                // change bean in change mode.
                Intent intent = new Intent(TrainInfoListActivity.this, TrainPreActivity.class);
                Bundle bundle = new Bundle();

                bundle.putSerializable("traindata", trainData);
                bundle.putSerializable("stock", seatClazzPriceStock);
                bundle.putString("departdate", departDate);
                if (changeTicketBean != null) {
                    bundle.putSerializable("changeticketbean", changeTicketBean);
                }
                bundle.putString("waittime", waitTime);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("5555".equals(status)) {
                String timeoutData = orderObj.optString("data");
                // Here data must hold a JSON object: an empty or missing data throws
                // JSONException, which is only logged, so no toast appears.
                JSONObject timeJsonObj = new JSONObject(timeoutData);
                String type = timeJsonObj.optString("type");
                MyApplication.showToast(msg + "\n订单号：" + timeJsonObj.optString("orderno"));

            } else {
                MyApplication.showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set from the changeticketbean extra. lockSeat and pollChangeProgress return early with a
     * toast when it is null.
     */
    private ChangeTicketBean changeTicketBean;

    /**
     * Result of a successful seat lock. It supplies the order number and both ticket ids to
     * polling and to the screens opened afterwards.
     */
    private ChangeTicketResult changesResult;
    /**
     * Seconds the change countdown runs. handleChangeTicketResult overwrites it from the server's
     * waitTime, so "120" gives a 120,000 ms timer on the next lock.
     */
    private int maxTime = 90; //最大超时时间

    @SuppressLint("HandlerLeak")
    private void requestChangeTicket(String orderno, String oldticketid, String changeTrdate) {
        // This screen's departure date is sent as the new travel date.
        trainServer.changeTicketPreOrder(orderno, oldticketid, changeTrdate, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object responseObj) {
                onChangeTicketSuccess((String) responseObj);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            protected void onChangeTicketSuccess(String responseObj) {
                handleChangeTicketResult(responseObj);
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }
        });
    }

    /**
     * 处理改签请求结果
     */
    private void handleChangeTicketResult(String responseObj) {
        JSONObject orderObj;
        try {
            orderObj = new JSONObject(responseObj);
            String status = orderObj.getString("status");
            String msg = orderObj.getString("msg");
            String data = orderObj.optString("data");
            if ("0000".equals(status)) {
                //获取等待时间
                if (StringUtils.isNotEmpty(data)) {
                    JSONObject orderData = new JSONObject(data);
                    // Unlike the pre-order path, waitTime is read with getString, so a data object
                    // without it throws JSONException and the seat lock is skipped.
                    String waitTime = orderData.getString("waitTime");
                    // maxTime becomes the full-scale value used when polling succeeds. The countdown
                    // is rebuilt with it when the seat lock succeeds.
                    maxTime = Integer.parseInt(waitTime); //等待最大处理时间
                }
                // The seat locked is the one tapped last, kept in seatClazzPriceStock.
                lockSeat(seatClazzPriceStock);
            } else if ("5555".equals(status)) {
                String timeoutData = orderObj.optString("data");
                JSONObject timeJsonObj = new JSONObject(timeoutData);
                String type = timeJsonObj.optString("type");
                MyApplication.showToast(msg + "\n订单号：" + timeJsonObj.optString("orderno"));
            } else {
                MyApplication.showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Des 改签锁座
     */
    @SuppressLint("HandlerLeak")
    private void lockSeat(SeatClazzPriceStock seatClazzPriceStock) {
        // Each of the three checks below shows the same toast and returns before any request is
        // made.
        if (trainData == null) {
            MyApplication.showToast("班次信息有误，请重新选择班次");
            return;
        }
        if (seatClazzPriceStock == null) {
            MyApplication.showToast("班次信息有误，请重新选择班次");
            return;
        }

        if (changeTicketBean == null) {
            MyApplication.showToast("班次信息有误，请重新选择班次");
            return;
        }

        if (trainServer == null) {
            trainServer = new TrainServer();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, trainServer);
        }

        ChangeTicketInfo info = new ChangeTicketInfo();
        info.depdate = departDate; //出发日期
        info.deptime = trainData.getDepartTime(); //发车时间
        info.arrtime = trainData.getArriveTime(); //到达时间
        info.timecost = trainData.getCostTime(); //耗时
        info.trainno = trainData.getTrainNo();
        info.seatclassname = seatClazzPriceStock.getSeatClazz(); //席别名称
        info.seatCode = seatClazzPriceStock.getSeatCode();

        // The price comes from the first PriceStock, the same entry the adapter shows in the row.
        info.ticketprice = seatClazzPriceStock.getPriceStocks().get(0).getPrice();
        info.ticketid = changeTicketBean.oldTicketid;  //旧的ticketid

        trainServer.lockChangeSeat(info, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object responseObj) {
                onLockSeatSuccess((ChangeTicketResult) responseObj);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            protected void onLockSeatSuccess(ChangeTicketResult result) {
                if (result == null) {
                    MyApplication.showToast("改签锁座失败");
                    return;
                }
                // Both ticketid and orderno must be non-empty, since polling and the next screens
                // need them.
                if (StringUtils.isNotEmpty(result.ticketid) && StringUtils.isNotEmpty(result.orderno)) {
                    //改签锁座成功去支付
                    changesResult = result;
                    // The countdown is cancelled, rebuilt from maxTime and started for each new
                    // lock. The order dialog is shown only on this path.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = createCountDownTimer(maxTime);
                        overTime = false;
                        // currentTime counts ticks up from zero, about one per second, for this
                        // lock only.
                        currentTime = 0;
                        countDownTimer.start();

                        showOrderDialog(StringUtils.nullToEmpty(result.orderno));
                    }
                    //轮询
                    pollChangeProgress();
                } else {
                    MyApplication.showToast("服务器异常,锁座失败");
                }

            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.showToast(message);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String msg) {
                progressDialog.show();
            }
        });
    }

    /**
     * The field starts with maxTime at its initial 90, ticking every 1000 ms. Each successful seat
     * lock replaces it with a timer built from the current maxTime.
     */
    private CountDownTimer countDownTimer = createCountDownTimer(maxTime);

    /**
     * The seconds are multiplied by a long, so the product is computed in long: 90 gives 90,000
     * ms, with a tick every 1000 ms.
     */
    private CountDownTimer createCountDownTimer(int seconds) {
        return new CountDownTimer(seconds * 1000L, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                // currentTime is elapsed seconds for the progress bar, not the time left.
                currentTime += 1;
                updateCountdown(currentTime);
            }

            @Override
            public void onFinish() {
                // Only the flag is set here. The jump to the order detail screen happens at the
                // next poll, which checks overTime first, so it can come up to 6 s plus one
                // request later.
                overTime = true;

            }
        };
    }

    /**
     * Elapsed ticks for the current lock: reset to 0 on each lock and on timeout, and set to
     * maxTime on success.
     */
    private int currentTime = 0;
    private boolean overTime = false; //是否超时

    /**
     * 轮询改签进度
     */
    @SuppressLint("HandlerLeak")
    private void pollChangeProgress() {
        // The timeout is checked before any request, so a finished countdown turns the next
        // scheduled poll into a jump to TrainOrderDetailActivity instead of another query.
        if (overTime) {
            //超时
            currentTime = 0;
            orderDialog.setMax(true);
            orderDialog.dismiss();

            Intent intent = new Intent(TrainInfoListActivity.this, TrainOrderDetailActivity.class);
            intent.putExtra("orderno", StringUtils.nullToEmpty(changesResult.orderno));
            intent.putExtra("from", "payList");
            startActivity(intent);
            return;
        }

        if (trainServer == null) {
            trainServer = new TrainServer();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, trainServer);
        }

        // Without a lock result there is nothing to poll, and no retry is scheduled, so the loop
        // ends here.
        if (changeTicketBean == null || changesResult == null) {
            MyApplication.showToast("没有改签信息");
            return;
        }
        String orderno = changesResult.orderno;
        String oldticketid = changesResult.oldticketid;
        String ticketid = changesResult.ticketid;

        trainServer.queryChangeProgress(orderno, oldticketid, ticketid, new HttpCallback() {

            @Override
            protected void handleSuccessMessage(Object responseObj) {
                onProgressResult((ChangesQueryProgressResult) responseObj);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            protected void onProgressResult(ChangesQueryProgressResult result) {
                // A null result with a live handler is retried after 6 s, the same delay used for
                // unfinished progress and for failures.
                if (result == null && mHandler != null) {
                    //获取失败,再继续
                    Message message = mHandler.obtainMessage();
                    message.what = 100;
                    mHandler.sendMessageDelayed(message, 6000L);
                    return;
                }

                // Status "3" ends polling. Queued messages are removed and the timer is cancelled
                // before leaving, so neither a late poll nor onFinish can lead to the timeout path
                // afterwards.
                if ("3".equals(result.status)) {
                    //进入订单支付列表
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    // Setting currentTime to maxTime marks the countdown as complete.
                    currentTime = maxTime;
                    orderDialog.setMax(true);
                    orderDialog.dismiss();
                    Intent intent = new Intent(TrainInfoListActivity.this, TrainOrderPayListActivity.class);
                    intent.putExtra("orderno", changesResult.orderno);
                    intent.putExtra("ticketid", changesResult.ticketid);
                    intent.putExtra("oldticketid", changesResult.oldticketid);
                    intent.putExtra("from", "orderPre");
                    startActivity(intent);
                } else {
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        message.what = 100;
                        mHandler.sendMessageDelayed(message, 6000L);
                    }
                }
            }

            // Request failures are not shown to the user; they only schedule another poll.
            @Override
            protected void handleFailMessage(String message) {
                if (mHandler != null) {
                    //获取失败,再继续
                    Message retryMessage = mHandler.obtainMessage();
                    retryMessage.what = 100;
                    mHandler.sendMessageDelayed(retryMessage, 6000L);
                    return;
                }
            }

            // dialogShow and dialogDissmiss do nothing here, so repeated polls run without the
            // progress dialog.
            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                pollChangeProgress();
            }
        }
    };

    /**
     * Passes the elapsed seconds to progressBarDialog. Nothing happens while that field is null.
     */
    private void updateCountdown(int currentTime) {
        if (progressBarDialog != null) {
            progressBarDialog.setProgress(currentTime);
        }
    }

    ProgressBarDialog progressBarDialog;

    /**
     * The order number the current orderDialog was built for. showOrderDialog compares against it
     * to choose between reuse and rebuild.
     */
    private String orderDialogNo;

    /**
     * 提示订单支付
     */
    private void showOrderDialog(final String orderno) {
        // The dialog is built once per order number. Later calls with the same order number just
        // show it again. Its text is read from views filled in fillTrainInfo and initData.
        if (orderDialog == null || !orderno.equals(orderDialogNo)) {
            if (orderDialog != null) {
                orderDialog.dismiss();
            }
            orderDialogNo = orderno;
            String passengername = changeTicketBean.passengername;
            orderDialog = new OrderDialog(TrainInfoListActivity.this, orderno);
            orderDialog.createDialog(depart.getText().toString(), arrive.getText().toString(), startdate.getText().toString() + " " + starttime.getText().toString() + "发车", trainNo.getText().toString(), StringUtils.nullToEmpty(passengername));
        } else {
            orderDialog.show();
        }
    }

    /**
     * Rows come from the train's seat classes. Each row reads only the first PriceStock for stock,
     * the bookable flag and the price.
     */
    class MyAdapter extends BaseAdapter {
        private List<SeatClazzPriceStock> seatClazzPriceStocks;

        public MyAdapter(List<SeatClazzPriceStock> seatClazzPriceStocks) {
            this.seatClazzPriceStocks = seatClazzPriceStocks;
        }

        @Override
        public int getCount() {
            return seatClazzPriceStocks.size();
        }

        @Override
        public Object getItem(int position) {
            return seatClazzPriceStocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(TrainInfoListActivity.this, R.layout.item_train_infolist, null);
                holder.sitetype = (TextView) view.findViewById(R.id.sitetype);
                holder.lastnum = (TextView) view.findViewById(R.id.lastnum);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.btn_buy = (Button) view.findViewById(R.id.btn_buy);
                // btnBg keeps the button's inflated background, so a row that was greyed before
                // being recycled can be restored.
                holder.btnBg = holder.btn_buy.getBackground();
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            holder.sitetype.setText(seatClazzPriceStocks.get(position).getSeatClazz());
            String stock = seatClazzPriceStocks.get(position).getPriceStocks().get(0).getStock();
            String bookable = seatClazzPriceStocks.get(position).getPriceStocks().get(0).getBookable();
            holder.price.setText(seatClazzPriceStocks.get(position).getPriceStocks().get(0).getPrice());
            // The label shows the mode: "改  签" for a change with an old ticket id, otherwise "预
            // 订".
            if (changeTicketBean != null && changeTicketBean.oldTicketid != null) {
                holder.btn_buy.setText("改  签");
            } else {
                holder.btn_buy.setText("预  订");
            }
            boolean hasEmpty = false;
            // An empty or "0" stock counts as sold out.
            if (StringUtils.isEmpty(stock) || "0".equals(stock)) {
                hasEmpty = true;
            }
            // There are three cases. Bookable "true" and sold out shows 0张 with a grey,
            // unclickable button. Bookable "false" hides the button. Any other combination,
            // including an absent bookable flag, shows the stock and an active button; for
            // example, bookable "true" with stock "12" gives 12张 and a live button.
            if ("true".equals(bookable) && hasEmpty) {
                //如果可订无票
                holder.lastnum.setText("0张");
                holder.btn_buy.setBackgroundResource(R.drawable.circle_bg_gray_3);
                holder.btn_buy.setClickable(false);
                holder.btn_buy.setVisibility(View.VISIBLE);
            } else if ("false".equals(bookable)) {  //不可订
                holder.btn_buy.setVisibility(View.GONE);
            } else {
                holder.lastnum.setText(stock + "张");
                // Restoring the saved background undoes any grey set while the row showed another
                // seat class.
                holder.btn_buy.setBackgroundDrawable(holder.btnBg);
                holder.btn_buy.setVisibility(View.VISIBLE);
                // The row's item rides on the button tag, so the listener reads the seat from the
                // clicked view rather than from a captured position.
                holder.btn_buy.setTag(seatClazzPriceStocks.get(position));
                holder.btn_buy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The seat is stored before login so that onActivityResult can continue
                        // with it.
                        seatClazzPriceStock = (SeatClazzPriceStock) v.getTag();
                        //未登录先去登录
                        if (!AppState.isFirstLaunch) {
                            Intent intent = new Intent(TrainInfoListActivity.this, UserLoginAcitivty.class);
                            startActivityForResult(intent, 1000);
                        } else {
                            if (changeTicketBean != null && changeTicketBean.oldTicketid != null) {
                                requestChangeTicket(changeTicketBean.orderno, changeTicketBean.oldTicketid, departDate);
                            } else {
                                queryPreOrder();
                            }
                        }
                    }
                });
            }

            return view;
        }

        class ViewHolder {
            TextView sitetype;  //座位类
            TextView lastnum;  //剩余张数
            TextView price;  //价格
            Button btn_buy;
            Drawable btnBg;
        }
    }
}
