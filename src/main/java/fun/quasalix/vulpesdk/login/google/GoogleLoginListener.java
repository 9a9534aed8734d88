/*
 * Turns Java login outcomes into messages through a MsgSender, and logout outcomes into log lines
 * only.
 */
package fun.quasalix.vulpesdk.login.google;

import fun.quasalix.vulpesdk.common.MsgSender;
import fun.quasalix.vulpesdk.common.SdkLog;

public class GoogleLoginListener {
    private static final String TAG = "GoogleLoginListener";
    /**
     * Created once in the constructor and used by every onLogin call.
     */
    private MsgSender _msgSender;

    public GoogleLoginListener() {
        SdkLog.d(TAG, "constructor called.");
        /*初始化消息处理器，用于发送消息到C#，VulpeSdkLoginListener是接收消息的对象名*/
        this._msgSender = new MsgSender("VulpeSdkLoginListener");
    }

    /*安卓登录成功/失败的回调，之后会调用C#相关回调传回登录成功/失败信息*/
    public void onLogin(boolean success,String playerId) {
        SdkLog.d(TAG, "onLogin called. success=" + success + ", playerId=" + playerId);
        if (success) {
            this._msgSender.send("OnLoginSuccess", playerId);
        } else {
            // Failure sends an empty string, never the playerId, even if one was given.
            this._msgSender.send("OnLoginFailed","");
        }
    }

    /*安卓登出的回调，只输出日志*/
    public void onLogout(boolean success) {
        SdkLog.d(TAG, "onLogout called. success=" + success);
        // Logout sends nothing through _msgSender; both branches only log.
        if (success) {
            SdkLog.d("Google account logout.");
        }
        else {
            SdkLog.d("Google account logout failed.");
        }
    }
}
