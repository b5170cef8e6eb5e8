/*
 * Checks both start paths of MainActivity against the stub. A first start on a new device logs in,
 * saves the profile and shows the rooms fragment. A second start after the shared user is cleared
 * restores the saved profile and shows the rooms fragment with no server call.
 */
package vn.lanvetra.hellolingo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.Stub;
import vn.lanvetra.hellolingo.database.HandleDataProfileLocal;
import vn.lanvetra.hellolingo.fragment.HelloLingoFragment;
import vn.lanvetra.hellolingo.object.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Singleton;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstStartLogsInAndSavesTheProfileThenARestartRestoresItWithoutACall() {
        // Empty rooms state and a new device, so the login path runs.
        Stub.reset("");
        MainActivity first = Stub.startApp();
        UserHelloLingo user = Singleton.getInstance().getMyUser();
        // A new anonymous user from the stub is named unknown.
        assertEquals("unknown", user.getUserName());
        assertNotNull(user.getAccessToken());
        String saved = new HandleDataProfileLocal(first).getProfile();
        // Compared by user id, which shows the login answer was written to the device.
        assertEquals(user.getUserId(), new Gson().fromJson(saved, UserHelloLingo.class).getUserId());
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelloLingoFragment);

        // Clears only the copy in memory; the saved profile stays, so the next activity must take
        // the restore path.
        Singleton.getInstance().setMyUser(null);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        // no looper idling: the user is there before any answer could come
        assertEquals(user.getAccessToken(), Singleton.getInstance().getMyUser().getAccessToken());
        assertTrue(second.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HelloLingoFragment);
    }
}
