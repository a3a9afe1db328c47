/*
 * Shows the stops of a bus route passed in by intent, with an optional remarks line, in a list
 * sized to at most five rows. The remarks and the stop list are read from the routedecription and
 * scheduleroutevialists extras. Tapping any stop or the ll_scheduleline area closes the screen
 * with a fade.
 */
package cn.ixmelia.phone.specialline.ticket.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.specialline.ticket.adapter.SpecialBusScheduleLineAdapter;
import cn.ixmelia.phone.specialline.ticket.bean.SpecialBusScheduleResults;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

/**
 * 全部站点信息
 *
 */
public class SpecialBusScheduleLineActivity extends BaseTranslucentActivity {
    @TAInject
    private LinearLayout ll_scheduleline;
    private LinearLayout ll_title;
    private TextView tv_remarks;
    private LinearLayout ll_remarks;
    private ListView lv_speicalbus_schedule_line;
    private SpecialBusScheduleLineAdapter scheduleLineAdapter;
    private ArrayList<SpecialBusScheduleResults.Routes.SchedulerouteviaList> schedulerouteviaLists = new ArrayList<SpecialBusScheduleResults.Routes.SchedulerouteviaList>();

    @Override
    public void initPage(Bundle savedInstanceState) {
        // 动态的设置状态栏的透明度
        setContentView(R.layout.activity_special_bus_schedule_line);
        // The root is laid out under the system bars and given the alltransparent colour.
        setRootFitsSystemWindows(false);
        setRootBackgroundColor(getResources().getColor(R.color.alltransparent));
        loadRouteInfo();
    }

    private void loadRouteInfo() {
        String routedecription = (String) getIntent().getSerializableExtra("routedecription");
        ArrayList<SpecialBusScheduleResults.Routes.SchedulerouteviaList> scheduleroutevialists = (ArrayList<SpecialBusScheduleResults.Routes.SchedulerouteviaList>) getIntent().getSerializableExtra("scheduleroutevialists");
        // The remarks row appears only when a non-empty description was passed.
        if (!TextUtils.isEmpty(routedecription)) {
            ll_remarks.setVisibility(View.VISIBLE);
            tv_remarks.setText("备注：" + routedecription);
        } else {
            ll_remarks.setVisibility(View.GONE);
        }
        schedulerouteviaLists.clear();
        // The extra's stops are copied into the activity's own list before the adapter receives
        // that list.
        schedulerouteviaLists.addAll(scheduleroutevialists);
        scheduleLineAdapter = new SpecialBusScheduleLineAdapter(SpecialBusScheduleLineActivity.this, schedulerouteviaLists);
        lv_speicalbus_schedule_line.setAdapter(scheduleLineAdapter);
        // Height is set after the adapter is attached, because adjustListHeight measures rows
        // through it.
        adjustListHeight(lv_speicalbus_schedule_line);
        lv_speicalbus_schedule_line.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any stop just closes the screen.
                finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
    }

    @Override
    public void setListenerAction(View view) {
        if (view.getId() == R.id.ll_scheduleline) {// 退出
            finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private void adjustListHeight(ListView lv) {
        //  得到ListView的ListAdapter对象。
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            // 当ListAdapter为空时。
            return;
        }
        RelativeLayout.LayoutParams params = null;
        // Measures the first row without constraints and takes its height as the height of every
        // row.
        View view = adapter.getView(0, null, lv);
        view.measure(0, 0);
        int viewWidth = view.getMeasuredHeight();
        int count = adapter.getCount();

        // The visible rows are capped at five. A 60 px row with 3 stops gives 180 px, and with 8
        // stops gives 300 px, with the rest scrolling inside that height.
        if (count <= 5) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewWidth * count);
        } else if (count > 5) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, viewWidth * 5);
        }
        // New params replace the ones from the layout file, so the rule that places the list below
        // ll_title has to be added again here.
        params.addRule(RelativeLayout.BELOW, ll_title.getId());
        lv.setLayoutParams(params);
    }
}
