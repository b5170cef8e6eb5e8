/*
 * Shows the two dialogs under Robolectric and inspects them through ShadowAlertDialog. For
 * DialogNpc it checks the message, the button labels, a separate handler per button and hiding
 * each button. For DialogVIPupgrade it checks the title switch and the product id passed to its
 * callback. Each button click is expected to dismiss the dialog, so the tests call showDialog
 * again before the next click.
 */
package vn.lanvetra.hellolingo.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.lanvetra.hellolingo.R;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own freshly set-up
     * Activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void messageDialogShowsItsTextAndEachButtonCallsItsOwnHandler() {
        DialogNpc dialog = new DialogNpc(activity);
        List<String> clicked = new ArrayList<>();
        dialog.setContentMessage("Leave the room?");
        dialog.setTextLeftButton("Stay");
        dialog.setTextRightButton("Leave");
        dialog.setHandlerLeftButton(() -> clicked.add("left"));
        dialog.setHandlerRightButton(() -> clicked.add("right"));
        dialog.showDialog();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Leave the room?", ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
        // DialogNpc's left button is the view with id btn_right_button, as the "Stay" check below
        // shows; the locals are named for DialogNpc's sides.
        TextView left = shown.findViewById(R.id.btn_right_button);
        TextView right = shown.findViewById(R.id.btn_left_button);
        assertEquals("Stay", left.getText().toString());

        left.performClick();
        assertFalse(dialog.isShowing());
        dialog.showDialog();
        right.performClick();
        // The list shows that each handler ran exactly once, left first and then right.
        assertEquals(List.of("left", "right"), clicked);

        dialog.visibilityRightButton(View.GONE);
        assertEquals(View.GONE, right.getVisibility());
        dialog.hindLeftButton();
        assertEquals(View.GONE, left.getVisibility());
    }

    @Test
    public void vipDialogHandsTheChosenProductIdToItsCaller() {
        DialogVIPupgrade dialog = new DialogVIPupgrade(activity);
        List<String> bought = new ArrayList<>();
        dialog.showDialog(true, bought::add);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_title_buy_vip).getVisibility());
        shown.findViewById(R.id.btn_buy_weekly).performClick();
        assertFalse(shown.isShowing());

        // The same AlertDialog is shown again, since shown is still read here; passing false hides
        // the title.
        dialog.showDialog(false, bought::add);
        assertEquals(View.GONE, shown.findViewById(R.id.tv_title_buy_vip).getVisibility());
        shown.findViewById(R.id.btn_buy_monthly).performClick();
        dialog.showDialog(false, bought::add);
        // Closing adds nothing, so bought holds only the weekly and then the monthly product id,
        // both taken from the string resources.
        shown.findViewById(R.id.iv_close).performClick();
        assertFalse(shown.isShowing());
        assertEquals(List.of(activity.getString(R.string.vip_weekly), activity.getString(R.string.vip_monthly)), bought);
    }
}
