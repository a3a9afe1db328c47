package cn.ixmelia.phone.citycar.cityusecar.adapter;

import android.widget.GridView;

/** Hook of a city list's history row: the adapter hands the screen the history grid to fill. */
public interface MiddleWareInterFace {
	void setHistoryCityData(GridView historyGridView);
}
