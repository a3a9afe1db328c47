package cn.ixmelia.phone.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 此自定义view作用是解决键盘弹出时其他view的显示改变的问题 同时可以根据键盘状态触发相应事件
 */

public class MyView extends View {
	private boolean mHasInit;
	private boolean mHasKeybord;
	private int mHeight;
	/**
	 * Negative byte values, delivered to the listener as int.
	 */
	public static final byte KEYBOARD_STATE_INIT = -1;
	public static final byte KEYBOARD_STATE_HIDE = -2;
	public static final byte KEYBOARD_STATE_SHOW = -3;
	private onKybdsChangeListener mListener;

	public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyView(Context context) {
		super(context);
	}

	/**
	 * The bottom of the first layout is taken as the full height. A smaller bottom later means the
	 * keyboard is up, and SHOW repeats on each such layout. HIDE fires once bottom is back to at
	 * least that first height.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!mHasInit) {
			mHasInit = true;
			mHeight = bottom;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_INIT);
			}
		}
		if (mHasInit && mHeight > bottom) {
			mHasKeybord = true;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_SHOW);
			}

		}
		if (mHasInit && mHasKeybord && mHeight <= bottom) {
			mHasKeybord = false;
			if (mListener != null) {
				mListener.onKeyBoardStateChange(KEYBOARD_STATE_HIDE);
			}
		}

	}

	public interface onKybdsChangeListener {
		public void onKeyBoardStateChange(int state);
	}

	public void setOnkbdStateListener(onKybdsChangeListener listener) {
		mListener = listener;
	}
}
