/*
 * Runs the app through the test runner. It starts the stub with the rooms file and launches
 * MainActivity through Stub, then waits until the first room row shows a count that does not start
 * with 0 and prints every room row. Finally it clicks the profile button and prints the texts of
 * the fragment then in the container.
 */
package vn.lanvetra.hellolingo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vn.lanvetra.hellolingo.activity.MainActivity;

/**
 * The README's start command (mvn test -Dtest=Start), not a test: starts the app server stub with
 * stubs/rooms.properties, then the launcher activity, and prints what its two screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Stub.start(Paths.get("stubs/rooms.properties"));
        MainActivity app = Stub.startApp();
        ListView rooms = app.findViewById(R.id.lv_Rooms);
        // Rebuilds the first row on each poll; a count such as 0 online means the numbers have not
        // come yet.
        Stub.idleUntil(() -> !((TextView) rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.tv_online)).getText().toString().startsWith("0 "));
        System.out.println("== Rooms");
        for (int position = 0; position < rooms.getAdapter().getCount(); position++) {
            print(rooms.getAdapter().getView(position, null, rooms));
        }
        app.findViewById(R.id.btn_profile).performClick();
        // Runs the fragment transaction that the click committed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== Profile");
        // The profile fragment was added last, so findFragmentById gives it rather than the hidden
        // rooms fragment.
        print(app.getSupportFragmentManager().findFragmentById(R.id.container).getView());
    }

    private static void print(View view) {
        // Hidden or gone views, with everything under them, are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views print; other leaf views print nothing.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int child = 0; child < ((ViewGroup) view).getChildCount(); child++) {
                print(((ViewGroup) view).getChildAt(child));
            }
        }
    }
}
