/*
 * Base class for dialogs that sit at the bottom of the screen at full width; subclasses supply the
 * layout and set it up. onCreate asks createDialogLayout for the content view. Only when that view
 * is non-null does it set it, call init and then bind View fields by reflection. show applies
 * bottom gravity, full width, wrapped height and zero decor padding again after the window is
 * shown.
 */
package cn.ixmelia.phone.oldmancar.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.ixmelia.phone.R;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

	private View view;

	private boolean GRAVITY_BOTTOM = false;

	protected Context context;
	protected LayoutInflater layoutInflater;

	public BaseDialog(Context context) {
		super(context, R.style.theme_dialog_halftransparent);
		getWindow().setGravity(Gravity.BOTTOM);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		getWindow().setGravity(Gravity.BOTTOM);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	protected abstract View createDialogLayout();

	protected abstract void init(View view);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs before the reflective binding, so the subclass's View fields are not yet
		// filled from the layout inside init. Any value init gives them is overwritten afterwards.
		view = createDialogLayout();
		if (null != view) {
			setContentView(view);
			init(view);
			setOnClickListener();
		}
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		this.getWindow().setAttributes(lp);
	}

	private void setOnClickListener() {
		// getDeclaredFields returns only the concrete subclass's own fields. Each View-typed field
		// is filled with the view whose id has the field's name, and getIdentifier returns 0 when
		// no such id exists.
		for (Field field : getClass().getDeclaredFields()) {
			try {
				if (View.class.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					field.set(
							this,
							findViewById(context.getResources().getIdentifier(
									field.getName(), "id", context.getPackageName())));
					View fieldView = (View) field.get(this);
					// Only fields marked @TAInject get this dialog as their click listener; a
					// field whose binding throws is logged and skipped, and the loop goes on.
					if (null != fieldView && field.isAnnotationPresent(TAInject.class)) {
						fieldView.setOnClickListener(this);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



}
