// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener: the answer to a sign-in/share call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
