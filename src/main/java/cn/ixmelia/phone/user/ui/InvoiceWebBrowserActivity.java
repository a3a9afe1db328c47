/*
 * Opens the e-invoice web page: after the base class reads the intent extras, url is replaced with
 * baseUrl plus the invoice path and busaddress=wyc.
 */
package cn.ixmelia.phone.user.ui;

import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.config.UrlConfig;

public class InvoiceWebBrowserActivity extends WebBrowseActivity {
    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        this.url =   UrlConfig.baseUrl + UrlConfig.elecInvoiceIndexPath + "?busaddress=wyc";
    }
}
