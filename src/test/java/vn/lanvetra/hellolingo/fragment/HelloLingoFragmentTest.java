/*
 * Tests the rooms list screen against rooms states handed to Stub: the online count on each row,
 * the periodic poll and its closed-room message, joining a room, and the poll ending with the
 * screen. Each test calls start, which resets Stub with a state, launches MainActivity and waits
 * for the first poll to fill row 0. Later polls go through nextPoll, which writes a new state,
 * moves the main looper's clock ahead a minute and waits for a sign that the answer came back.
 * Rows are read by asking the adapter for a fresh view, so they always show the adapter's current
 * data.
 */
package vn.lanvetra.hellolingo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.Stub;
import vn.lanvetra.hellolingo.activity.ChatActivity;
import vn.lanvetra.hellolingo.activity.MainActivity;
import vn.lanvetra.hellolingo.database.HandleDataProfileLocal;
import vn.lanvetra.hellolingo.other.Singleton;

@RunWith(RobolectricTestRunner.class)
public class HelloLingoFragmentTest {
    /**
     * Row 0 is room 4, so with these counts a filled list shows "4 online" first; start waits for
     * exactly that.
     */
    static final String COUNTS = "level_1=1\nlevel_2=2\nlevel_3=3\nlevel_4=4\n";

    private MainActivity app;
    private ListView rooms;

    private MainActivity start(String roomsState) {
        Stub.reset(roomsState);
        app = Stub.startApp();
        rooms = app.findViewById(R.id.lv_Rooms);
        // The list has no server counts until the first poll answers, so this wait makes every
        // later read start from the COUNTS data.
        Stub.idleUntil(() -> row(0, R.id.tv_online).endsWith("4 online"));
        return app;
    }

    private String row(int position, int id) {
        // getView with a null convertView inflates a new row, so the text reflects the adapter now
        // rather than what was last drawn.
        return ((TextView) rooms.getAdapter().getView(position, null, rooms).findViewById(id)).getText().toString();
    }

    private static String latestMessage() {
        // Reads the message of whichever AlertDialog opened last, whether a poll or a click opened
        // it; String.valueOf turns the CharSequence into text that equals can compare.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private void click(int position) {
        // No row view is passed; idling the main looper then runs whatever the click posted.
        rooms.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void nextPoll(String roomsState, BooleanSupplier answered) {
        Stub.rooms(roomsState);
        // A minute of looper time is taken to be enough for the fragment's next scheduled poll to
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Stub.idleUntil(answered);
    }

    /** For a poll whose answer changes nothing that can be seen: a second is ample on loopback. */
    private static BooleanSupplier aSecond() {
        // The deadline is fixed when the supplier is built, which happens while nextPoll's
        // arguments are evaluated, so the second counts from before the state is written.
        long end = System.currentTimeMillis() + 1000;
        return () -> System.currentTimeMillis() > end;
    }

    @Test
    public void roomsShowTheirOnlineCounts() {
        start(COUNTS);
        String[] titles = {"title_room_4", "title_room_1", "title_room_2", "title_room_3"};
        for (int position = 0; position < 4; position++) {
            int title = app.getResources().getIdentifier(titles[position], "string", app.getPackageName());
            assertEquals(app.getString(title), row(position, R.id.tv_title));
            // Rows run room 4, 1, 2, 3. Row 0 expects 4, and rows 1 to 3 expect a count equal to
            // their position, matching level_1=1 up to level_3=3.
            assertEquals((position == 0 ? 4 : position) + " online", row(position, R.id.tv_online));
        }
    }

    @Test
    public void pollKeepsCountsOnAWrongHashAndShowsClosedRoomsOnce() {
        start(COUNTS);
        // With a secret other than the usual one, this answer is expected to be thrown away: its
        // level_4=9 never reaches row 0, and no dialog opens.
        nextPoll("secret=another\nlevel_4=9\n", aSecond());
        assertEquals("4 online", row(0, R.id.tv_online));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // open_room=0 brings up the closed message in a dialog, and the same poll still moves row
        // 0 to 5.
        nextPoll("open_room=0\nmessage=Closed tonight\nlevel_4=5\n", () -> row(0, R.id.tv_online).equals("5 online"));
        assertEquals("Closed tonight", latestMessage());
        nextPoll("open_room=0\nmessage=Closed tonight\n", aSecond());
        // Polling the same closed state again adds no dialog, so the message is shown once and not
        // once per poll.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void namedUserJoinsTheClickedRoom() {
        start(COUNTS);
        Singleton.getInstance().getMyUser().setUserName("Ann");
        // A name is already set, so no name dialog appears and the click goes straight to the chat
        // activity.
        click(1);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        TextView shown = (TextView) ((ViewGroup) room.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Room level 3", shown.getText().toString());
    }

    @Test
    public void joinAsksForANameFirstAndNeedsANetworkAndOpenRooms() {
        start(COUNTS);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // With no active network, the click stops at a dialog asking the user to connect, before
        // any name prompt.
        click(0);
        assertEquals(app.getString(R.string.text_dialog_conect_network), latestMessage());
        shadowOf(network).setActiveNetworkInfo(online);

        click(0);
        AlertDialog askName = ShadowAlertDialog.getLatestAlertDialog();
        askName.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty name leaves the prompt open.
        assertTrue(askName.isShowing());
        ((EditText) shadowOf(askName).getView()).setText("Bob");
        askName.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chat activity does not start within the click itself, so the test waits until it
        // does.
        Stub.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The room clicked at position 0 is room 4, and the user's chat level is set to it.
        assertEquals(4, Singleton.getInstance().getMyUser().getLevelChat());
        // The new name is also written to the locally saved profile JSON.
        assertTrue(new HandleDataProfileLocal(app).getProfile().contains("\"userName\":\"Bob\""));

        nextPoll("open_room=0\nmessage=Closed tonight\n" + COUNTS, () -> latestMessage().equals("Closed tonight"));
        AlertDialog fromPoll = ShadowAlertDialog.getLatestAlertDialog();
        click(2);
        // Once the poll has reported the rooms closed, a click starts no chat and opens a new
        // dialog with the same message.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotSame(fromPoll, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Closed tonight", latestMessage());
    }

    @Test
    public void pollStopsWhenTheRoomsScreenIsDestroyed() {
        start(COUNTS);
        HelloLingoFragment screen = (HelloLingoFragment) app.getSupportFragmentManager().findFragmentById(R.id.container);
        app.getSupportFragmentManager().beginTransaction().remove(screen).commit();
        // executePendingTransactions makes the removal, and so the fragment's teardown, happen
        // before the poll below.
        app.getSupportFragmentManager().executePendingTransactions();

        nextPoll("open_room=0\nmessage=Closed tonight\nlevel_4=9\n", aSecond());
        // rooms still holds the old list, and no poll has updated its adapter.
        assertEquals("4 online", row(0, R.id.tv_online));
        // a poll sent just before the screen went answers after it is gone
        screen.getUserOnline();
        // A poll started directly on the removed screen still updates the list when it answers,
        // but opens no dialog for the closed room.
        Stub.idleUntil(() -> row(0, R.id.tv_online).equals("9 online"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
