package cn.ixmelia.phone.server;

import android.os.Handler;

import cn.ixmelia.phone.bean.AgreementUrlResult;
import cn.ixmelia.phone.bean.DepartCity;
import cn.ixmelia.phone.citycar.ticket.server.CitycarRequest;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.usecar.bean.PlaceVO;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Queries shared by several businesses: opened cities, agreement addresses and place search.
 */
public class GlobalServer extends CitycarRequest {
	private static final String globalUrl = UrlConfig.rootUrl + "global/";

	/** Cities where the business is opened */
	public void queryOpenedCities(String businesscode, Handler handler) {
		call(0, globalUrl + "openedcities", params("businesscode", businesscode), handler,
				new TypeToken<List<DepartCity>>() {}.getType(), false);
	}

	/** 服务条款地址 */
	public void queryAgreementUrl(String growthcategory, String businesscode, String agreementtype, Handler handler) {
		call(0, globalUrl + "agreementurl", params("growthcategory", growthcategory, "businesscode", businesscode,
				"agreementtype", agreementtype), handler, AgreementUrlResult.class, true);
	}

	/** Places matching the keyword, nearest the coordinate first */
	public void searchPlaces(String keyword, String city, String coordinate, Handler handler) {
		call(0, globalUrl + "places", params("keyword", keyword, "city", city, "coordinate", coordinate), handler,
				new TypeToken<List<PlaceVO>>() {}.getType(), false);
	}

	/** Places of a city matching the word */
	public void getPlacesInCity(String city, String word, Handler handler) {
		call(0, globalUrl + "places", params("keyword", word, "city", city), handler,
				new TypeToken<List<PlaceVO>>() {}.getType(), false);
	}
}
