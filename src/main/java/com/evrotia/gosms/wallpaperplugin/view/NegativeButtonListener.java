package com.evrotia.gosms.wallpaperplugin.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Negative button listener assigned to a negative button's
 * onClickListener.
 */
class NegativeButtonListener implements View.OnClickListener {
    final CustomDialog dialog;
    final DialogInterface.OnClickListener listener;

    NegativeButtonListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }

        // The listener is always called first. The dialog closes only when dismissOnNegative is
        // set.
        if (dialog.dismissOnNegative) {
            dialog.dismiss();
        }
    }

}
