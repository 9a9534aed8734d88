/*
 * Checks the AppsFlyer wrapper against the library's AppsFlyerLib instance, whose loggedEvents
 * list records each event name together with its value map. The cases cover a normal start, a
 * start from a deep link, an offline start, a resource set with a null dev key, the manifest flag
 * turned off, and the value maps each event helper builds. Messages to C# are compared as
 * receiver.method(message) strings.
 */
package fun.quasalix.vulpesdk.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;

import fun.quasalix.vulpesdk.GameActivity;
import fun.quasalix.vulpesdk.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerTest extends SdkTestBase {
    private static final String L = "VulpeSdkAppsFlyerListener.";
    /**
     * There is one shared instance for the whole process, so its event list is cleared before each
     * test.
     */
    private final AppsFlyerLib lib = AppsFlyerLib.getInstance();

    @Before
    public void forgetEvents() {
        lib.loggedEvents.clear();
    }

    private List<String> eventNames() {
        // Collects the event names only, in the order they were logged.
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> event : lib.loggedEvents) {
            names.add(event.getKey());
        }
        return names;
    }

    @Test
    public void initStartsAttributionThenLogsLoginAndEvents() {
        AppsFlyer.init(true, "player-7");
        // The dev key comes from the app's resources, not from the caller.
        assertEquals("VulpeSdkLocalDevKey", lib.getDevKey());
        assertEquals("player-7", lib.getCustomerUserId());
        assertTrue(lib.isDebugLog());

        // Conversion data arrives flattened as key=value pairs, each followed by a '|', so the
        // string ends with a bar.
        String conversion = "af_status=Organic|is_first_launch=true|customer_user_id=player-7|";
        // The init-start success is sent before the conversion data.
        assertEquals(Arrays.asList(L + "OnInitStartSuccess()", L + "OnConversionDataSuccess(" + conversion + ")"),
                received());
        assertEquals(conversion, AppsFlyer.GetConversionData());
        // Init itself logs af_login, so later events start at index 1.
        assertEquals(Collections.singletonList("af_login"), eventNames());

        AppsFlyer.levelAchieved(3, 120);
        Map<String, Object> values = new HashMap<>();
        values.put("af_level", 3);
        values.put("af_score", 120);
        // levelAchieved logs the level under af_level and the score under af_score, both as
        // Integer.
        assertEquals("af_level_achieved", lib.loggedEvents.get(1).getKey());
        assertEquals(values, lib.loggedEvents.get(1).getValue());
    }

    @Test
    public void aStartFromALinkReportsItsAttributionAndASecondInitDoesNothing() {
        Uri link = Uri.parse("vulpe://open?pid=promo&c=winter");
        // The link reaches the SDK through a second GameActivity started with a VIEW intent before
        // init runs.
        Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        AppsFlyer.init(false, "p");
        // Attribution is flattened the same way as conversion data: the whole link under link
        // first, then its query parameters pid and c.
        String attribution = "link=vulpe://open?pid=promo&c=winter|pid=promo|c=winter|";
        // contains is used rather than equals because init also sends other messages.
        assertTrue(received().contains(L + "OnAppOpenAttribution(" + attribution + ")"));
        assertEquals(attribution, AppsFlyer.GetAttributionData());

        AppsFlyer.init(false, "p");
        // The second init sends nothing because init has already run.
        assertEquals(Collections.emptyList(), received());
    }

    @Test
    public void anOfflineStartFailsWithCodeAndMessage() {
        // With no active network, init fails at once, sending code 10 and "network unavailable"
        // joined by '|'.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppsFlyer.init(false, "p");
        assertEquals(Collections.singletonList(L + "OnInitStartFailed(10|network unavailable)"), received());
        // A failed start leaves the conversion data null.
        assertNull(AppsFlyer.GetConversionData());
    }

    @Test
    @Config(qualifiers = "mcc001")
    public void theNullDevKeyAbortsInitForGood() {
        // Under mcc001 the dev key is null, so init sends nothing and logs no events.
        AppsFlyer.init(false, "p");
        assertEquals(Collections.emptyList(), received());
        assertEquals(Collections.emptyList(), eventNames());
        AppsFlyer.init(false, "p");
        assertEquals("a second init is not tried", Collections.emptyList(), received());
    }

    @Test
    public void withTheFlagOffNothingIsSentOrLogged() {
        // With the flag off, every AppsFlyer entry point returns without reaching Unity or the
        // library.
        setManifestFlag("SDK_APPSFLYER", false);
        AppsFlyer.init(false, "p");
        AppsFlyer.levelAchieved(1, 1);
        AppsFlyer.logEvent("custom", "x");
        assertEquals(Collections.emptyList(), received());
        assertEquals(Collections.emptyList(), eventNames());
    }

    @Test
    public void eventsCarryTheValuesTheyBuild() {
        AppsFlyer.init(false, "p");
        // The looper is idled before clearing, so af_login and any work init posted are gone
        // before the events under test are logged.
        idle();
        lib.loggedEvents.clear();
        AppsFlyer.taskCompletion("tutorial-1", true);
        AppsFlyer.purchase(1.5f, "USD", 2, "gold", "o-1", "r-1");
        AppsFlyer.oapPurchase(1.5f, "USD", 2, "gold", "o-1", "r-1");
        AppsFlyer.paypalPurchase(1.5f, "USD", 2, "gold", "o-1", "r-1");
        AppsFlyer.logEvent("plain", "");
        AppsFlyer.logEvent("with_value", "x=1");
        // An empty event name is refused, so only six events are logged.
        AppsFlyer.logEvent("", "refused");
        assertEquals(Arrays.asList("af_tutorial_completion", "af_purchase", "oap_purchase", "paypal_purchase",
                "plain", "with_value"), eventNames());

        Map<String, Object> task = new HashMap<>();
        task.put("af_success", true);
        task.put("af_tutorial_id", "tutorial-1");
        // taskCompletion stores the id under af_tutorial_id and the boolean under af_success.
        assertEquals(task, lib.loggedEvents.get(0).getValue());
        Map<String, Object> purchase = new HashMap<>();
        purchase.put("af_revenue", 1.5f);
        purchase.put("af_currency", "USD");
        purchase.put("af_quantity", 2);
        purchase.put("af_content_id", "gold");
        purchase.put("af_order_id", "o-1");
        purchase.put("af_receipt_id", "r-1");
        // purchase, oapPurchase and paypalPurchase differ only in their event name, so indices 1
        // to 3 carry the same six-key map, with the revenue as a Float.
        for (int i = 1; i <= 3; i++) {
            assertEquals(purchase, lib.loggedEvents.get(i).getValue());
        }
        // An empty value string gives a null value map, while a non-empty one is wrapped under
        // EXT_DATA.
        assertNull(lib.loggedEvents.get(4).getValue());
        assertEquals(Collections.singletonMap("EXT_DATA", "x=1"), lib.loggedEvents.get(5).getValue());
    }
}
