package cn.ixmelia.phone.citycar.appointment.listener;

import android.widget.GridView;
import android.widget.TextView;

/**
 * Hooks of a city list's header rows: the adapter hands the screen the located-city view and the
 * hot-city grid to fill.
 */
public interface HotCityInterface {
	void bindLocationView(TextView locationView);

	void setHotCityData(GridView hotGridView);
}
