/*
 * Each callback becomes exactly one message whose method name is the callback's own name with a
 * capital first letter, carrying the single string argument unchanged. All messages go through one
 * MsgSender bound to the receiver, so the C# object must have public methods with exactly these
 * names.
 */
package fun.quasalix.vulpesdk.appsflyer;

import fun.quasalix.vulpesdk.common.MsgSender;

/**
 * Forwards the AppsFlyer callbacks to the "VulpeSdkAppsFlyerListener" receiver in C#.
 */
public class AppsFlyerListener {
    /**
     * There is one sender for the lifetime of this object; its receiver name must match the Unity
     * object's name exactly, or Unity drops the message.
     */
    private final MsgSender _msgSender = new MsgSender("VulpeSdkAppsFlyerListener");

    public void onConversionDataSuccess(String conversionData) {
        _msgSender.send("OnConversionDataSuccess", conversionData);
    }

    public void onConversionDataFail(String errorMessage) {
        _msgSender.send("OnConversionDataFail", errorMessage);
    }

    public void onAppOpenAttribution(String attributionData) {
        _msgSender.send("OnAppOpenAttribution", attributionData);
    }

    public void onAttributionFailure(String errorMessage) {
        _msgSender.send("OnAttributionFailure", errorMessage);
    }

    public void onInitStartSuccess() {
        // Success has no payload, so the message is empty, and MsgSender logs it as
        // OnInitStartSuccess().
        _msgSender.send("OnInitStartSuccess", "");
    }

    /**
     * Code and message are joined by '|', e.g. 40 and "no network" give "40|no network".
     */
    public void onInitStartFailed(int code, String message) {
        // The int is turned into text by string concatenation, so a negative code keeps its minus
        // sign in front of the bar.
        _msgSender.send("OnInitStartFailed", code + "|" + message);
    }
}
