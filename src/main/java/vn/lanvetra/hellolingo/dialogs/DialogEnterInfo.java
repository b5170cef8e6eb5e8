/*
 * Shows an AlertDialog with one text field. OK writes the trimmed name into the user held in
 * Singleton, closes the dialog and then calls the handler's updateProfileHandle. The dialog itself
 * does not save the name anywhere.
 */
package vn.lanvetra.hellolingo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.other.Singleton;

/**
 * Asks a user who has no name yet for one, before joining a room
 */

public class DialogEnterInfo {

    /**
     * Called only after a non-empty name has been set on the user.
     */
    public interface HandlerOnClickDialogEnterName {
        void updateProfileHandle();
    }

    private Activity activity;
    private HandlerOnClickDialogEnterName handler;

    public DialogEnterInfo(Activity activity, HandlerOnClickDialogEnterName handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void showDialogEnterName() {
        final EditText edtName = new EditText(activity);
        edtName.setHint("Your name");
        // A null listener still creates the OK button; its real listener is attached below.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Enter your name")
                .setView(edtName)
                .setPositiveButton(R.string.text_button_ok, null)
                .create();
        dialog.show();
        // set after show so that an empty name keeps the dialog open
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edtName.getText().toString().trim();
                if (name.equals("")) {
                    edtName.setError("Enter your name");
                    return;
                }
                // Needs a user in Singleton; the name goes into that shared object, so other
                // screens see it at once.
                Singleton.getInstance().getMyUser().setUserName(name);
                // Dismissed before the handler runs.
                dialog.dismiss();
                handler.updateProfileHandle();
            }
        });
    }
}
