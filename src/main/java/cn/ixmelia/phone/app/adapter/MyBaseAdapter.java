/*
 * Generic list adapter that fills a row holder of type V by reflection and leaves binding to
 * subclasses. For a new row, getView creates the holder, inflates the layout and lets findViewById
 * fill each holder field with the view whose resource id has the field's name. The holder is then
 * kept in the row's tag, so recycled rows skip that work. setItemView receives the holder, the
 * item and its position, and a null list counts as empty.
 */
package cn.ixmelia.phone.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.List;

public abstract class MyBaseAdapter<V, E> extends BaseAdapter {
	protected Context context;
	private List<E> data;
	private final int layout;
	private final Class<V> viewHolder;
	
	private final OnClickListener listener;
	public MyBaseAdapter(Context context, int layout, List<E> data,
			Class<V> viewHolder, OnClickListener listener) {
		this.context = context;
		this.data = data;
		this.viewHolder = viewHolder;
		this.layout = layout;
		this.listener = listener;
	}
	/**
	 * Empties the list object the adapter holds, which is the one the caller passed in, not a
	 * copy.
	 */
	public void setclear() {
		if(data!=null) {
			data.clear();
		}
	}
	@Override
	public int getCount() {
		return (data == null ? 0 : data.size());
	}

	@Override
	public E getItem(int position) {
		return (data == null ? null : data.get(position));
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		V view = null;
		if (convertView == null) {
			try {
				// Needs an accessible no-argument constructor; if creation fails, the exception is
				// printed and the null holder is still passed on.
				view = viewHolder.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView = LayoutInflater.from(context).inflate(layout, null);
			findViewById(convertView, view);
			convertView.setTag(view);
		}else {
			view = (V)convertView.getTag();
		}
		setItemView(view, getItem(position),  position);
		return convertView;
	}

	public void findViewById(View convertView, V viewHolder) {
		Field[] fields = this.viewHolder.getDeclaredFields();
        // Each field has its own try, so a missing view (the thrown exception) skips only that
        // field; fields marked TAInject also get the shared click listener and are made
        // non-focusable.
        for (Field field : fields) {
            try {
            	field.setAccessible(true);
                String name = field.getName();
                int id = getRIdValue(name);
                View view = convertView.findViewById(id);
                if (view == null)
                    throw new RuntimeException("没有找到view:" + name);
                field.set(viewHolder, view);
                if (field.isAnnotationPresent(TAInject.class)) {
                    view.setOnClickListener(listener);
					view.setFocusable(false);
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}

    private int getRIdValue(String name) {
    	Resources resources = context.getResources();
		int id = resources.getIdentifier(name, "id", context.getPackageName());
		return id;
    }
    
    protected String formatValue(int id,Object... str) {
    	String format = context.getString(id);
    	return String.format(format, str);
    }
    
    protected float getScale() {
    	DisplayMetrics dm = new DisplayMetrics();
    	WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	manager.getDefaultDisplay().getMetrics(dm);
    	int width = dm.widthPixels;
    	// Example: width 720 px at density 2 gives 720 / 2 / 320 / 2 = 0.5625.
    	return width / dm.density / 320f / dm.density;
    }
    
    public void setData(List<E> data) {
		this.data = data;
	}
    
    protected abstract void setItemView(V viewHolder,E model, int position);
}
