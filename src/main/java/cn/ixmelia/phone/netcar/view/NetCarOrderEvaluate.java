/*
 * Shows the rating step of a ride-hailing order inside a custom LinearLayout, and talks to a
 * presenter through the INetCarOrderEvaluatePresent view interface. setPresent must run before
 * setViewShow, because the evalute_start branch asks the presenter for comment info. That info
 * comes back through setCommentInfo and decides whether the star bar can be edited. Each rating
 * change picks the label group whose starlevel matches the star count and feeds it to a single
 * EvaluateAdapter. Submitting joins the selected label codes and the typed text for the presenter.
 * setViewEvaluaetFinish then switches to the finished panel and sets the flag that decides which
 * cancel callback the host receives.
 */
package cn.ixmelia.phone.netcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.netcar.adapter.EvaluateAdapter;
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderEvaluatePresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 打车评价
 */
public class NetCarOrderEvaluate extends LinearLayout implements View.OnClickListener, INetCarOrderEvaluatePresent.IVNetCarOrderEvaluate {

    /**
     * Child views found once in initView from the inflated layout; ll_startevaluate and
     * end_evaluate are the two top-level panels that setViewShow switches between.
     */
    LinearLayout end_evaluate, ll_startevaluate,ll_mes;
    RecyclerView rv_evaluate, rv_evaluate_show;
    TextView tv_prompt, tv_prompt_mes, tv_topmes,tv_showtext;
    EditText ed_evaluate;
    RelativeLayout rl_commit;
    RatingBar rating_evaluate;

    ImageView iv_cancel;


    INetCarOrderEvaluatePresent iNetCarOrderEvaluatePresent;
    EvaluateAdapter evaluateAdapter;
    CommentInfo commentInfo;
    /**
     * Label group for the current star count, set by setEvaluateAdapter; commit looks up codes in
     * it by the adapter's selected positions, so it must be the same list the adapter is showing.
     */
    List<CommentInfo.LabelInfo> labelInfos;
    /**
     * 评分
     */
    float evaluteSelect;
    /**
     * 订单是否已评价
     */
    boolean iscommitdriver=false;

    /**
     * Host callback; it must be set with setiViewNetcarEvaluate before the cancel icon is tapped,
     * since onClick calls it directly.
     */
    IViewNetcarEvaluate iViewNetcarEvaluate;

    /**
     * Tells the host how the panel was closed: cancel_commit once setViewEvaluaetFinish has run,
     * cancel_nocommit otherwise.
     */
    public interface IViewNetcarEvaluate{
        /**
         * 评价后取消
         */
        void cancel_commit();

        /**
         * 没评价取消
         */
        void cancel_nocommit();
    }



    public NetCarOrderEvaluate(Context context) {
        this(context, null);
    }

