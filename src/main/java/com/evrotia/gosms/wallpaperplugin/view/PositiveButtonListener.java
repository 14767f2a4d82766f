/*
 * Click handler for a dialog's positive button. It reports BUTTON_POSITIVE to the optional
 * listener first, then dismisses the dialog only if dismissOnPositive is set; otherwise the dialog
 * stays open.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Positive button listener assigned to a positive button's
 * onClickListener.
 */
class PositiveButtonListener implements View.OnClickListener {
    final CustomDialog dialog;
    final DialogInterface.OnClickListener listener;

    PositiveButtonListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }

        if (dialog.dismissOnPositive) {
            dialog.dismiss();
        }
    }

}
