/*
 * Wraps the UC game SDK for one game. Init builds the start parameters and registers an event
 * receiver, whose annotated handlers turn SDK events into AligamesListener messages. The static
 * SDKInited flag is shared state: only the receiver sets it, on the init success or failure
 * events. Login, Pay and SDKExitApplication check it first and answer at once through
 * AligamesListener when it is false. Each SDK call uses the game activity, read before the work is
 * handed to AndroidSdk.run, and reports a caught exception through the matching failure message.
 */
package fun.quasalix.vulpesdk.thirdparty.aligame;

import android.app.Activity;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import fun.quasalix.vulpesdk.AndroidSdk;
import fun.quasalix.vulpesdk.common.SdkEnv;
import fun.quasalix.vulpesdk.common.SdkLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AligamesSDKWrapper{
	/*
  * SDK初始化、注册
  */

 

    //声明回调函数
    private static SDKEventReceiver		SDKEventReceiver = new SDKEventReceiver() 
	{
		
		@Subscribe(event = 1)
		private void OnSDKInitSuccess() {
			// The flag is set here rather than in Init, and this is what lets later Login, Pay and
			// exit calls proceed.
			SDKInited = true;
			//通知游戏SDK已经初始化完成
			AligamesListener.OnSDKInitSuccess();

		}
		
		@Subscribe(event = 2)
		private void OnSDKInitFailed(String error)
		{	
			SDKInited = false;
			SdkLog.e(String.format("Aligames sdk init failed ! , %s" , error));
			AligamesListener.OnSDKInitFailed(error);

		}
		
		@Subscribe(event = 4)
			private void OnLoginSuccess(String loginData){
			//通知游戏登录成功
			AligamesListener.OnSDKLoginSuccess(loginData);

		};
		
		@Subscribe(event = 5)
		private void OnLoginFailed(String error){
			AligamesListener.OnSDKLoginFailed(error);
		};
		

		@Subscribe(event = 13)
		private void OnLogoutSuccess(){
			//通知游戏登出成功
			AligamesListener.OnSDKLogoutSuccess();
		};
		
		@Subscribe(event = 14)
		private void OnLogoutFailed(){
			AligamesListener.OnSDKLogoutFailed();
		};
	
		
		@Subscribe(event = 15)
			private void OnExit(String data){
			//SDK退出流程执行完成，通知游戏
			AligamesListener.OnSDKExitFinished();
		};

		@Subscribe(event = 16)
			private void OnExitCanceled(String data){
			//用户取消退出，无需处理
		};
	
		
		@Subscribe(event = 23)
			private void OnAccountSwitchRequest(String loginData){
			//通知游戏收到切换帐号请求
			AligamesListener.OnSDKAccountSwitchRequest(loginData);
		};
		
		@Subscribe(event = 7)
			private void onCreateOrderSucc(OrderInfo info){
			// A null OrderInfo still produces a message, with the payload unknown^unknown.
			String orderId = "unknown" , payWayName = "unknown";
			if(info != null){
				orderId = info.getOrderId();
				payWayName = info.getPayWayName();
			}
			//预下单成功，相应操作由游戏方决定。
			AligamesListener.OnSDKCreateOrderSuccess(orderId ,payWayName);
		};
		

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo info){
			String orderId = "unknown" , payWayName = "unknown";
			if(info != null){
				orderId = info.getOrderId();
				payWayName = info.getPayWayName();
			}
			//用户操作退出支付中心，相应操作由游戏方决定。
			AligamesListener.OnSDKClosePayActivity(orderId ,payWayName);
		};
		
	};
	
    /**
     * A boxed Boolean that starts false. It stays false if initSdk throws, and the event 2 handler
     * resets it to false.
     */
    private static Boolean SDKInited = false;
    
    public static void Init()
    {	
		// The guard only stops a repeat once the success event has arrived, so a call made before
		// then runs the setup again.
		if(SDKInited)
		{
			return;
		}
		//创建ParamInfo对象，并且设置gameId。
		ParamInfo gameParamInfo = new ParamInfo();
		// The aligames_game_id string resource must hold a decimal integer, otherwise
		// Integer.valueOf throws NumberFormatException before anything reaches the SDK.
		gameParamInfo.setGameId(Integer.valueOf(SdkEnv.getContext().getString(fun.quasalix.vulpesdk.R.string.aligames_game_id)));
		gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
		gameParamInfo.setEnableUserChange(false);
		// 控制自有帐号系统是否显示切换帐号按钮,true为显示,false为不显示
		SDKParams params = new SDKParams();
		params.put("gameParams", gameParamInfo);
		params.put("game_had_request_permission", false);
		final Activity activity = SdkEnv.gameActivity();
		AndroidSdk.run(()->{
			try
			{
				// 对SDK进行初始化。
				UCGameSdk.defaultSdk().initSdk(activity, params);
				// Registration follows initSdk in the same try, so if initSdk throws, the receiver
				// is never registered; only AliLackActivityException is caught here.
				UCGameSdk.defaultSdk().registerSDKEventReceiver(SDKEventReceiver);
				//注册SDK事件监听器。
			} catch (AliLackActivityException e) {
				// The game is told the init failed; SDKInited stays false.
				SdkLog.e(String.format("SDK aligames init failed ! : %s" ,e.getMessage()));
				AligamesListener.OnSDKInitFailed(e.getMessage());
			}
		});
    }


    
    public static boolean IsSDKInited()
    {
		return SDKInited;
	}
	

	public static void SDKExitApplication()
	{
		// Without an initialized SDK, the exit is reported as finished at once, so the game is
		// never left waiting.
		if(!SDKInited)
		{
			AligamesListener.OnSDKExitFinished(); // 直接通知退出完成
			return;
		}
		final Activity activity = SdkEnv.gameActivity();
		AndroidSdk.run(()->{
			try
			{
				// On success no message is sent here; the finish message comes from the receiver's
				// event 15 handler.
				UCGameSdk.defaultSdk().exit(activity, null);
			} catch (Exception e)
			{
				AligamesListener.OnSDKExitFinished(); // 直接通知退出完成
			}
		});
	}
		

   /*
  * SDK登录 
  */
    public static void Login()
    {
		// Fails fast with a fixed message instead of calling into the SDK.
		if(!SDKInited)
		{
			AligamesListener.OnSDKLoginFailed("SDK not inited !!!");
			return;
		}
		final Activity activity = SdkEnv.gameActivity();
		AndroidSdk.run(()->{

			try {
				//执行登录。
				UCGameSdk.defaultSdk().login(activity ,null);
			} catch (AliLackActivityException e) {
				//登录接口所需activity为空
				AligamesListener.OnSDKLoginFailed(e.getMessage());
			} catch (AliNotInitException e) {
				//调用登录时，SDK尚未初始化成功。
				AligamesListener.OnSDKLoginFailed(e.getMessage());
			}
		});
	}
	
	public static void Pay(String CallbackInfo ,String NotifyUrl , float Amount , String CPOrderId ,
							String AccountId ,String Sign)
	{
		if(!SDKInited)
		{
			AligamesListener.OnSDKPayFailed("Pay failed ! , sdk inited failed !");
			return;
		}
		// The fields and the sign travel together in one SDKParams, and signType is always MD5.
		Map<String, String> specifiedPayWay = new HashMap<String, String>();
		specifiedPayWay.put("callbackInfo", CallbackInfo);// 游戏方自定义字段
		specifiedPayWay.put("notifyUrl", NotifyUrl);// 支付通知接口地址

		// Sent with two decimals and a dot in any locale, for example 6.0 becomes "6.00".
		specifiedPayWay.put("amount", String.format(Locale.US, "%.2f", Amount));// 支付金额

		specifiedPayWay.put("cpOrderId", CPOrderId);// 游戏方订单号

		specifiedPayWay.put("accountId", AccountId); // SDK返回的accountId

		specifiedPayWay.put("signType", "MD5");

		SDKParams params = new SDKParams();
		params.putAll(specifiedPayWay);
		params.put("sign", Sign);// 签名验证sign串


		final Activity activity = SdkEnv.gameActivity();

		AndroidSdk.run(()->{
			try
			{
				UCGameSdk.defaultSdk().pay(activity ,params);
			} catch (Exception e)
			{
				AligamesListener.OnSDKPayFailed(String.format("Pay failed ! , sdk error : %s" ,e.getMessage()));
			}
		});
	}

    
    
    
}
