/*
 * Handles a deep link: the URI that started this activity is passed as a whole string to
 * UrlRouter, and the activity then closes itself.
 */
package cn.ixmelia.phone.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.tool.UrlRouter;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;

public class SchemeLauncherActivity extends BaseTranslucentActivity {

    @Override
    public void initPage(Bundle arg0) {
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            String path = data.toString();
            if (StringUtils.isNotEmpty(path)) {
                // Routing errors are only printed, so a bad link still reaches finish() below and
                // the activity does not stay open.
                try {
                    UrlRouter.navigate(this, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    @Override
    public void setListenerAction(View v) {

    }

}
