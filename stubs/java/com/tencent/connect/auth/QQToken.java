// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken: the (empty) sign-in token.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
