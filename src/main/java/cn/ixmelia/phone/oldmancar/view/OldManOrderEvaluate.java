/*
 * Custom layout that rates a finished order, or shows an order's existing rating. setPresent
 * registers it with a presenter, and setViewShow picks the start or finished section; the start
 * section asks the presenter for comment info, which comes back through setCommentInfo. Rating
 * changes feed changeEvalute, which shows the label grid for the chosen star level. commit sends
 * the score, the selected label codes and the text to the presenter. Once the presenter reports
 * success through setViewEvaluaetFinish, the finished section is shown and closing reports the
 * committed case to the host.
 */
package cn.ixmelia.phone.oldmancar.view;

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
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.netcar.bean.Orderstatus;
import cn.ixmelia.phone.netcar.adapter.EvaluateAdapter;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderEvaluatePresent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OldManOrderEvaluate extends LinearLayout implements View.OnClickListener, IOldManOrderEvaluatePresent.IVNetCarOrderEvaluate {

    //初始
    LinearLayout ll_startevaluate;
    ImageView iv_cancel ;
    TextView tv_topmes;

    //已评价
    LinearLayout end_evaluate;

    //未点击星级
    TextView tv_prompt;

    //已点击星级
    TextView tv_prompt_mes;
    EditText ed_evaluate;
    RecyclerView rv_evaluate;
    RatingBar rating_evaluate;
    RelativeLayout rl_commit;

    //已评价
    LinearLayout ll_mes;
    RecyclerView rv_evaluate_show;
    TextView tv_showtext;



    EvaluateAdapter evaluateAdapter;
    List<CommentInfo.LabelInfo> labelInfos ;
    IOldManOrderEvaluatePresent iNetCarOrderEvaluatePresent;
    CommentInfo commentInfo;
    /**
     * Last rating from the bar; its integer part picks the star level's labels, and the full value
     * is sent as the score.
     */
    float evaluteSelect;
    /**
     * Becomes true once the presenter reports that the evaluation was submitted; it decides which
     * close callback iv_cancel fires.
     */
    boolean iscommitdriver = false;

    /**
     * Host callbacks for closing; they must be set before iv_cancel can be clicked.
     */
    IViewNetcarEvaluate iViewNetcarEvaluate;


    public void setiViewNetcarEvaluate(IViewNetcarEvaluate iViewNetcarEvaluate) {
        this.iViewNetcarEvaluate = iViewNetcarEvaluate;
    }

    public OldManOrderEvaluate(Context context) {
        this(context,null);
    }

    public OldManOrderEvaluate(Context context, AttributeSet attrs) {

        this(context, attrs,0);
    }

    public OldManOrderEvaluate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_netcar_orderevaluate,this);
        initView();
    }

    private void initView() {
        ll_startevaluate = (LinearLayout)findViewById(R.id.ll_startevaluate);
        end_evaluate = (LinearLayout)findViewById(R.id.end_evaluate);
        rv_evaluate = (RecyclerView) findViewById(R.id.rv_evaluate);
        tv_prompt = (TextView)findViewById(R.id.tv_prompt);
        tv_prompt_mes = (TextView)findViewById(R.id.tv_prompt_mes);
        ed_evaluate = (EditText)findViewById(R.id.ed_evaluate);
        rl_commit = (RelativeLayout)findViewById(R.id.rl_commit);
        rating_evaluate = (RatingBar)findViewById(R.id.rating_evaluate);
        iv_cancel = (ImageView)findViewById(R.id.iv_cancel);
        tv_topmes = (TextView)findViewById(R.id.tv_topmes);
        ll_mes = (LinearLayout)findViewById(R.id.ll_mes);
        rv_evaluate_show = (RecyclerView)findViewById(R.id.rv_evaluate_show);
        tv_showtext = (TextView)findViewById(R.id.tv_showtext);

        rating_evaluate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                changeEvalute(rating);
            }
        });
        // The bar and the text box start read-only; setCommentStaute unlocks them only for an
        // order that has not been commented on.
        rating_evaluate.setClickable(false);
        rating_evaluate.setIsIndicator(true);
        rl_commit.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        ed_evaluate.setEnabled(false);
    }

    public void setPresent(IOldManOrderEvaluatePresent iNetCarOrderEvaluatePresent) {
        this.iNetCarOrderEvaluatePresent = iNetCarOrderEvaluatePresent;
        // Registers this view so that presenter results come back through setCommentInfo and
        // setViewEvaluaetFinish; this must happen before setViewShow uses the presenter.
        iNetCarOrderEvaluatePresent.setIView(this);
    }

    public void setViewShow(Orderstatus status){
        //隐藏各区域view
        viewhide();
        // evalute_start fetches the comment info through the presenter, while evalutate_finish
        // only shows the finished section.
        switch (status){
            case evalute_start:
                tv_topmes.setText("付款完成，评价本次服务");
                ll_startevaluate.setVisibility(View.VISIBLE);
                iNetCarOrderEvaluatePresent.getCommentInfo();
                break;

            case evalutate_finish:
                tv_topmes.setText("评价");
                end_evaluate.setVisibility(View.VISIBLE);
                break;

        }
    }
    //评价改变
    private void changeEvalute(float rating) {
        evaluteSelect = rating;
        // A rating of zero hides the comment area and shows the prompt; any other value shows the
        // area and rebuilds the labels for that level.
        if (rating == 0){
            tv_topmes.setText("付款完成，评价本次服务");
            tv_prompt_mes.setVisibility(GONE);
            ed_evaluate.setVisibility(GONE);
            rv_evaluate.setVisibility(GONE);
            rl_commit.setVisibility(GONE);
            tv_prompt.setVisibility(VISIBLE);

        }else {
            tv_topmes.setText("评价");
            tv_prompt_mes.setVisibility(VISIBLE);
            ed_evaluate.setVisibility(VISIBLE);
            rv_evaluate.setVisibility(VISIBLE);
            rl_commit.setVisibility(VISIBLE);
            tv_prompt.setVisibility(GONE);
            setEvaluateAdapter();

        }
    }

    private void viewhide() {
        ll_startevaluate.setVisibility(GONE);
        end_evaluate.setVisibility(GONE);
        tv_prompt_mes.setVisibility(GONE);
        ed_evaluate.setVisibility(GONE);
        rv_evaluate.setVisibility(GONE);
        rl_commit.setVisibility(GONE);
        ll_mes.setVisibility(GONE);
    }


    //设置评论标签
    private void setEvaluateAdapter() {

        if (commentInfo == null){
            MyApplication.showToast("未获取到评价信息");
            return;
        }

        labelInfos = null;
        // Each group whose starlevel equals the truncated rating replaces the previous match, so
        // the last match wins; for example, a rating of 3.5 picks level 3.
        for (CommentInfo.LabelVo labelVo : commentInfo.labellist){

            if (labelVo.starlevel == (int)evaluteSelect){
                //匹配相等星级
                labelInfos = labelVo.labelinfolist;
                tv_prompt_mes.setText(labelVo.starinfo);
            }
        }



        // With no matching level the grid shows an empty list instead of the labels from an
        // earlier level.
        if (labelInfos == null){
            labelInfos = new ArrayList<>();
        }
        // The adapter is created once and shared by the input grid and the read-only grid, both
        // two columns wide; later calls only swap its list.
        if (evaluateAdapter == null){

            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getContext(), 2);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

            rv_evaluate.setLayoutManager(gridLayoutManager);
            rv_evaluate_show.setLayoutManager(gridLayoutManager1);

            evaluateAdapter = new EvaluateAdapter(getContext(), new EvaluateAdapter.SelectListener() {
                @Override
                public void select(int pos) {

                }
            });
            evaluateAdapter.setAdapter(labelInfos);
            rv_evaluate.setAdapter(evaluateAdapter);
            rv_evaluate_show.setAdapter(evaluateAdapter);
        }else {
            evaluateAdapter.setAdapter(labelInfos);
            evaluateAdapter.notifyDataSetChanged();
        }

        // Labels can be selected only for an order that has not been commented on.
        if (commentInfo.iscomment.equals("1")){
            evaluateAdapter.setIsCanSelect(false);
        }else {
            evaluateAdapter.setIsCanSelect(true);
        }
    }

    @Override
    public void setCommentInfo(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
        setCommentStaute();
    }

    @Override
    public void setViewEvaluaetFinish() {
        setViewShow(Orderstatus.evalutate_finish);
        iscommitdriver = true;
    }

    public interface IViewNetcarEvaluate{
        public void cancel_commit();
        public void cancel_nocommit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_commit:
                //提交
                commit();
                break;
            case R.id.iv_cancel:
                if (iscommitdriver){
                    iViewNetcarEvaluate.cancel_commit();
                }else {
                    iViewNetcarEvaluate.cancel_nocommit();
                }
                break;
        }
    }

    private void commit() {
        // Selected positions index into labelInfos, so it must still be the list the adapter
        // shows. For example, with positions 0 and 2 selected the codes are joined as
        // "codeA|codeC", with "|" only between codes.
        Map<Integer,Boolean> select = evaluateAdapter.getSelect();
        StringBuffer commentcodelist = new StringBuffer("");

        Iterator<Map.Entry<Integer, Boolean>> iterator = select.entrySet().iterator();
        int count =0;
        while (iterator.hasNext()) {

            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue() ) {
                int pos = entry.getKey();//key
                if (count != 0){
                    commentcodelist.append("|");
                }

                String labelcode = labelInfos.get(pos).labelcode;
                commentcodelist.append(labelcode);

                count++;
            }
        }

        String comment = ed_evaluate.getText().toString();

        // The score is sent as the float's text, so four stars becomes "4.0".
        String score_str= String.valueOf(evaluteSelect);

        iNetCarOrderEvaluatePresent.commentDriver(score_str,commentcodelist.toString(),comment);

    }

    private void setCommentStaute() {
        // An order that has been commented on is shown read-only: the first group's star level and
        // comment are displayed, and the input parts are hidden.
        if (commentInfo.iscomment.equals("1")){
            rating_evaluate.setClickable(false);
            rating_evaluate.setIsIndicator(true);
            ed_evaluate.setEnabled(false);

            if (commentInfo.labellist.size() > 0){
                // Resetting to 0 first makes the next setRating a real change, so the listener
                // runs changeEvalute and loads that level's labels. The visibility calls below
                // then hide the input parts again, leaving the shared adapter shown in ll_mes.
                rating_evaluate.setRating(0);
                rating_evaluate.setRating(commentInfo.labellist.get(0).starlevel);
                tv_showtext.setText("乘客评价："+ StringUtils.safeString(commentInfo.labellist.get(0).comment));
                rl_commit.setVisibility(GONE);
                ed_evaluate.setVisibility(GONE);
                rv_evaluate.setVisibility(GONE);
                ll_mes.setVisibility(VISIBLE);
            }

        }else {
            // The rating and the text are unlocked for an order that has not yet been commented
            // on.
            rating_evaluate.setClickable(true);
            rating_evaluate.setIsIndicator(false);
            ed_evaluate.setEnabled(true);

        }
    }

}
