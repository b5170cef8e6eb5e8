/*
 * Shows one text line naming the level of the room joined by the user held in Singleton. It builds
 * its only view in code and reads that user once, so a user must be set before this screen starts.
 */
package vn.lanvetra.hellolingo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vn.lanvetra.hellolingo.other.Singleton;

/**
 * The room screen: shows the room of the level that the signed-in user joined
 */

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvRoom = new TextView(this);
        tvRoom.setText("Room level " + Singleton.getInstance().getMyUser().getLevelChat());
        setContentView(tvRoom);
    }
}
