/*
 * Checks GoogleLoginWrapper along two paths: listener calls become messages to the
 * VulpeSdkLoginListener receiver, and lambda callbacks collect their answers in results. Each test
 * starts with no device player, after GoogleLogin has been initialised with the fresh activity and
 * with the same listener the wrapper uses.
 */
package fun.quasalix.vulpesdk.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.games.PlayGames;

import fun.quasalix.vulpesdk.SdkTestBase;
import fun.quasalix.vulpesdk.login.google.GoogleLogin;
import fun.quasalix.vulpesdk.login.google.GoogleLoginListener;
import fun.quasalix.vulpesdk.login.google.GoogleLoginWrapper;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleLoginTest extends SdkTestBase {
    private static final String L = "VulpeSdkLoginListener.";
    private final List<String> results = new ArrayList<>();
    private GoogleLoginWrapper wrapper;

    @Before
    public void initLogin() {
        // No player by default, so tests that need one set it before their first call.
        PlayGames.setDevicePlayer(null);
        GoogleLoginListener listener = new GoogleLoginListener();
        GoogleLogin.init(activity, listener);
        wrapper = new GoogleLoginWrapper(listener);
    }

    private List<String> results() {
        idle();
        return results;
    }

    @Test
    public void signsInSilentlyWithTheDevicePlayer() {
        PlayGames.setDevicePlayer("player-1");
        wrapper.signInSilently();
        // Silent sign-in with a device player sends that player's id to C#.
        assertEquals(Collections.singletonList(L + "OnLoginSuccess(player-1)"), received());
    }

    @Test
    public void withNobodySignedInEveryRequestFails() {
        wrapper.signInSilently();
        wrapper.startSignInIntent();
        // Both sign-in paths report failure with an empty message.
        assertEquals(Arrays.asList(L + "OnLoginFailed()", L + "OnLoginFailed()"), received());

        wrapper.isAuthenticated((success, playerId) -> results.add("auth " + success + " " + playerId));
        wrapper.signIn((success, playerId) -> results.add("signIn " + success + " " + playerId));
        wrapper.requestServerSideAccess("web-client", false, (success, code) -> results.add("code " + success + " " + code));
        // Failures carry a null player id and an empty auth code, which the concatenation prints
        // as nothing after the space.
        assertEquals(Arrays.asList("auth false null", "signIn false null", "code false "), results());
    }

    @Test
    public void aSignInThatEndsWhileTheGameIsCoveredStillAnswers() {
        PlayGames.setDevicePlayer("player-1");
        wrapper.signIn((success, playerId) -> results.add("signIn " + success + " " + playerId));
        // Only one posted task runs, so the sign-in has begun but not finished when the activity
        // is paused and stopped.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The sign-in screen covers the game before the player's answer arrives.
        controller.pause().stop();
        // The answer still reaches the callback even though the game is no longer on top.
        assertEquals(Collections.singletonList("signIn true player-1"), results());
    }

    @Test
    public void callbacksAndServerAccessForASignedInPlayer() {
        PlayGames.setDevicePlayer("player-1");
        wrapper.isAuthenticated((success, playerId) -> results.add("auth " + success + " " + playerId));
        wrapper.signIn((success, playerId) -> results.add("signIn " + success + " " + playerId));
        // The true flag is passed through, and the code that comes back starts with 4/.
        wrapper.requestServerSideAccess("web-client", true, (success, code) -> results.add("code " + success + " " + code));
        wrapper.requestServerSideAccess("", true, (success, code) -> results.add("empty " + success + " " + code));
        wrapper.signOut();

        // The test does not fix the order the answers arrive in, so they are sorted, which puts
        // them alphabetically as auth, code, empty, signIn.
        List<String> answers = results();
        Collections.sort(answers);
        assertEquals("auth true player-1", answers.get(0));
        assertTrue(answers.get(1), answers.get(1).startsWith("code true 4/"));
        assertEquals("an empty client id fails before any request", "empty false ", answers.get(2));
        assertEquals("signIn true player-1", answers.get(3));
        // signOut sends no message and the other answers went to callbacks, so Unity received
        // nothing.
        assertEquals("sign-out reaches C# with nothing", Collections.emptyList(), received());
    }
}
