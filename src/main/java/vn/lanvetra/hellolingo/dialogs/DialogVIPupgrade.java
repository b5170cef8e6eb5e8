/*
 * Shows a dialog offering weekly and monthly VIP packages. The constructor inflates the layout and
 * wires all three clickable views to one listener. showDialog toggles the title and stores the
 * purchase callback before showing. A buy button passes that package's string resource value to
 * the callback, and any click, including close, dismisses the dialog.
 */
package vn.lanvetra.hellolingo.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import vn.lanvetra.hellolingo.R;

/**
 * A class Dialog to upgrade a VIP
 */

public class DialogVIPupgrade {


    private AlertDialog dialogBuyVip;
    ClickBuyVip clickBuyVip;
    Activity activity;
    TextView tvTitleBuyVip;

    public DialogVIPupgrade(Activity activity) {
        this.activity = activity;
        AlertDialog.Builder builderEnterInfoRequest = new AlertDialog.Builder(activity);
        // Field initializers run before the constructor body, so clickListener is already set when
        // findViewDialogBuyVip wires the buttons.
        builderEnterInfoRequest.setView(findViewDialogBuyVip());
        dialogBuyVip = builderEnterInfoRequest.create();
    }

    public void showDialog(boolean isTitle, ClickBuyVip aClickBuyVip) {
        if (isTitle) {
            tvTitleBuyVip.setVisibility(View.VISIBLE);
        } else {
            tvTitleBuyVip.setVisibility(View.GONE);
        }
        // Each show replaces the previous callback. A buy click dereferences it without a null
        // check, which works here because the buttons are only reachable once showDialog has set
        // it.
        this.clickBuyVip = aClickBuyVip;
        if (dialogBuyVip != null) {
            dialogBuyVip.show();
        }

    }

    public interface ClickBuyVip {
        void onClickBuyVip(String packageName);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String packageUserVip;
            // The close icon matches neither case, so it skips the callback and only dismisses.
            switch (view.getId()) {
                case R.id.btn_buy_weekly:
                    // The value passed on is the text of the vip_weekly string resource, not the
                    // resource id.
                    packageUserVip = activity.getResources().getString(R.string.vip_weekly);
                    clickBuyVip.onClickBuyVip(packageUserVip);
                    break;
                case R.id.btn_buy_monthly:
                    packageUserVip = activity.getResources().getString(R.string.vip_monthly);
                    clickBuyVip.onClickBuyVip(packageUserVip);
                    break;

            }
            dialogBuyVip.dismiss();
        }
    };


    /**
     * Each call inflates a new view and repoints tvTitleBuyVip at it, so showDialog always toggles
     * the title of the most recently inflated view.
     */
    public View findViewDialogBuyVip() {
        // find view of Dialog Buy VIP
        View viewDialogBuyVip = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_vip, null);
        Button btnBuyWeekly = (Button) viewDialogBuyVip.findViewById(R.id.btn_buy_weekly);
        Button btnBuyMonthly = (Button) viewDialogBuyVip.findViewById(R.id.btn_buy_monthly);
        ImageView ivClose = (ImageView) viewDialogBuyVip.findViewById(R.id.iv_close);
        tvTitleBuyVip = (TextView) viewDialogBuyVip.findViewById(R.id.tv_title_buy_vip);
        btnBuyWeekly.setOnClickListener(clickListener);
        btnBuyMonthly.setOnClickListener(clickListener);
        ivClose.setOnClickListener(clickListener);
        return viewDialogBuyVip;
    }


}
