/*
 * Wraps the AppsFlyer Android SDK as a set of static calls the game can make. init must run first.
 * It reads the game activity from SdkEnv, checks that this SDK is enabled, registers the
 * attribution callbacks, starts tracking, and sends an af_login event once the start succeeds.
 * Every event method after that needs the supported flag set by init and a live activity from the
 * weak reference; it builds an AppsFlyer event-value map and sends it through
 * logEventWithCallback. Conversion and attribution results are flattened to strings, cached in
 * static fields for the two getters, and forwarded to an AppsFlyerListener.
 */
package fun.quasalix.vulpesdk.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import fun.quasalix.vulpesdk.AndroidSdk;
import fun.quasalix.vulpesdk.R;
import fun.quasalix.vulpesdk.common.SdkEnv;
import fun.quasalix.vulpesdk.common.SdkLog;
import fun.quasalix.vulpesdk.common.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyer{
    private static final String TAG = "AppsFlyer";
    /**
     * Set once support is confirmed but before the dev key is checked, so a later init call
     * returns at once even when the key was missing and the SDK was never started.
     */
    private static boolean _inited = false;
    /**
     * Held weakly so this static class does not keep the activity alive; each event method returns
     * without sending once the reference has been cleared.
     */
    private static WeakReference<Activity> _activity;
    /**
     * Gates every public event method; it only becomes true inside init, when Utils.IsSdkSupport
     * accepts the activity.
     */
    private static boolean supported = false;

    /**
     * Custom event names for the two non-store purchase paths; they are package-visible and not
     * final.
     */
    static String OAPPURCHASE = "oap_purchase";
    static String PAYPALPURCHASE = "paypal_purchase";

    /**
     * Last conversion payload, flattened to key=value pairs that each end in a bar; null until the
     * first success callback.
     */
    private static String _conversionData;
    private static String _attributionData;
    /**
     * Created in init before the SDK is started, so the callbacks below can call it without a null
     * check.
     */
    private static AppsFlyerListener _listener;



    private static void onApplicationCreate(final Application app){
    }


    private static void onActivityCreate(Activity activity, boolean bReinit) {
    }

    public static void init(boolean debug, String customerId)
    {
        if(_inited)
            return;
        
        // The reference is stored before the null check, so when no activity exists it wraps null
        // and supported stays false, which blocks every event method.
        _activity = new WeakReference<>(SdkEnv.gameActivity());
        Activity act = SdkEnv.gameActivity();
        if(act == null)
            return;
        supported = Utils.IsSdkSupport(act, "SDK_APPSFLYER");
        if(!supported)
        {
            SdkLog.d(TAG, "init  failed. Sdk is not supported.");
            return;
        }

        _listener = new AppsFlyerListener();
        _inited = true;

        // An empty key, or the literal text null, ends init here; because _inited is already true,
        // init will not try again.
        String afDevKey = act.getString(R.string.af_dev_key);
        if(Utils.IsNullOrEmpty(afDevKey) || afDevKey.contentEquals("null")){
            SdkLog.d(TAG,"param afDevKey is null. init abort");
            return;
        }
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()){
                    Log.d(TAG, "Conversion attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                // Flattens the map for the listener; for example {af_status=Organic,
                // media_source=x} becomes af_status=Organic|media_source=x| with the order
                // following the map's key iteration.
                StringBuilder result = new StringBuilder();
                for( String key : conversionData.keySet() )
                {
                    result.append(key).append("=").append(conversionData.get(key)).append("|");
                }

                _conversionData = result.toString();

                _listener.onConversionDataSuccess(_conversionData);
            }
            public void onConversionDataFail(String errorMessage) {
                Log.d(TAG, "onConversionDataFail : " + errorMessage);
                _listener.onConversionDataFail(errorMessage);
            }
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()){
                    Log.d(TAG, "onAppOpenAttribution attribute: " + attrName + " = " + attributionData.get(attrName));
                }
                // Same flattening as the conversion data, stored separately so GetAttributionData
                // can return it.
                StringBuilder result = new StringBuilder();
                for( String key : attributionData.keySet() )
                {
                    result.append(key).append("=").append(attributionData.get(key)).append("|");
                }

                _attributionData = result.toString();

                _listener.onAppOpenAttribution(_attributionData);
            }
            public void onAttributionFailure(String errorMessage) {
                Log.d(TAG, "onAttributionFailure : " + errorMessage);
                _listener.onAttributionFailure(errorMessage);
            }
        };

        SdkLog.d(TAG, "init key:" + afDevKey + " debug:" + debug + " customerId:" + customerId );
        // Customer id and debug logging are configured on the shared instance before init and
        // start, and start is passed the same key that init registered.
        AppsFlyerLib.getInstance().setCustomerUserId(customerId);
        AppsFlyerLib.getInstance().setDebugLog(debug);
        AppsFlyerLib.getInstance().init(afDevKey, conversionDataListener, act);
        String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(act);
        SdkLog.d(TAG, "appsFlyerUID:"+afId);

        AppsFlyerLib.getInstance().start(act, afDevKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "start onSuccess");
                // af_login is only sent after a successful start; on error the listener is told
                // and no login event goes out.
                _listener.onInitStartSuccess();
                //send af_login
                AndroidSdk.run(()->login());
            }
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "AppsFlyer start onError:"+i + "e:"+s);
                _listener.onInitStartFailed(i, s);

            }
        });
    }



    public static void login()
    {
        // Returns quietly unless init confirmed support; af_login is sent with no value map.
        if(!supported){
            SdkLog.d("[AppsFlyer] login !supported");
            return;
        }
        Activity act = _activity.get();
        if(act == null)
            return;

        if(SdkLog.isDebug())
            SdkLog.d("[AppsFlyer] logEvent af_login");
        logEventWithCallback(act, "af_login",  null);
    }

    public static void onResume()
    {

    }

    public static void taskCompletion(String taskId, boolean res)
    {

        if(!supported){
            SdkLog.d("[AppsFlyer] taskCompletion !supported");
            return;
        }
        Activity act = _activity.get();
        if(act == null)
            return;

        if(SdkLog.isDebug()) {
            SdkLog.d("[AppsFlyer] logEvent af_tutorial_completion, taskId:" + taskId);
        }

        // res is recorded as af_success and taskId as af_tutorial_id on the tutorial completion
        // event.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_success", res);
        eventValue.put("af_tutorial_id", taskId);

        logEventWithCallback(act, "af_tutorial_completion",  eventValue);
    }

    public static void levelAchieved(int level, int score) {
        if(!supported){
            SdkLog.d(TAG,"levelAchieved !supported");
            return;
        }
        Activity act = _activity.get();
        if(act == null)
            return;
        if(SdkLog.isDebug()) {
            SdkLog.d("[AppsFlyer] logEvent af_level_achieved, level:" + level);
        }

        // Both ints are boxed as Integer values under af_level and af_score.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_level", level);
        eventValue.put("af_score", score);

        logEventWithCallback(act, "af_level_achieved",  eventValue);
    }

    /**
     * The three purchase methods build the same six-field map and differ only in the event name:
     * af_purchase, oap_purchase or paypal_purchase. revenue is stored as a boxed Float.
     */
    public static void purchase(float revenue, String currency, int quantity, String contentId, String orderId, String receiptId) {
        if(!supported){
            SdkLog.d(TAG,"purchase !supported");
            return;
        }
        Activity act = _activity.get();
        if(act == null)
            return;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", currency);
        eventValue.put("af_quantity", quantity);
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_order_id", orderId);
        eventValue.put("af_receipt_id", receiptId);

        if(SdkLog.isDebug())
            SdkLog.d("[AppsFlyer] logEvent af_purchase");

        logEventWithCallback(act, "af_purchase",  eventValue);
    }

    /**
     * Same fields as purchase, sent under the OAPPURCHASE event name.
     */
    public static void oapPurchase(float revenue, String currency, int quantity, String contentId, String orderId, String receiptId) {
        if(!supported){
            SdkLog.d(TAG,"purchase !supported");
            return;
        }
        Activity act = _activity.get();
        if(act == null)
            return;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", currency);
        eventValue.put("af_quantity", quantity);
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_order_id", orderId);
        eventValue.put("af_receipt_id", receiptId);

        if(SdkLog.isDebug())
            SdkLog.d("[AppsFlyer] logEvent " + OAPPURCHASE);

        logEventWithCallback(act, OAPPURCHASE,  eventValue);
    }

    /**
     * Same fields as purchase, sent under the PAYPALPURCHASE event name.
     */
    public static void paypalPurchase(float revenue, String currency, int quantity, String contentId, String orderId, String receiptId) {
        if(!supported){
            SdkLog.d(TAG,"purchase !supported");
            return;
        }
        Activity act = _activity.get();
        if(act == null)
            return;
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_currency", currency);
        eventValue.put("af_quantity", quantity);
        eventValue.put("af_content_id", contentId);
        eventValue.put("af_order_id", orderId);
        eventValue.put("af_receipt_id", receiptId);

        if(SdkLog.isDebug())
            SdkLog.d("[AppsFlyer] logEvent " + PAYPALPURCHASE);

        logEventWithCallback(act, PAYPALPURCHASE,  eventValue);
    }

    public static void logEvent(String eventName, String eventValue){
        if(!supported){
            SdkLog.d(TAG,"logEvent !supported");
            return;
        }
        // Unlike the fixed events, a blank name or a cleared activity is logged as an error rather
        // than dropped silently.
        if(Utils.IsNullOrEmpty(eventName)){
            SdkLog.e(TAG,"event name is null or empty.");
            return;
        }
        Activity act = _activity.get();
        if(act == null){
            SdkLog.e(TAG,"activity is null.");
            return;
        }

        if(SdkLog.isDebug())
            SdkLog.d("[AppsFlyer] logEvent " + eventName + " extData:" + eventValue);

        // A null or empty value sends the event with no map. Otherwise the raw string goes under
        // the single key EXT_DATA, so logEvent("shop_open", "tab=2") sends {EXT_DATA=tab=2}.
        if(Utils.IsNullOrEmpty(eventValue)){
            logEventWithCallback(act, eventName, null);
        }else{
            Map<String, Object> values = new HashMap<>();
            values.put("EXT_DATA", eventValue);
            logEventWithCallback(act, eventName, values);
        }
    }

    /**
     * Single exit point for every event; AppsFlyer's success or failure is only written to the log
     * and is never reported back to the caller.
     */
    private static void logEventWithCallback(Activity act, String eventName,  Map<String, Object> eventValue)
    {
        AppsFlyerLib.getInstance().logEvent(act, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "logEvent onSuccess:" + eventName);
            }
            @Override
            public void onError(int i, String s) {
                Log.d(TAG, "logEvent onError:" + eventName + " code:" + i + " error:" + s);
            }
        });
    }

    /**
     * Returns the cached string, which is null until the matching callback has fired; each later
     * callback overwrites it.
     */
    public static String GetConversionData() {
        return _conversionData;
    }

    public static String GetAttributionData() {
        return _attributionData;
    }

}
