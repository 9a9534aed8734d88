/*
 * Stand-in for the Aligames channel SDK (not served by Maven). Its answers are events, delivered
 * on the main thread to the registered receivers' methods marked @Subscribe(event = N):
 * 1/2 init done/failed, 4/5 login done/failed, 7 order created, 8 the player left the pay centre,
 * 13/14 logout done/failed, 15 exit done, 23 account switch asked. Login answers with the device
 * account that a test or the example set; pay answers unpaid unless a test's own call lets the
 * next order be created.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UCGameSdk {
    private static final UCGameSdk DEFAULT = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited;
    private String account;
    private boolean loggedIn;
    private String nextOrderPayWay;
    private int orderCount;
    /** The params of the latest pay call, for tests to read. */
    public SDKParams lastPayParams;

    public static UCGameSdk defaultSdk() {
        return DEFAULT;
    }

    /**
     * Signs an account in on the device (its login data), or none for null. Changing it while a
     * player is logged in asks the game to switch account (event 23).
     */
    public void setAccount(String loginData) {
        boolean switching = loggedIn && loginData != null && !loginData.equals(account);
        account = loginData;
        loggedIn = loggedIn && loginData != null;
        if (switching) {
            deliver(23, loginData);
        }
    }

    /** For tests only: the next order is created and paid for with this pay way. */
    public void allowNextOrder(String payWayName) {
        nextOrderPayWay = payWayName;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity);
        Object gameParams = params.get("gameParams");
        if (!(gameParams instanceof ParamInfo) || ((ParamInfo) gameParams).getGameId() <= 0) {
            deliver(2, "invalid game id");
            return;
        }
        inited = true;
        deliver(1);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        if (account == null) {
            deliver(5, "no account signed in");
            return;
        }
        loggedIn = true;
        deliver(4, account);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        deliver(loggedIn ? 13 : 14);
        loggedIn = false;
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        lastPayParams = params;
        String orderId = "uc-" + params.get("cpOrderId") + "-" + (++orderCount);
        if (nextOrderPayWay != null) {
            deliver(7, new OrderInfo(orderId, nextOrderPayWay));
            nextOrderPayWay = null;
        } else {
            deliver(8, new OrderInfo(orderId, ""));
        }
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        deliver(15, "exit");
    }

    private static void check(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private void checkInited(Activity activity) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (!inited) {
            throw new AliNotInitException("sdk is not initialized");
        }
    }

    /** Posted, so a receiver registered right after the call still gets the event. */
    private void deliver(int event, Object... args) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, Arrays.copyOf(args, method.getParameterCount()));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
    }
}
