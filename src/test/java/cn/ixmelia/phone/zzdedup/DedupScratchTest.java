package cn.ixmelia.phone.zzdedup;

import static org.junit.Assert.*;
import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.citycar.bean.CommentInfo;
import cn.ixmelia.phone.citycar.bean.OrderDetail;
import cn.ixmelia.phone.citycar.present.ICityCarOrderEvaluatePresent;
import cn.ixmelia.phone.citycar.view.OrderEvaluate;
import cn.ixmelia.phone.netcar.bean.Orderstatus;

@RunWith(RobolectricTestRunner.class)
public class DedupScratchTest {
	@Test
	public void evaluate() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final OrderEvaluate v = new OrderEvaluate(a);
		a.setContentView(v);
		final List<String> calls = new ArrayList<>();
		final ICityCarOrderEvaluatePresent.IVCityCarOrderEvaluate[] iv = new ICityCarOrderEvaluatePresent.IVCityCarOrderEvaluate[1];
		v.setPresent(new ICityCarOrderEvaluatePresent() {
			public void setIView(IVCityCarOrderEvaluate view) { iv[0] = view; }
			public void setOrderDetail(OrderDetail d) {}
			public void getCommentInfo() {
				CommentInfo c = new CommentInfo(); c.iscomment = "0"; c.labellist = new ArrayList<>();
				CommentInfo.LabelVo lv = c.new LabelVo(); lv.starlevel = 4; lv.starinfo = "good"; lv.labelinfolist = new ArrayList<>();
				CommentInfo.LabelInfo li = c.new LabelInfo(); li.labelcode = "A"; li.labeldesc = "da"; lv.labelinfolist.add(li);
				li = c.new LabelInfo(); li.labelcode = "B"; li.labeldesc = "db"; lv.labelinfolist.add(li);
				c.labellist.add(lv);
				iv[0].setCommentInfo(c);
			}
			public void commentDriver(String s, String o, String c) { calls.add(s + "/" + o + "/" + c); iv[0].setViewEvaluaetFinish(); }
			public void onCreate() {} public void onResume() {} public void onDestory() {}
		});
		final List<String> cancels = new ArrayList<>();
		v.setiViewCitycarEvaluate(new OrderEvaluate.IViewCitycarEvaluate() {
			public void cancel_commit() { cancels.add("c"); }
			public void cancel_nocommit() { cancels.add("n"); }
		});
		v.setViewShow(Orderstatus.evalute_start);
		((RatingBar) v.findViewById(R.id.rating_evaluate)).setRating(4);
		assertEquals("good", ((TextView) v.findViewById(R.id.tv_prompt_mes)).getText().toString());
		RecyclerView rv = v.findViewById(R.id.rv_evaluate);
		assertEquals(2, rv.getAdapter().getItemCount());
		((android.widget.EditText) v.findViewById(R.id.ed_evaluate)).setText("ok");
		v.findViewById(R.id.rl_commit).performClick();
		assertEquals(Arrays.asList("4.0//ok"), calls);
		v.findViewById(R.id.iv_cancel).performClick();
		assertEquals(Arrays.asList("c"), cancels);
	}
}
