package com.evrotia.gosms.wallpaperplugin.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * Neutral button listener assigned to a neutral button's
 * onClickListener.
 */
class NeutralButtonListener implements View.OnClickListener {

    final CustomDialog dialog;
    final DialogInterface.OnClickListener listener;

    NeutralButtonListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
        }
        // Closes only when dismissOnNeutral is set.
        if (dialog.dismissOnNeutral) {
            dialog.dismiss();
        }
    }
}
