/*
 * Pairs each permission prompt with a built-in title and message, and lets entries in
 * AppState.agreementMessages replace that text when they are stored under the enum's code. The
 * three getters repeat the same lookup. If the code is non-empty, the map holds that key and the
 * entry is non-null, the getter swaps in the entry's title or content; otherwise the built-in text
 * stays. getPermissionAlertInfo packs both into the permission library's alert object.
 */
package cn.ixmelia.phone.app.bean;

import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.api.AppState;

import com.zyq.easypermission.bean.PermissionAlertInfo;

public enum AgreementMessageCode {
    //访问权限
    ACCESS_PERMISSION("", "请完成授权", "为了您正常的使用及更好的工作体验，使用示例出行需要您授权开启以下权限，如果不能获取权限，可能影响部分功能使用"),
    REQUEST_CODE_ASK_LOCATION("11", "示例出行需要定位权限", "示例出行需申请获取您的定位权限，为您在下单定位当前位置，行程轨迹规划、导航、安全中心位置上报时使用，请允许授权并打开定位服务"),
    REQUEST_CODE_ASK_CALL("15", "示例出行需要拨打电话权限", "示例出行需申请拨打电话权限,以便您可以在司乘电话联系、联系客服等拨打电话的功能。如果需要以上功能，请允许授权"),
    REQUEST_CODE_ASK_CAMERA("43", "示例出行需要申请摄像头拍摄权限", "示例出行需申请摄像头拍摄权限，以便您可以使用拍摄照片或上传图片功能，以便你在上传头像、上传证件信息、上传报备信息、完善资料时使用，拒绝或取消授权不影响使用其他服务。"),
    REQUEST_CODE_EXTERNAL_STORAGE("9", "示例出行需要存储权限", "示例出行需申请您的存储权限，以便您可以使用上传图片、上传头像、上传报备信息、上传证件信息、完善资料时使用，拒绝或取消授权不影响使用其他服务"),
    REQUEST_CODE_READ_CONTACTS("10", "示例出行需要申请通讯录权限", "示例出行需申请获取您的通讯录权限，以便为您自动填写紧急联系人的姓名及电话号码，拒绝或取消授权不影响使用其他服务"),
    REQUEST_CODE_RECORD_AUDIO("12", "示例出行需要申请麦克风权限", "示例出行需申请获取您的麦克风权限，为您在行程过程的行程录音功能时使用。拒绝或取消授权将会影响您的接单、服务订单操作。");

    private String code;
    private String alertTitle;
    private String alertMessage;

    AgreementMessageCode(String code,String alertTitle,String alertMessage) {
        this.code = code;
        this.alertTitle = alertTitle;
        this.alertMessage = alertMessage;
    }

    public String getCode() {
        return this.code;
    }

    public String getAlertMessage() {
        String _alertMessage = alertMessage;
        // The entry replaces the built-in text even if its content is null or empty; only a
        // missing key or a null entry keeps the default.
        if (!StringUtils.isEmpty(code)&&AppState.agreementMessages!=null && AppState.agreementMessages.containsKey(code) ) {
            AgreementMessage model = AppState.agreementMessages.get(code);
            if (model != null) {
                _alertMessage = model.content;
            }
        }
        return _alertMessage;
    }

    public String getAlertTitle() {
        String _alertTitle = alertTitle;
        if (!StringUtils.isEmpty(code)&&AppState.agreementMessages!=null && AppState.agreementMessages.containsKey(code) ) {
            AgreementMessage model = AppState.agreementMessages.get(code);
            if (model != null) {
                _alertTitle = model.title;
            }
        }
        return _alertTitle;
    }

    public PermissionAlertInfo getPermissionAlertInfo(){
        String _alertMessage = alertMessage;
        String _alertTitle = alertTitle;
        // Title and message come from the same map entry, so an override never mixes a stored
        // title with a built-in message.
        if (!StringUtils.isEmpty(code)&&AppState.agreementMessages!=null && AppState.agreementMessages.containsKey(code) ) {
            AgreementMessage model = AppState.agreementMessages.get(code);
            if (model != null) {
                _alertMessage = model.content;
                _alertTitle = model.title;
            }
        }
        return new PermissionAlertInfo(_alertTitle,_alertMessage);
    }
}
