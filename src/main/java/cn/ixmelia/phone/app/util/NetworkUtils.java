/*
 * Checks connectivity and, when offline, shows a shared dialog that prompts the user to open
 * system settings. isNetworkAvailable classifies the active network through getNetworkType for
 * logging. It then reports true if the mobile or Wi-Fi network is connected or connecting. One
 * static TipDialog is replaced on each prompt, and dismissTipDialog closes whichever one is
 * current.
 */
package cn.ixmelia.phone.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import cn.ixmelia.phone.coach.order.view.TipDialog;
import cn.ixmelia.phone.ui.LogoActivity;

/**
 * 网络工具类
 */
public class NetworkUtils {

    private static TipDialog tipDialog = null;

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkAvailable(final Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        int netType = getNetworkType(context, connMgr);
        // These log calls go to LogUtils, whose methods are empty, so the classification does not
        // affect the result.
        switch (netType) {
            case 1:
                LogUtils.logObject("当前网络是：CMNET");
                break;

            case 2:
                LogUtils.logObject("");
                break;

            case 3:
                LogUtils.logObject("当前网络是：WIFI");
                break;
        }
        try {
            NetworkInfo.State mobile = NetworkInfo.State.UNKNOWN;
            NetworkInfo.State wifi = NetworkInfo.State.UNKNOWN;

            NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfoMobile != null) {
                mobile = networkInfoMobile.getState();
            }

            NetworkInfo networkInfoWIFI = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfoWIFI != null) {
                wifi = networkInfoWIFI.getState();
            }

            // Connecting also counts as available, so a network that is still coming up returns
            // true.
            if (NetworkInfo.State.CONNECTED == mobile || NetworkInfo.State.CONNECTING == mobile
                    || NetworkInfo.State.CONNECTED == wifi || NetworkInfo.State.CONNECTING == wifi) {
                return true;
            }

            // The prompt is suppressed on LogoActivity. Every other context gets the dialog before
            // false is returned.
            if (!(context instanceof LogoActivity)) {
                showNetworkTipDialog(context);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 关闭消息弹窗
     */
    public static void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    /**
     * 展示网络弹窗
     */
    private static void showNetworkTipDialog(final Context context) {
        if (context == null) {
            return;
        }
        // Any earlier dialog is dismissed and dropped first, so at most one prompt is open at a
        // time.
        if (tipDialog != null) {
            if (tipDialog.isShow()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
        // The listener array lines up with the button labels. The first button only closes the
        // dialog; the second opens system settings and then closes it.
        tipDialog = new TipDialog(context, "", "当前网络未连接，请设置网络!", new String[]{"", ""},
                new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTipDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 转到手机设置界面，用户设置GPRS或WIFI网络
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setAction("android.settings.SETTINGS");
                        context.startActivity(intent);
                        dismissTipDialog();
                    }
                }});
        tipDialog.show();
    }

    /**
     * 获取网络类型
     */
    public static int getNetworkType(Context context, ConnectivityManager connMgr) {
        // Returns -1 when there is no active network. Returns 1 for a mobile network whose extra
        // info is "cmnet" in any case, 2 for other mobile networks and 3 for Wi-Fi. Also returns
        // -1 for a mobile network with empty extra info or any other network type.
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }

        int netType = info.getType();
        if (netType == ConnectivityManager.TYPE_MOBILE) {
            if (StringUtils.isEmpty(info.getExtraInfo())) {
                return -1;
            } else {
                String netMode = info.getExtraInfo();
                if ("cmnet".equals(netMode.toLowerCase())) {
                    return 1;
                } else {
                    return 2;
                }
            }
        } else if (netType == ConnectivityManager.TYPE_WIFI) {
            return 3;
        }
        return -1;
    }
}
