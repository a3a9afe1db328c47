/*
 * A compound row view that inflates a layout with a heading, a subtext and an icon, filled from
 * the pt_text, pt_subtext and pt_icon XML attributes. A pt_onclick attribute names a method. On
 * each click, the view finds that method by reflection on the Context's class and invokes it with
 * the clicked view. init runs from the constructors, so the attributes are read once, and each
 * later click goes through onClick to setOnClicksListener.
 */
package cn.ixmelia.phone.specialline.order.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixmelia.phone.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 支付方式的自定义View
 */
public class PayTypeView extends LinearLayout {

	private TextView tv_head_paytype;
	private TextView tv_bottom_paytype;
	private ImageView iv_left_paytype;
	private final Context context;
	/**
	 * Method name from pt_onclick. It is null when the attribute is absent, and onClick then does
	 * nothing.
	 */
	private String onlicks;

	public PayTypeView(Context context) {
		this(context, null);
	}

	public PayTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray onliclknames = context.obtainStyledAttributes(attrs,
				R.styleable.PayTypeView);
		String headContent = onliclknames
				.getString(R.styleable.PayTypeView_pt_text);
		String bottomContent = onliclknames
				.getString(R.styleable.PayTypeView_pt_subtext);
		// Falls back to 0 when pt_icon is unset.
		int leftIvRes = onliclknames
				.getResourceId(R.styleable.PayTypeView_pt_icon, 0);
		// Name of a method on the context, called when the view is clicked.
		onlicks = onliclknames.getString(R.styleable.PayTypeView_pt_onclick);
		// Called only after every value has been read, because the TypedArray must not be used
		// once it is recycled.
		onliclknames.recycle();
		// Inflated without a parent and then added as the only child, so this LinearLayout wraps
		// the row layout.
		View view = LinearLayout.inflate(context, R.layout.old_paytype_item,
				null);
		tv_head_paytype = (TextView) view.findViewById(R.id.tv_head_paytype);
		tv_bottom_paytype = (TextView) view
				.findViewById(R.id.tv_bottom_paytype);
		iv_left_paytype = (ImageView) view.findViewById(R.id.iv_left_paytype);
		setPayTypeViewContent(headContent, bottomContent, leftIvRes);
		addView(view);
		// Clicks on release, not on a scroll or a cancelled press; a click listener a caller sets
		// takes this one's place.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayTypeView.this.onClick(v);
			}
		});
	}

	/**
	 * 设置自定义显示View的值
	 */
	private void setPayTypeViewContent(String headStr, String bottomContent,
			int leftIvRes) {
		tv_head_paytype.setText(headStr);
		tv_bottom_paytype.setText(bottomContent);
		iv_left_paytype.setImageResource(leftIvRes);

	}

	/**
	 * 通过反射调用context中指定名称、参数为View的方法
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void setOnClicksListener(String onClikName, Context context, View v) {
		if (onClikName != null && !"".equals(onClikName)) {
			// Searches only the methods declared by the context's own class. getDeclaredMethods
			// leaves out inherited ones, so a handler defined in a superclass is not found.
			Class clazz = context.getClass();
			Method[] mths = clazz.getDeclaredMethods();// 通过反射得到所有的方法
			if (mths != null) {
				for (Method method : mths) {
					// Requires exactly one parameter whose type View can be assigned to, such as
					// View or Object. The loop never breaks, so each matching overload is invoked.
					if (onClikName.equals(method.getName()) && method.getParameterTypes().length == 1) {
						// 判断方法参数是否也和指定的参数匹配
						Class[] paramTypes = method.getParameterTypes();
						for (Class class1 : paramTypes) {
							if (class1.isAssignableFrom(View.class)) {
								// 调用方法
								try {
									// Invoking a non-public method throws IllegalAccessException,
									// because it is not made accessible first. Any failure,
									// including an exception thrown inside the handler, is only
									// printed.
									method.invoke(context, v);
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
							}
						}
					}

				}
			}
		}
	}

	/**
	 * 调用该类的OnClick监听
	 */
	private void onClick(View v) {
		if (onlicks != null) {
			setOnClicksListener(onlicks, context, v);
		}
	}

}
