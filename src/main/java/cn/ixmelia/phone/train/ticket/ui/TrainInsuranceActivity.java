/*
 * Lets the user pick one insurance option from a list passed in the intent extra
 * "insuranceinfovos", or pick none. The chosen index is kept in current, where -1 means none. It
 * starts from the "currentposition" extra and changes when a row or the none row is tapped. The
 * save button returns it with RESULT_OK. Each item's selected flag mirrors the choice, the adapter
 * is refreshed to redraw, and iv_gou marks the none choice.
 */
package cn.ixmelia.phone.train.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.train.order.bean.InsuranceInfoVO;
import cn.ixmelia.phone.train.ticket.adapter.TrainInsuranceAdapter;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买保险显示界面
 */
public class TrainInsuranceActivity extends BaseTranslucentActivity {

    @TAInject
    private Button btn_search_busfragment;//保存
    private ListView insurance_list;//保险列表
    private List<InsuranceInfoVO> insuranceListLists = new ArrayList<InsuranceInfoVO>();
    private TrainInsuranceAdapter trainInsuranceAdapter;
    @TAInject
    private LinearLayout ll_select_no;
    private ImageView iv_gou;
    /**
     * Index into insuranceListLists of the chosen option. The value -1 means no insurance and is
     * returned if the user saves without choosing.
     */
    private int current = -1;

    @Override
    public void initPage(Bundle bundle) {
        setContentView(R.layout.activity_traininsurance);
        setTitleAndButtonIcons("乘意险", R.drawable.back, 0);
        insuranceListLists = (List<InsuranceInfoVO>) getIntent().getSerializableExtra("insuranceinfovos");
        // When the extra is absent the page stays empty and returns before the adapter and row
        // click listener are set up.
        if (insuranceListLists == null) {
            insuranceListLists = new ArrayList<InsuranceInfoVO>();
            return;
        }
        trainInsuranceAdapter = new TrainInsuranceAdapter(TrainInsuranceActivity.this, insuranceListLists);
        insurance_list.setAdapter(trainInsuranceAdapter);
        insurance_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the tapped item stays flagged, since the others are cleared by identity
                // comparison. For example, tapping row 2 of 4 sets current to 2 and clears rows 0,
                // 1 and 3.
                current = position;
                insuranceListLists.get(position).setSelected(true);
                for (InsuranceInfoVO vo : insuranceListLists) {
                    if (insuranceListLists.get(position) != vo) {
                        vo.setSelected(false);
                    }
                }
                iv_gou.setVisibility(View.GONE);
                trainInsuranceAdapter.notifyDataSetChanged();
            }
        });
        String currentposition=getIntent().getStringExtra("currentposition");
        // An absent or empty value keeps the default -1 and leaves every flag as received.
        if(currentposition==null||"".equals(currentposition)){

        }else{
            // This is the string written by the save button, so "-1" restores the none choice and
            // any other number reselects that row.
            current= Integer.parseInt(currentposition);
            if(current==-1){
                iv_gou.setVisibility(View.VISIBLE);
                for (InsuranceInfoVO vo : insuranceListLists) {
                    vo.setSelected(false);
                    trainInsuranceAdapter.notifyDataSetChanged();
                }
            }else{
                insuranceListLists.get(current).setSelected(true);
                for (InsuranceInfoVO vo : insuranceListLists) {
                    if (insuranceListLists.get(current) != vo) {
                        vo.setSelected(false);
                    }
                }
                iv_gou.setVisibility(View.GONE);
                trainInsuranceAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void setListenerAction(View v) {
        int id = v.getId();
        if (id == R.id.btn_search_busfragment) {
            Intent intent = new Intent();
            // Sent as a string under the same key that initPage reads, so the caller can pass it
            // back unchanged.
            intent.putExtra("currentposition", "" + current);
            setResult(RESULT_OK, intent);
            finish();

        } else if (id == R.id.ll_select_no) {
            // Choosing none shows the marker and clears every item's flag.
            iv_gou.setVisibility(View.VISIBLE);
            current = -1;
            for (InsuranceInfoVO vo : insuranceListLists) {
                vo.setSelected(false);
                trainInsuranceAdapter.notifyDataSetChanged();
            }

        }
    }
}
