/*
 * Stand-in for the AppsFlyer SDK and its attribution server. The SDK served by Maven loads
 * Android-only code at run time and never answers on a JVM. start succeeds when its key is the
 * one given to init and the device is online; it then reports conversion data from what the
 * device knows (an organic install, first launch or not, the customer id), and the parameters of
 * the link that opened the activity, if any. Logged events are kept for tests to read. Answers
 * arrive on the main thread, after the call has returned.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Every logged event: its name and its values (null when it has none). */
    public final List<Map.Entry<String, Map<String, Object>>> loggedEvents = new ArrayList<>();
    private String devKey;
    private String customerUserId;
    private boolean debugLog;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public String getDevKey() {
        return devKey;
    }

    public String getCustomerUserId() {
        return customerUserId;
    }

    public boolean isDebugLog() {
        return debugLog;
    }

    public void setCustomerUserId(String customerUserId) {
        this.customerUserId = customerUserId;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /** One id per install, kept in the app's own storage. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (devKey == null || !devKey.equals(key)) {
                listener.onError(401, "dev key rejected");
                return;
            }
            NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                listener.onError(10, "network unavailable");
                return;
            }
            listener.onSuccess();
            SharedPreferences prefs = prefs(context);
            int launches = prefs.getInt("launches", 0) + 1;
            prefs.edit().putInt("launches", launches).apply();
            Map<String, Object> conversion = new LinkedHashMap<>();
            conversion.put("af_status", "Organic");
            conversion.put("is_first_launch", launches == 1);
            conversion.put("customer_user_id", customerUserId);
            conversionListener.onConversionDataSuccess(conversion);

            Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
            if (link != null) {
                Map<String, String> attribution = new LinkedHashMap<>();
                attribution.put("link", link.toString());
                for (String name : link.getQueryParameterNames()) {
                    attribution.put(name, link.getQueryParameter(name));
                }
                conversionListener.onAppOpenAttribution(attribution);
            }
        });
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        // Unlike the real SDK, which sends the event to its server and can answer onError, this
        // stub only records it and always answers onSuccess, even before init or start or while
        // offline.
        loggedEvents.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }
}
