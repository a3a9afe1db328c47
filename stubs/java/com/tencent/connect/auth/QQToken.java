// Stand-in for the QQ open SDK's com.tencent.connect.auth.QQToken: the (empty) sign-in token.
package com.tencent.connect.auth;

public class QQToken {
}