    public NetCarOrderEvaluate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetCarOrderEvaluate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children here, so initView must
        // run after it for findViewById to find them.
        LayoutInflater.from(context).inflate(R.layout.view_netcar_orderevaluate, this);
        initView();
    }

    public void setiViewNetcarEvaluate(IViewNetcarEvaluate iViewNetcarEvaluate) {
        this.iViewNetcarEvaluate = iViewNetcarEvaluate;
    }

    /**
     * 初始化
     */
    private void initView() {
        ll_startevaluate = findViewById(R.id.ll_startevaluate);
        end_evaluate = findViewById(R.id.end_evaluate);
        rv_evaluate = findViewById(R.id.rv_evaluate);
        tv_prompt = findViewById(R.id.tv_prompt);
        tv_prompt_mes = findViewById(R.id.tv_prompt_mes);
        ed_evaluate = findViewById(R.id.ed_evaluate);
        rl_commit = findViewById(R.id.rl_commit);
        rating_evaluate = findViewById(R.id.rating_evaluate);

        iv_cancel = findViewById(R.id.iv_cancel);

        tv_topmes = findViewById(R.id.tv_topmes);

        //评价详情
        ll_mes=findViewById(R.id.ll_mes);
        rv_evaluate_show=findViewById(R.id.rv_evaluate_show);
        tv_showtext=findViewById(R.id.tv_showtext);

        //评价星级
        rating_evaluate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Runs for user taps and also for setRating calls from setCommentStaute, so
                // restoring a saved rating rebuilds the label list as well.
                changeEvalute(rating);
            }
        });
        // The star bar starts read-only; setCommentStaute unlocks it only when the comment info
        // says the order is not yet rated.
        rating_evaluate.setClickable(false);
        rating_evaluate.setIsIndicator(true);

        rl_commit.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);

        ed_evaluate.setEnabled(false);
    }


    /**
     * Links both ways: the view keeps the presenter and the presenter gets this view, so results
     * such as setCommentInfo can come back.
     */
    public void setPresent(INetCarOrderEvaluatePresent iNetCarOrderEvaluatePresent) {
        this.iNetCarOrderEvaluatePresent = iNetCarOrderEvaluatePresent;
        iNetCarOrderEvaluatePresent.setIView(this);
    }

    /**
     * 设置页面状态
     */
    public void setViewShow(Orderstatus orderstatus) {
        // Everything is hidden first so only the panel for the given state shows; any other
        // Orderstatus value leaves both panels hidden.
        viewhide();
        switch (orderstatus) {
            case evalute_start:
                tv_topmes.setText("付款完成，评价本次服务");
                ll_startevaluate.setVisibility(VISIBLE);
                //请求评价信息
                iNetCarOrderEvaluatePresent.getCommentInfo();
                break;
            case evalutate_finish:
                tv_topmes.setText("评价");
                end_evaluate.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 根据评级进行显示内容变化
     */
    private void changeEvalute(float f) {
        // Stored for commit and for setEvaluateAdapter, which truncates it to an int to match
        // starlevel, e.g. 3.0 selects the group with starlevel 3.
        evaluteSelect = f;
        //当星级评论为0
        if (f == 0) {
            tv_topmes.setText("付款完成，评价本次服务");
            tv_prompt_mes.setVisibility(GONE);
            ed_evaluate.setVisibility(GONE);
            rv_evaluate.setVisibility(GONE);
            rl_commit.setVisibility(GONE);
            tv_prompt.setVisibility(VISIBLE);
        } else {
            tv_topmes.setText("评价");
            tv_prompt_mes.setVisibility(VISIBLE);
            ed_evaluate.setVisibility(VISIBLE);
            rv_evaluate.setVisibility(VISIBLE);
            rl_commit.setVisibility(VISIBLE);
            tv_prompt.setVisibility(GONE);
            setEvaluateAdapter();
        }
    }

    /**
     * Hides both state panels and the rating inputs; tv_prompt and the star bar keep their current
     * state.
     */
    private void viewhide() {
        ll_startevaluate.setVisibility(GONE);
        end_evaluate.setVisibility(GONE);
        tv_prompt_mes.setVisibility(GONE);
        ed_evaluate.setVisibility(GONE);
        rv_evaluate.setVisibility(GONE);
        rl_commit.setVisibility(GONE);

        ll_mes.setVisibility(GONE);
    }

    /**
     * 创建评价的Adapter
     */
    private void setEvaluateAdapter() {
        // A rating can change before comment info has arrived; with no label groups to choose
        // from, the user is told and the lists stay as they were.
        if (commentInfo == null) {
            MyApplication.showToast("未获取到评价信息");
            return;
        }

        // Reset so that a star count with no matching group gives an empty list instead of the
        // previous group's labels; if several groups share a starlevel, the last one wins.
        labelInfos = null;
        for (CommentInfo.LabelVo labelVo : commentInfo.labellist) {
            if (labelVo.starlevel == (int) evaluteSelect) {
                labelInfos = labelVo.labelinfolist;
                tv_prompt_mes.setText(labelVo.starinfo);
            }
        }

        if (labelInfos == null) {
            labelInfos = new ArrayList<>();
        }

        // The adapter is created once and shared by the editable rv_evaluate and the read-only
        // rv_evaluate_show; later calls only swap its data and refresh it.
        if (evaluateAdapter == null) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rv_evaluate.setLayoutManager(gridLayoutManager);
            rv_evaluate_show.setLayoutManager(gridLayoutManager2);
            // The select callback does nothing; the chosen positions are read back through
            // getSelect in commit.
            evaluateAdapter = new EvaluateAdapter(getContext(), new EvaluateAdapter.SelectListener() {
                @Override
                public void select(int position) {

                }
            });
            evaluateAdapter.setAdapter(labelInfos);
            rv_evaluate.setAdapter(evaluateAdapter);
            rv_evaluate_show.setAdapter(evaluateAdapter);
        } else {
            evaluateAdapter.setAdapter(labelInfos);
            evaluateAdapter.notifyDataSetChanged();
        }
        // Labels can be selected only for orders not yet rated; when iscomment is "1" they are
        // shown read-only.
        if(commentInfo.iscomment.equals("1")){
            evaluateAdapter.setIsCanSelect(false);
        }else{
            evaluateAdapter.setIsCanSelect(true);
        }
    }


    @Override
    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
        //评价类型
        setCommentStaute();
    }

    @Override
    public void setViewEvaluaetFinish() {
        setViewShow(Orderstatus.evalutate_finish);
        // Set after the finished panel shows, so from now on the cancel icon reports
        // cancel_commit.
        iscommitdriver = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_commit:
                commit();
                break;
            case R.id.iv_cancel:
                if(iscommitdriver){
                    iViewNetcarEvaluate.cancel_commit();
                }else{
                    iViewNetcarEvaluate.cancel_nocommit();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 提交评价
     */
    private void commit() {
        // Requires the adapter, which exists only after a non-zero rating with comment info
        // loaded. Codes are joined in map order with "|" before every code but the first, e.g.
        // positions 0 and 2 holding codes A and C give "A|C".
        Map<Integer, Boolean> map = evaluateAdapter.getSelect();
        int num = 0;
        StringBuffer sb = new StringBuffer("");
        for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            if (entry.getValue()) {
                int i = entry.getKey();
                if (num != 0) {
                    sb.append("|");
                }
                sb.append(labelInfos.get(i).labelcode);
                num++;
            }
        }

        String commentS = ed_evaluate.getText().toString();
        // The score is sent as the float's text, e.g. 4.0 becomes "4.0"; with nothing selected the
        // label string is empty.
        iNetCarOrderEvaluatePresent.commentDriver(String.valueOf(evaluteSelect), sb.toString(), commentS);
    }

    /**
     * For an order already rated (iscomment "1") the inputs are locked and, if any label group
     * exists, the first group's star level and comment are shown in ll_mes; otherwise the star bar
     * and text field become editable.
     */
    private void setCommentStaute(){
        if(commentInfo.iscomment.equals("1")){
            rating_evaluate.setClickable(false);
            rating_evaluate.setIsIndicator(true);
            ed_evaluate.setEnabled(false);
            if(commentInfo.labellist.size()>0){
                // Setting 0 first makes the next call a real change even if the saved level equals
                // the current rating, so the listener runs and rebuilds the label list.
                rating_evaluate.setRating(0);
                rating_evaluate.setRating(commentInfo.labellist.get(0).starlevel);
                tv_showtext.setText("乘客评价："+ StringUtils.toDisplayString(commentInfo.labellist.get(0).comment));
                // Hidden after setRating because the listener's non-zero branch has just made
                // these visible.
                rl_commit.setVisibility(GONE);
                ed_evaluate.setVisibility(GONE);
                rv_evaluate.setVisibility(GONE);

                ll_mes.setVisibility(VISIBLE);
            }
        }else{
            rating_evaluate.setClickable(true);
            rating_evaluate.setIsIndicator(false);
            ed_evaluate.setEnabled(true);
        }
    }
}
