/*
 * Forwards each third-party SDK outcome to the game as a named message with a string payload, all
 * through one shared MsgSender. Events that carry no data send an empty string.
 */
package fun.quasalix.vulpesdk.thirdparty.aligame;

import fun.quasalix.vulpesdk.common.MsgSender;

/*
SDK回调统一处理这里
*/

public class AligamesListener {
	
	private static MsgSender Msger = new MsgSender("VulpeSDKAligame");

	public static void OnSDKInitSuccess(){
		Msger.send("OnSDKInitSuccess" , "");
	}
	

	public static void OnSDKInitFailed(String error){
		Msger.send("OnSDKInitFailed" , error);
	}


	public static void OnSDKLoginSuccess(String loginData){
		Msger.send("OnSDKLoginSuccess" , loginData);
	}


	public static void OnSDKLoginFailed(String error){
		Msger.send("OnSDKLoginFailed" , error);
	}


	public static void OnSDKLogoutSuccess(){
		Msger.send("OnSDKLogoutSuccess" , "");
	}


	public static void OnSDKLogoutFailed(){
		Msger.send("OnSDKLogoutFailed" , "");
	}


	/**
	 * The message name is SDKExitApplicationFinish, not the method name, so receivers must listen
	 * for that name.
	 */
	public static void OnSDKExitFinished(){
		Msger.send("SDKExitApplicationFinish" , "");
	}

	public static void OnSDKAccountSwitchRequest(String loginData){
		Msger.send("OnSDKAccountSwitchRequest" ,loginData);
	}

	public static void OnSDKCreateOrderSuccess(String orderId ,String payWayName){
		// The two values are joined by a caret, so orderId A1 and payWayName wx give A1^wx.
		Msger.send("OnSDKCreateOrderSuccess" , String.format("%s^%s" ,orderId ,payWayName));
	}

	public static void OnSDKClosePayActivity(String orderId ,String payWayName){
		Msger.send("OnSDKClosePayActivity" , String.format("%s^%s" ,orderId ,payWayName));
	}

	public static void OnSDKPayFailed(String error){
		Msger.send("OnSDKPayFailed" , error);
	}

}
