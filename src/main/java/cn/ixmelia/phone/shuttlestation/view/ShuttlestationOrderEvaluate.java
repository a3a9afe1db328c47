/*
 * A rating panel that a shuttle order screen embeds. setData builds the presenter for the order's
 * number, and setViewShow then shows either the rating form or the finished state. In the rating
 * state the presenter is asked for comment info, which comes back through setCommentInfo. That
 * info either locks the rating bar on the earlier score or unlocks it for input. Rating changes
 * show the tag grid for that star level, and submitting sends the score, the chosen tag codes and
 * the text. The finish callback switches to the finished view and sets a flag that picks which
 * host callback the close button calls.
 */
package cn.ixmelia.phone.shuttlestation.view;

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
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.ShuttlestationOrderEvaluatePresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderEvaluatePresent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class
ShuttlestationOrderEvaluate extends LinearLayout
        implements View.OnClickListener, IShuttlestationOrderEvaluatePresent.IVShuttlestationOrderEvaluate {

    Context mContext;
    LinearLayout ll_startevaluate;
    LinearLayout end_evaluate;
    RecyclerView rv_evaluate;
    EditText ed_evaluate;
    RelativeLayout rl_commit;
    RatingBar rating_evaluate;
    CommentInfo commentInfo;
    EvaluateAdapter evaluateAdapter;
    /**
     * Last value from the rating bar. setEvaluateAdapter truncates it to an int to pick a tag
     * group, and commit sends it as a string.
     */
    float evaluteSelect;
    /**
     * Set by setViewEvaluaetFinish. onClick uses it to call cancel_commit instead of
     * cancel_nocommit.
     */
    boolean iscommitdriver = false;
    TextView tv_topmes;
    ImageView iv_cancel;
    RecyclerView rv_evaluate_show;
    TextView tv_showtext;
    TextView tv_prompt;
    TextView tv_prompt_mes;
    LinearLayout ll_mes;
    ShuttlestationOrderEvaluatePresent shuttlestationOrderEvaluatePresent;
    /**
     * Tags for the current star level. commit looks up codes in it by adapter position, so it must
     * be the list last handed to evaluateAdapter.
     */
    List<CommentInfo.LabelInfo> labelInfos;


    /**
     * Host listener called by the close button. onClick uses it without a null check, so it should
     * be set before the panel can be closed.
     */
    IViewShuttlestationEvaluate iViewShuttlestationEvaluate;

    public void setiViewNetcarEvaluate(IViewShuttlestationEvaluate iViewShuttlestationEvaluate) {
        this.iViewShuttlestationEvaluate = iViewShuttlestationEvaluate;
    }

    /**
     * The host gets cancel_commit after a submission has finished and cancel_nocommit otherwise.
     */
    public interface IViewShuttlestationEvaluate {
        void cancel_commit();

        void cancel_nocommit();
    }

    /**
     * mContext is also assigned by the three-argument constructor, which every constructor reaches,
     * and setData hands it to the presenter.
     */
    public ShuttlestationOrderEvaluate(Context mContext) {
        this(mContext, null);
        this.mContext = mContext;

    }

    /**
     * Chains to the three-argument constructor with defStyleAttr 0, so inflation and view lookup
     * happen in one place.
     */
    public ShuttlestationOrderEvaluate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ShuttlestationOrderEvaluate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates the panel's layout into this view itself. initView depends on that, because it
        // looks up the children by id.
        inflater.inflate(R.layout.view_shuttlestation_orderevaluate, this);
        initView();
    }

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
        ll_mes = findViewById(R.id.ll_mes);

        rv_evaluate_show = findViewById(R.id.rv_evaluate_show);

        tv_showtext = findViewById(R.id.tv_showtext);

        rating_evaluate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                changeEvalute(v);
            }
        });
        // The bar starts read-only and editing starts disabled. setCommentStaute unlocks both only
        // when the order has not been rated yet.
        rating_evaluate.setClickable(false);
        rating_evaluate.setIsIndicator(true);
        rl_commit.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        ed_evaluate.setEnabled(false);
    }

    public void setData(SOrderDetailBean data) {
        // Must run before setViewShow(evalute_start), which calls this presenter.
        shuttlestationOrderEvaluatePresent = new ShuttlestationOrderEvaluatePresent(mContext, data.data.orderno);
        shuttlestationOrderEvaluatePresent.setIView(this);
    }


    public void setViewShow(Orderstatus orderstatus) {
        // All sections are hidden first, so only the parts of the chosen state become visible.
        viewhide();
        switch (orderstatus) {
            case evalute_start:
                tv_topmes.setText("付款完成，评价本次服务");
                ll_startevaluate.setVisibility(VISIBLE);
                // The reply is expected through setCommentInfo. Until it arrives, commentInfo is
                // null and setEvaluateAdapter only shows a toast.
                shuttlestationOrderEvaluatePresent.getCommentInfo();
                break;
            case evalutate_finish:
                tv_topmes.setText("评价");
                end_evaluate.setVisibility(VISIBLE);
                break;
        }


    }

    private void changeEvalute(float v) {
        evaluteSelect = v;
        // A rating of 0 hides the prompt text, input box, tag grid and submit button, and shows
        // the plain prompt. Any other value reverses this and loads that level's tags.
        if (v == 0) {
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

    private void viewhide() {
        ll_startevaluate.setVisibility(GONE);
        end_evaluate.setVisibility(GONE);
        tv_prompt_mes.setVisibility(GONE);
        ed_evaluate.setVisibility(GONE);
        rv_evaluate.setVisibility(GONE);
        rl_commit.setVisibility(GONE);
        ll_mes.setVisibility(GONE);

    }

    private void setEvaluateAdapter() {
        if (commentInfo == null) {
            MyApplication.showToast("未获取到评价信息");
            return;

        }
        labelInfos = null;
        // Example: a rating of 3.5 is truncated to 3, so the group with starlevel 3 supplies the
        // tags and the prompt text. If several groups match, the last one wins.
        for (CommentInfo.LabelVo labelVo : commentInfo.labellist) {
            if (labelVo.starlevel == (int) evaluteSelect) {
                labelInfos = labelVo.labelinfolist;
                tv_prompt_mes.setText(labelVo.starinfo);
            }
        }

        // With no matching group, an empty list is used, so the adapter never receives null.
        if (labelInfos == null) {
            labelInfos = new ArrayList();
        }


        // The first call builds two two-column grids. Both recycler views share one adapter: the
        // rating form's grid and the grid in the already-rated message.
        if (evaluateAdapter == null) {
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setOrientation(GridLayoutManager.VERTICAL);

            GridLayoutManager showManager = new GridLayoutManager(getContext(), 2);
            manager.setOrientation(GridLayoutManager.VERTICAL);
            rv_evaluate.setLayoutManager(manager);
            rv_evaluate_show.setLayoutManager(showManager);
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

        // When iscomment is "1" the tags cannot be selected. Any other value allows selection.
        if (commentInfo.iscomment.equals("1")) {
            evaluateAdapter.setIsCanSelect(false);
        } else {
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

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_cancel:
                if (iscommitdriver)
                    iViewShuttlestationEvaluate.cancel_commit();
                else
                    iViewShuttlestationEvaluate.cancel_nocommit();
                break;
            case R.id.rl_commit://提交

                commit();
                break;
        }
    }


    /**
     * Example: entries 0 and 2 marked true, with codes X and Z, give "X|Z" in the map's iteration
     * order. A rating of 4 is sent as "4.0".
     */
    private void commit() {
        Map<Integer, Boolean> selected = evaluateAdapter.getSelect();
        StringBuffer code = new StringBuffer("");
        int codeCount = 0;
        for (Map.Entry<Integer, Boolean> entry : selected.entrySet()) {
            if (entry.getValue()) {
                int position = entry.getKey();
                if (codeCount != 0)
                    code.append("|");
                code.append(labelInfos.get(position).labelcode);
                codeCount++;

            }
        }
        String comment = ed_evaluate.getText().toString();
        shuttlestationOrderEvaluatePresent.commentDriver(String.valueOf(evaluteSelect), code.toString(), comment);
    }

    private void setCommentStaute() {
        // When iscomment is "1" the bar is locked and editing disabled. If labellist has entries,
        // the first one supplies the shown score and comment.
        if (commentInfo.iscomment.equals("1")) {
            rating_evaluate.setClickable(false);
            rating_evaluate.setIsIndicator(true);
            ed_evaluate.setEnabled(false);
            if (commentInfo.labellist.size() > 0) {
                // Setting 0 first makes the next call a real change, so the listener runs
                // changeEvalute and loads the tags. The hides that follow must come after it,
                // because changeEvalute makes those views visible again.
                rating_evaluate.setRating(0);
                rating_evaluate.setRating(commentInfo.labellist.get(0).starlevel);
                tv_showtext.setText("乘客评价：" + StringUtils.nullToEmpty(commentInfo.labellist.get(0).comment));
                rl_commit.setVisibility(GONE);
                ed_evaluate.setVisibility(GONE);
                rv_evaluate.setVisibility(GONE);
                ll_mes.setVisibility(VISIBLE);
            }
        } else {
            // For an order not yet rated, the bar and input box are unlocked so changeEvalute can
            // react to the user's score.
            rating_evaluate.setClickable(true);
            rating_evaluate.setIsIndicator(false);

            ed_evaluate.setEnabled(true);
        }
    }
}
