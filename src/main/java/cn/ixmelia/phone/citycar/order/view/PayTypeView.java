/*
 * A compound row that inflates a layout holding a head text, a bottom text and a left icon, and
 * fills them from XML attributes. On a click it calls a method named in XML on the context, using
 * reflection. init reads the attributes and keeps the method name in onlicks. A click then goes
 * through onClick into setOnClicksListener, which searches the context's class for a matching
 * method.
 */
package cn.ixmelia.phone.citycar.order.view;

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

public class PayTypeView extends LinearLayout {

	private TextView tvHeadpaytype;
	private TextView tvBottompaytype;

	private ImageView ivLeftpaytype;
	/**
	 * Kept so the reflective lookup runs against the context this view was built with; the method
	 * is searched on this object's runtime class.
	 */
	private final Context context;
	/**
	 * Method name read from the attributes; null when the attribute is absent, and then a click
	 * does nothing.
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

		// Attributes are read by styleable index: 3 is the head text, 2 the bottom text, 0 the
		// icon resource (0 when absent) and 1 the method name. The array is recycled once all four
		// are read.
		TypedArray type = context.obtainStyledAttributes(attrs,
				R.styleable.PayTypeView);
		String headText = type.getString(3);
		String bottomText = type
				.getString(2);
		int imageresource = type.getResourceId(
				0, 0);
		onlicks = type.getString(1);
		type.recycle();
		// Inflated with no parent and then added as the only child; the three children are looked
		// up on it before setPayTypeViewContent uses them.
		View view = View.inflate(context, R.layout.old_paytype_item, null);

		tvHeadpaytype = (TextView) view.findViewById(R.id.tv_head_paytype);
		tvBottompaytype = (TextView) view.findViewById(R.id.tv_bottom_paytype);
		ivLeftpaytype = (ImageView) view.findViewById(R.id.iv_left_paytype);

		setPayTypeViewContent(headText, bottomText, imageresource);
		addView(view);
		// Clicks on release, not on a scroll or a cancelled press; a click listener a caller sets
		// takes this one's place.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayTypeView.this.onClick(v);
			}
		});
	}

	/**
	 * 设置支付方式文字内容及图标
	 */
	private void setPayTypeViewContent(String headtext, String bottomtext,
			int id) {
		tvHeadpaytype.setText(headtext);
		tvBottompaytype.setText(bottomtext);
		ivLeftpaytype.setImageResource(id);
	}

	/**
	 * Among the methods declared directly on the context's class (inherited ones are not listed),
	 * invokes every one with the given name and a single parameter, passing the clicked view. For
	 * example, a method named in XML that takes a View is called with this view as its argument.
	 * Exceptions raised by the call or inside the target are printed and not rethrown.
	 */
	private void setOnClicksListener(String contextmethod, Context context,
			View v) {
		if (contextmethod == null || "".equals(contextmethod)) {
			return;
		}
		Method[] methods = context.getClass().getDeclaredMethods();
		if (methods == null) {
			return;
		}
		for (Method method : methods) {
			if (method.getName().equals(contextmethod)) {
				if (method.getParameterTypes().length == 1) {
					Class<?>[] type = method.getParameterTypes();
					for (Class<?> class1 : type) {
						// isAssignableFrom(View.class) accepts View itself or any supertype such
						// as Object, so v always fits the parameter.
						if (class1.isAssignableFrom(View.class)) {
							try {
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

	/**
	 * Forwards to the reflective dispatch only when a method name was configured.
	 */
	private void onClick(View v) {
		if (onlicks != null) {
			setOnClicksListener(onlicks, context, v);
		}
	}

}
