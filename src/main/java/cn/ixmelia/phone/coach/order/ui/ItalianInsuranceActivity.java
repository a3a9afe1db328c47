/*
 * Lets the user pick one trip-insurance plan, or decline insurance, and returns the choice to the
 * calling screen as the string result "currentposition": the list index, or "-1" for none. The
 * plan list comes from JSON cached in the preference store. The incoming "currentposition" extra
 * restores the earlier choice when the screen opens. While the list shows, a weather request for
 * the trip's cities and date runs. Its first result fills a weather row, and a worker thread
 * downloads the weather icon and posts it back through a Handler. A mustbuyinsur extra of "1"
 * hides the decline option.
 */
package cn.ixmelia.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.preference.PreferenceStore;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.HttpCallback;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.config.AppConfig;
import cn.ixmelia.phone.coach.order.server.WeatherService;
import cn.ixmelia.phone.coach.order.adapter.ItalianInsuranceAdapter;
import cn.ixmelia.phone.coach.order.bean.PolyList;
import cn.ixmelia.phone.coach.order.bean.WeatherReuslt;
import cn.ixmelia.phone.coach.order.view.TipDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 乘意险
 * 
 */
public class ItalianInsuranceActivity extends BaseTranslucentActivity {

    /**
     * Plans shown in the list, replaced in initPage by the parsed preference JSON; each entry's
     * selected flag decides which row the adapter marks.
     */
    private List<PolyList> polyListLists = new ArrayList<PolyList>();

    /**
     * Index of the chosen plan, or -1 when the user declined; it is sent back as text in the
     * result intent.
     */
    private int current = -1;
    private int switchvalue = 1;
    private ImageView iv_gou;
    private String insuranceUrl;// 保险说明地址
    private PreferenceStore preferenceHandle;

    @TAInject
    private LinearLayout ll_select_no;

    private ListView insurance_list;

    @TAInject
    private TextView tv_no_baoxian;

    @TAInject
    private Button btn_search_busfragment;

    private ItalianInsuranceAdapter italianInsuranceAdapter;

    private TipDialog tipDialog;// 弹出对话框
    private ImageView img_weather;
    private LinearLayout ll_weather;
    private TextView tv_description, tv_reminder;
    private List<WeatherReuslt> weatherReuslts;

