/*
 * A cancel-reason row made of a CheckBox, a reason text, a code text and three divider views, all
 * inflated from one layout. A caller sets the text, code and dividers for each position. On a tap
 * the caller calls setState, which updates the check flags in the shared bean list and posts the
 * chosen code to a Handler.
 */
package cn.ixmelia.phone.citycar.order.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.bean.CancelOrderReason;

import java.util.List;

/**
 * 取消订单 选择原因组件
 * 
 */
public class ReasonView extends LinearLayout {

	private TextView tv_cancelreason;
	private CheckBox cb_reason;
	private View cancel_headline;
	private View cancel_bottomline_one;
	private View cancel_bottomline_two;
	private TextView tv_cancelcode;

	public ReasonView(Context context) {
		this(context, null);
	}

	public ReasonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {

		View view = View.inflate(context, R.layout.reasonselect, null);

		tv_cancelreason = (TextView) view.findViewById(R.id.tv_cancelreason);
		cb_reason = (CheckBox) view.findViewById(R.id.cb_reason);
		cancel_headline = view.findViewById(R.id.cancel_headline);
		tv_cancelcode = (TextView) view.findViewById(R.id.tv_cancelcode);
		cancel_bottomline_one = view
				.findViewById(R.id.cancel_bottomline_one);
		cancel_bottomline_two = view
				.findViewById(R.id.cancel_bottomline_two);
		addView(view);
	}

	/**
	 * 设置线条样式
	 */
	public void setDividerStyle(List<CancelOrderReason> mBeans, int position) {
		// Only makes lines visible: the head line for the first row, and for the last row it swaps
		// the first bottom line for the second. Nothing here hides them again. With three reasons,
		// position 0 shows the head line and position 2 shows the second bottom line.
		if (position == 0) {
			cancel_headline.setVisibility(View.VISIBLE);
		}
		if (position == mBeans.size() - 1) {
			cancel_bottomline_one.setVisibility(View.INVISIBLE);
			cancel_bottomline_two.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置CheckBox监听
	 */
	public void SetOnClicksListener(OnClicksListener listener) {

		// The listener is called once, right here, and its return value only sets the check state;
		// no click listener is attached to the box.
		cb_reason.setChecked(listener.onClickListener());
	}

	/**
	 * 获取CheckBox选中状态
	 */
	public boolean isChecked() {
		return cb_reason.isChecked();
	}

	/**
	 * 设置CheckBox选中状态
	 */
	public void setChecked(boolean flag) {

		cb_reason.setChecked(flag);
	}

	/**
	 * 设置原因代码
	 */
	public void setCancelcode(String code) {

		tv_cancelcode.setText(code);
	}

	/**
	 * 获取原因代码
	 */
	public String getCancelcode() {
		return tv_cancelcode.getText().toString();
	}

	/**
	 * 设置原因内容
	 */
	public void setReasonContent(String content) {

		tv_cancelreason.setText(content);
	}

	/**
	 * 获取原因内容
	 */
	public String getReasonContent() {
		return tv_cancelreason.getText().toString();
	}

	/**
	 * 设置点击事件
	 */
	public void setState(Handler handler, List<CancelOrderReason> mBeans,
			int position) {

		// Every bean's tag must be an Integer, because each is cast before comparing it with
		// position. Beans with another tag are unchecked. The matching bean is unchecked if this
		// row's box is checked now; otherwise it is checked and reason takes this row's code. For
		// example, tapping an unchecked row with code "3" checks its bean and sends "3", while
		// tapping a checked row sends an empty string. The box itself is not changed here.
		String reason = "";
		for (int i = 0; i < mBeans.size(); i++) {
			if ((Integer) mBeans.get(i).getTag() != position) {
				mBeans.get(i).setChecked(false);
			} else {
				if (isChecked()) {
					mBeans.get(i).setChecked(false);
					reason = "";
				} else {
					reason = getCancelcode();
					mBeans.get(i).setChecked(true);
				}
			}
		}
		// The handler receives what 0 with the code as obj, and it is handled on the handler's own
		// thread.
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = reason;
		handler.sendMessage(msg);
	}

	/**
	 * CheckBox选中事件监听
	 */
	public interface OnClicksListener {
		public boolean onClickListener();
	}
}
