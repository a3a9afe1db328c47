/*
 * Base for full-width dialogs pinned to the bottom of the screen. A subclass supplies the content
 * view through createDialogLayout and its setup through init. onCreate calls them in that order
 * and then fills the subclass's View fields by matching each field name to a resource id name.
 */
package cn.ixmelia.phone.netcar.view;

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
    private boolean GRAVITY_BOTTOM = false;
    private View view;
    protected Context context;
    protected LayoutInflater layoutInflater;

    public BaseDialog(Context context) {
        super(context, R.style.theme_dialog_halftransparent);
        // GRAVITY_BOTTOM is never set to true, so the window always gets Gravity.BOTTOM.
        if (!this.GRAVITY_BOTTOM) {
            this.getWindow().setGravity(Gravity.BOTTOM);
        }

        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (!this.GRAVITY_BOTTOM) {
            this.getWindow().setGravity(Gravity.BOTTOM);
        }

        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * init runs before the reflective binding, so the subclass's View fields are still unset
     * inside init, and anything init stores in them is then replaced by the id lookup. A null
     * layout skips content, init and binding.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.view = this.createDialogLayout();
        if (this.view != null) {
            this.setContentView(this.view);
            this.init(this.view);
            this.setOnClickListener();
        }
    }

    protected abstract void init(View view);

    protected abstract View createDialogLayout();

    /**
     * Width, height and gravity are reapplied after super.show() on every call, so each showing
     * gets the same bottom, full-width layout.
     */
    public void show() {
        super.show();
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // Clearing the decor padding lets the full width reach the screen edges.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0,   0, 0, 0);
        this.getWindow().setAttributes(attributes);
    }

    // Binds every View field to the view whose id name matches the field name;
    // fields annotated with @TAInject also get this dialog as click listener.
    private void setOnClickListener() {
        Field[] declaredFields = this.getClass().getDeclaredFields();
        int count = declaredFields.length;

        // Only fields declared by the concrete subclass are scanned; getDeclaredFields leaves out
        // those inherited from a parent class.
        for(int i = 0; i < count; ++i) {
            Field field = declaredFields[i];

            try {
                if (View.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    // The id is found by the field's exact name in the app's package, so a field
                    // and its layout id must be renamed together.
                    field.set(this, this.findViewById(this.context.getResources().getIdentifier(field.getName(), "id", this.context.getPackageName())));
                    View fieldView = (View)field.get(this);
                    if (fieldView != null && field.isAnnotationPresent(TAInject.class)) {
                        fieldView.setOnClickListener(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
