package cn.ixmelia.phone.hotel.ui;

import android.os.Bundle;

import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;

/**
 * 酒店: the hotel booking pages (H5), opened from the home tabs' hotel entry.
 */
public class HotelActivity extends WebBrowseActivity {

    @Override
    public void initPage(Bundle savedInstanceState) {
        getIntent().putExtra("url", UrlConfig.rootUrl + "public/www/hotel/index.html").putExtra("title", "酒店");
        super.initPage(savedInstanceState);
    }
}
