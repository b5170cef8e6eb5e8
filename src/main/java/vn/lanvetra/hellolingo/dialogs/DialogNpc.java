/*
 * Wraps an AlertDialog built from a message layout with two text buttons. Callers set message
 * text, button labels, click handlers and cancelability on one instance, then call showDialog. A
 * button click runs that button's handler, if one is set, and then dismisses the dialog.
 * Exceptions from showing, dismissing or running a handler are caught and ignored.
 */
package vn.lanvetra.hellolingo.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.other.HandlerClickButton;

/**
 * Dialog Npc
 */
@SuppressLint("InflateParams")
public class DialogNpc implements View.OnClickListener {

    AlertDialog dialogNpc;
    Activity activitCall;
    TextView btnRightButton;
    TextView btnLeftButton;
    TextView messageTextView;

    HandlerClickButton clickRightButton;
    HandlerClickButton clickLeftButton;

    public DialogNpc(Activity aActivity)
    {
        this.activitCall = aActivity;
        LayoutInflater myLayoutInflater = LayoutInflater.from(activitCall);
        // Inflated with a null parent because the AlertDialog supplies the container; the
        // class-level SuppressLint covers this.
        View viewDialogNetwork = myLayoutInflater.inflate(R.layout.dialog_message, null);

        messageTextView = (TextView) viewDialogNetwork.findViewById(R.id.tv_message);
        // The fields and view ids are crossed: btnLeftButton holds btn_right_button and
        // btnRightButton holds btn_left_button. onClick uses the same crossing, so the left
        // handler always runs for the view stored in btnLeftButton.
        btnLeftButton = (TextView) viewDialogNetwork.findViewById(R.id.btn_right_button);
        btnRightButton = (TextView) viewDialogNetwork.findViewById(R.id.btn_left_button);

        btnLeftButton.setOnClickListener(this);
        btnRightButton.setOnClickListener(this);
        AlertDialog.Builder builderEnterInfoRequest = new AlertDialog.Builder(activitCall);
        builderEnterInfoRequest.setView(viewDialogNetwork);

        // Created once and reused by every show and dismiss.
        dialogNpc = builderEnterInfoRequest.create();
    }

    public void setCancelable(boolean acancelable)
    {
        dialogNpc.setCancelable(acancelable);
    }

    public void setHandlerLeftButton(HandlerClickButton aHandlerFocus)
    {
        clickLeftButton = aHandlerFocus;
    }

    public void setHandlerRightButton(HandlerClickButton aHandlerClickListener)
    {
        clickRightButton = aHandlerClickListener;
    }

    public void setContentMessage(String aContentMessage)
    {
        messageTextView.setText(aContentMessage);
    }

    /**
     * The int overloads treat the argument as a string resource id, not as a number to display.
     */
    public void setContentMessage(int aContentMessage)
    {
        messageTextView.setText(aContentMessage);
    }

    public void setTextLeftButton(String aTextLeftButton)
    {
        btnLeftButton.setText(aTextLeftButton);
    }

    public void setTextLeftButton(int aTextLeftButton)
    {
        btnLeftButton.setText(aTextLeftButton);
    }

    public void setTextRightButton(String aTextRightButton)
    {
        btnRightButton.setText(aTextRightButton);
    }

    public void setTextRightButton(int aTextRightButton)
    {
        btnRightButton.setText(aTextRightButton);
    }

    public void setCancelDialog(DialogInterface.OnCancelListener aCancelDialog)
    {
        // Fires only when a cancelable dialog is cancelled, e.g. by back or an outside touch.
        // Button clicks call dismiss(), which doesn't trigger it.
        dialogNpc.setOnCancelListener(aCancelDialog);
    }

    public void showDialog()
    {
        try {
            // Any exception is swallowed, so a failed show simply leaves no dialog on screen.
            dialogNpc.show();
        }catch (Exception e)
        {}

    }

    public void dismissDialog()
    {

        try {
            dialogNpc.dismiss();
        }catch (Exception e)
        {}
    }

    public void visibilityRightButton(int aVisibility)
    {

        // The cast requires btnLeftButton's parent to be a LinearLayout. Its margins are zeroed on
        // every call, whatever visibility is passed, before the visibility of btnRightButton
        // changes.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) btnLeftButton.getLayoutParams();
        param.setMargins(0,0,0,0);
        btnRightButton.setVisibility(aVisibility);
    }

    public void hindLeftButton()
    {
        // GONE removes the view from layout, so it takes no space.
        btnLeftButton.setVisibility(View.GONE);
    }


    public Boolean isShowing()
    {
        // False when the dialog isn't showing.
        return dialogNpc != null && dialogNpc.isShowing();
    }


    @Override
    public void onClick(View v)
    {
        try {
            // btn_right_button is the view held in btnLeftButton, so it runs the left handler, and
            // btn_left_button runs the right one.
            if (v.getId() == R.id.btn_right_button) {
                if (clickLeftButton != null) {
                    this.clickLeftButton.clickButton();
                }

            } else if (v.getId() == R.id.btn_left_button) {
                if (clickRightButton != null) {
                    this.clickRightButton.clickButton();
                }
            }
            // Runs after either handler. If a handler throws, the catch skips this line and the
            // dialog stays open.
            dialogNpc.dismiss();
        }
        catch (Exception e)
        {

        }
    }
}