    private String departcity;// 出发城市
    private String reachcity;
    private String departdate;
    private String recommendpolicyid;// 推荐保险id
    String mustBuyInsurance;// 是否强制购买保险 1不可以关掉 0可以关闭
    private WeatherService weatherServer;
    private ProgressDialog progressDialog;

    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_italianinsurance);
        setTitleAndButtonTexts("乘意险", "", "保险说明", R.drawable.back, 0);

        weatherServer = new WeatherService();
        progressDialog = new ProgressDialog(this, weatherServer);
        departcity = getIntent().getStringExtra("departcity");
        reachcity = getIntent().getStringExtra("reachcity");
        departdate = getIntent().getStringExtra("departdate");
        preferenceHandle = MyApplication.getPreferenceStore();
        // Falls back to the bundled insurance page under the web root when no URL has been stored.
        insuranceUrl = preferenceHandle.getString("insuranceUrl", AppConfig.WEB_ROOT
                + "public/www/ticketsafe.html?fromto=android");

        // The plan list is stored as a JSON array of PolyList, and the recommended policy id lets
        // the adapter flag that plan; both come from the preference store.
        String jsonSortpolylist = MyApplication.getPreferenceStore().getString("sortpolylist", null);
        recommendpolicyid = MyApplication.getPreferenceStore().getString("recommendpolicyid", "");
        polyListLists = new Gson().fromJson(jsonSortpolylist.toString(),
                new TypeToken<List<PolyList>>() {
                }.getType());

        italianInsuranceAdapter = new ItalianInsuranceAdapter(this, polyListLists);
        italianInsuranceAdapter.setRecommonId(recommendpolicyid);
        insurance_list.setAdapter(italianInsuranceAdapter);

        // Tapping a row makes it the only selected plan, unchecks the decline mark and finishes
        // with that index; for example, the third row returns currentposition "2".
        insurance_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.trackEvent("汽车票_填写订单_选择乘意险", new JSONObject());
                current = position;
                polyListLists.get(position).setSelected(true);

                // Clears every other plan by comparing references, so only the tapped entry stays
                // selected.
                for (PolyList polyList : polyListLists) {
                    if (polyListLists.get(position) != polyList) {
                        polyList.setSelected(false);
                    }
                }
                iv_gou.setImageResource(R.drawable.select_false);
                italianInsuranceAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("currentposition", current + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        Intent intent = getIntent();
        String currentposition = intent.getStringExtra("currentposition");
        mustBuyInsurance = intent.getStringExtra("mustbuyinsur");

        loadWeather();

        // When insurance is compulsory ("1") the decline row is hidden, so no decline can be
        // chosen on this screen.
        if ("1".equals(mustBuyInsurance)) {
            ll_select_no.setVisibility(View.GONE);
        }

        // A missing or empty currentposition leaves every plan as loaded and the decline mark
        // untouched.
        if (currentposition == null || "".equals(currentposition)) {

        } else {
            // Integer.parseInt throws on non-numeric text; -1 restores an earlier decline, and any
            // other value must be a valid index into the plan list.
            current = Integer.parseInt(currentposition);
            if (current == -1) {
                iv_gou.setImageResource(R.drawable.select_true);
                for (PolyList polyList : polyListLists) {
                    polyList.setSelected(false);
                    italianInsuranceAdapter.notifyDataSetChanged();
                }
            } else {
                // Restores the earlier pick; for example, "1" selects the second plan and clears
                // the rest.
                polyListLists.get(current).setSelected(true);
                for (PolyList polyList : polyListLists) {
                    if (polyListLists.get(current) != polyList) {
                        polyList.setSelected(false);
                    }
                }
                iv_gou.setImageResource(R.drawable.select_false);
                italianInsuranceAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onRightButtonClick(TextView tvRight) {
        MyApplication.trackEvent("汽车票_填写订单_选择乘意险_查看保险说明", new JSONObject());
        // Nothing opens when no insurance page URL is known.
        if (StringUtils.isEmpty(insuranceUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, WebBrowseActivity.class);
        intent.putExtra("title", StringUtils.nullToEmpty("《保险说明》"));
        intent.putExtra("url", StringUtils.nullToEmpty(insuranceUrl));
        // The explanation page is opened without the user token.
        intent.putExtra("needtoken", false);
        this.startActivity(intent);

    }

    /**
     * 控件点击监听事件
     * 
     * @param v 控件对象
     */
    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
        // The search button has no action on this screen.
        case R.id.btn_search_busfragment:

            break;
        // Tapping the decline row does not decline at once; it first asks the user to reconsider.
        case R.id.ll_select_no:
            showTipDialog();
            break;
        default:
            break;
        }
    }

    /**
     * 不购买保险提示框
     */
    private void showTipDialog() {
        // The two labels map in order to the two listeners: the first declines and closes the
        // screen, and the second only dismisses the dialog and keeps the current choice.
        tipDialog = new TipDialog(
                this,
                "温馨提示",
                "建议您购买一份保障，安心无忧，畅享美好旅程",
                new String[] { "残忍拒绝", "选择一份保障" },
                new View.OnClickListener[] { new View.OnClickListener() { // 残忍拒绝

                    @Override
                    public void onClick(View v) {
                        iv_gou.setImageResource(R.drawable.select_true);
                        // -1 is the decline marker, which the caller receives as the text "-1".
                        current = -1;
                        for (PolyList polyList : polyListLists) {
                            polyList.setSelected(false);
                            italianInsuranceAdapter.notifyDataSetChanged();
                        }

                        Intent intent = new Intent();
                        intent.putExtra("currentposition", current + "");
                        setResult(RESULT_OK, intent);
                        finish();

                    }
                }, new View.OnClickListener() {// 选择一份保障

                    @Override
                    public void onClick(View v) {
                        tipDialog.dismiss();

                    }
                } }, 4);
        tipDialog.show();
    }

    @SuppressLint("HandlerLeak")
    private void loadWeather() {
        // Both helpers are recreated if missing, so the request can run even without the setup
        // done in initPage.
        if (weatherServer == null) {
            weatherServer = new WeatherService();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, weatherServer);
        }
        // Requests weather for the departure and arrival cities on the departure date; the success
        // callback receives the result as a JSON string.
        weatherServer.getWeather(departcity, reachcity, departdate, "1",
                new HttpCallback() {
                    @Override
                    protected void handleSuccessMessage(Object object) {
                        onWeatherLoaded((String) object);
                    }

                    protected void onWeatherLoaded(String arg0) {
                        Gson gson = new Gson();
                        // The parsed list is kept in a field so the image worker can later read
                        // the icon URL of its first entry.
                        weatherReuslts = gson.fromJson(arg0,
                                new TypeToken<List<WeatherReuslt>>() {
                                }.getType());
                        // Only the first result is used, and the row is shown only when there is
                        // one with a city name (an empty list or no data hides it).
                        if (weatherReuslts != null && !weatherReuslts.isEmpty()
                                && StringUtils.isNotEmpty(weatherReuslts.get(0).getCityname())) {
                            ll_weather.setVisibility(View.VISIBLE);
                            // Builds one line of the form "city | date | weather | temperature"
                            // from the fields of the first result.
                            String description = weatherReuslts.get(0).getCityname() + " | "
                                    + weatherReuslts.get(0).getDate() + " | "
                                    + weatherReuslts.get(0).getDayweather() + " | "
                                    + weatherReuslts.get(0).getDaytemp();

                            tv_description.setText(description);
                            tv_reminder.setText(weatherReuslts.get(0).getReminder());

                            // The icon download runs on a new thread, because Android does not
                            // allow network access on the main thread; the bitmap comes back
                            // through weatherImageHandler.
                            new Thread(weatherImageLoader).start();
                        } else {
                            ll_weather.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void handleFailMessage(String arg0) {
                        // A failed request hides the weather row instead of showing an error.
                        ll_weather.setVisibility(View.GONE);
                    }

                    // The dialog hooks are left empty, so no progress dialog appears for the
                    // weather request.
                    @Override
                    protected void dialogDissmiss(String arg0) {

                    }

                    @Override
                    protected void dialogShow(String arg0) {
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                });
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * main thread, where views may be updated.
     */
    Handler weatherImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null bitmap from a failed download clears the weather icon.
            img_weather.setImageBitmap((Bitmap) msg.obj);
        }
    };

    Runnable weatherImageLoader = new Runnable() {

        @Override
        public void run() {
            Message m = new Message();
            // Reads the first weather result; the success callback checked that it exists before
            // starting this thread.
            m.obj = downloadBitmap(weatherReuslts.get(0).getUrl());
            weatherImageHandler.sendMessage(m);
        }
    };

    /**
     * Returns null when the URL is malformed, the connection fails or the data cannot be decoded
     * as an image; errors are only printed.
     */
    public Bitmap downloadBitmap(String path) {
        Bitmap bitmap = null;
        try {
            // 通过HTTP请求下载图片
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
