/*
 * Gives fragments a layout chosen by class name and View fields bound by reflection. onAttach
 * stores the host activity, onCreateView inflates the layout named after the lowercase simple
 * class name, and onActivityCreated then binds fields and calls onCreateActivityFinish, so
 * subclasses can use the bound views there. Helpers replace fragments in the same container and
 * format string resources.
 */
package cn.ixmelia.phone.app.view;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.Locale;

public abstract class BaseFragment extends Fragment implements View.OnClickListener
{
	protected Activity activity;
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// Clicks on the root view are also sent to this fragment's onClick.
		view.setOnClickListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		String loadDefautLayoutName = getLoadDefautLayoutName();
		// getIdentifier returns 0 when no layout has that name, which selects the notice TextView
		// below.
		int layoutRes = activity.getResources().getIdentifier(loadDefautLayoutName, "layout", activity.getPackageName()); 
		if (layoutRes == 0)
		{
			TextView textView = new TextView(activity);
			textView.setText("没有找到布局文件" + loadDefautLayoutName + ".xml，请复写当前Fragment的onCreateView方法，为当前Fragment指定一个视图");
			return textView;
		}
		return inflater.inflate(layoutRes, null);
	}

	@Override
	public void onActivityCreated(Bundle arg1)
	{
		super.onActivityCreated(arg1);
		// Binding must follow view creation because findViewById reads getView();
		// onCreateActivityFinish runs last so the fields are already set when it starts.
		findViewById();
		onCreateActivityFinish();
	}
	
	/**
	 * 用於在onActivityCreated結束時, 獲取或初始化頁面數據
	 */
	protected abstract void onCreateActivityFinish();
	
	/**
	 * 獲取默認佈局名稱
	 */
	protected String getLoadDefautLayoutName()
	{
		// For a class named a.b.LoginFragment the split yields LoginFragment, which is returned as
		// loginfragment.
		String className = this.getClass().getName();
		String[] array = className.split("\\.");
		className = array[array.length - 1];
		return className.toLowerCase(Locale.ROOT);
	}
	/**
	 * 通過反射為所有View類型的成員變量綁定佈局中與變量名同名id的控件, 帶TAInject註解的設置點擊監聽
	 */
	protected void findViewById()
	{
		View view = getView();
		try
		{
			// Only fields declared in the concrete subclass are scanned, not those inherited from
			// its superclasses.
			Field[] fields = getClass().getDeclaredFields();
			for (Field field : fields)
			{
				try
				{
					/**
					 * 判斷當前變量對象是否為View的子類
					 * field.getType() 獲取變量類型, 返回: Class<?> 
					 * isAssignableFrom 比較父對象是否為子對象,返回: boolean 值
					 */
					if (View.class.isAssignableFrom(field.getType()))
					{
						field.setAccessible(true);/**設置私有變量可以訪問*/
						field.set(this, view.findViewById(activity.getResources().getIdentifier(field.getName(), "id", activity.getPackageName())));
						View noUseView =(View)field.get(this);
						// An unmatched field is left null and the exception is only printed, so
						// the loop goes on with the next field.
						if (noUseView == null) 
							throw new Exception("Field:" + field.getName() + "布局文件中找不到与之ID匹配的");
						if(field.isAnnotationPresent(TAInject.class))
							noUseView.setOnClickListener(this);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 跳转Fragment
	 * @param Fragment target 被添加的Fragment对象
	 * @param boolean addToBackStack 是否加入returnstack
	 * @int enterAnimId 进入动画
	 * @int exitAnimId 离开动画
	 */
	protected void replaceFragment(Fragment target, boolean addToBackStack, int enterAnimId, int exitAnimId)
	{
		FragmentTransaction targetFTS = getFragmentManager().beginTransaction();
		targetFTS.setCustomAnimations(enterAnimId, exitAnimId, enterAnimId, exitAnimId);
		// getId() is this fragment's container id, so the target takes its place there; the same
		// animation pair also serves the pop transition.
		targetFTS.replace(getId(), target);
		if (addToBackStack) {
			targetFTS.addToBackStack(null);
		}
		// When the activity is null or finishing, the transaction is never committed;
		// commitAllowingStateLoss lets the commit go ahead even after state has been saved.
		if (activity != null && !activity.isFinishing())
			targetFTS.commitAllowingStateLoss();
		else
			return;
	}
	
	/**
	 * 快速格式化文本
	 * @param int formattedId 通过设置id
	 * @param strings formatvalue 顺序添加
	 */
	protected String formatValue(int formattedId, Object... formatvalue) {
		// Uses the default locale; for example a resource reading %1$s km with the argument 12
		// gives 12 km.
		return String.format(getString(formattedId), formatvalue);
	}
}
