/*
 * Shows the user's growth value and its history list. initPage sets the layout; initRecycler then
 * requests score type "1" from ScoreApi and binds traceList to a TraceListAdapter in the
 * RecyclerView. The request callback shows and hides the progress dialog. When the reply's success
 * field is "true", it writes the current score into the header and appends the details to
 * traceList. onDestroy cancels the request and dismisses the dialog, and the explanation row opens
 * ExplainActivity with a relative help path.
 */
package cn.ixmelia.phone.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.user.account.ScoreApi;
import cn.ixmelia.phone.user.adapter.TraceListAdapter;
import cn.ixmelia.phone.user.bean.ScoreDetail;
import cn.ixmelia.phone.user.bean.ScoreListResult;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的成长值
 */
public class MyGrowthValueActivity extends BaseTranslucentActivity {

    private RecyclerView rvTrace;
    private TraceListAdapter adapter;
    /**
     * The adapter is given this same list, so the callback appends to it and then notifies the
     * adapter.
     */
    private List<ScoreDetail> traceList = new ArrayList<>();
    private TextView tv_myvalue;
    @TAInject
    private LinearLayout lin_growthExplain;
    /**
     * Relative path passed to ExplainActivity as the "extarurl" extra.
     */
    private String url = "/public/www/user/help/grow-up-explain.html";
    /**
     * Score type sent to queryScoreList; MyPointsActivity sends "0" instead.
     */
    private String scoretype = "1";
    private ScoreApi pointsServer;
    private ProgressDialog progressDialog;


    @Override
    public void initPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mygrowthvalue);
        initViews();
        initRecycler();
    }

    @Override
    public void setListenerAction(View curView) {
        switch (curView.getId()) {
            case R.id.lin_growthExplain:
                startActivity(new Intent(this, ExplainActivity.class)
                        .putExtra("webtitle", "成长值说明").putExtra("extarurl",url));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (null != pointsServer) {
            // Cancels any pending score query through the same ScoreApi that started it.
            pointsServer.cancelRequest(true);
        }
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        setTitleAndButtonIcons("我的成长值", R.drawable.back, 0);
        rvTrace = (RecyclerView)findViewById(R.id.rvTrace);
    }

    private void initRecycler() {
        // The request starts before the adapter is built; handleScoreResult uses adapter, so the
        // reply must come after the next lines have run.
        loadScores();
        adapter = new TraceListAdapter(this, traceList);
        rvTrace.setLayoutManager(new LinearLayoutManager(this));
        rvTrace.setAdapter(adapter);

    }
    /**
     * 获取成长值
     */
    private void loadScores() {

        // Reuses the ScoreApi and the dialog if they already exist, so onDestroy cancels through
        // the same instance that made the request.
        if (null == pointsServer) {
            pointsServer = new ScoreApi();
        }
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this, pointsServer);
        }
        pointsServer.queryScoreList(scoretype,new ResultHandler() {

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(Object result) {
                ScoreListResult listResult = (ScoreListResult) result;
                handleScoreResult(listResult);
            }

            // A failure is ignored, and the list stays as it was.
            @Override
            protected void handleFailMessage(String message) {

            }

            /**
             * 处理查询列表结果
             *
             * @param listResult
             */
            protected void handleScoreResult(ScoreListResult listResult) {
                // Only a non-null result whose getSuccess() is exactly "true" updates the screen.
                // Details are appended, so a second successful reply adds rows after the earlier
                // ones instead of replacing them.
                if (null != listResult && "true".equals(listResult.getSuccess())) {
                    tv_myvalue.setText(StringUtils.formatValue(listResult.getCurrentscore()));
                    traceList.addAll(listResult.getScoreDetail());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void dialogDissmiss(String message) {
                progressDialog.dismiss();
            }

            @Override
            protected void dialogShow(String message) {
                progressDialog.show();
            }
        });
    }
}
