/*
 * Callbacks LabelsView sends when a label button is checked or unchecked, passing the view, the
 * button and the button's text as the label.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.widget.CompoundButton;

/**
 * Callback interface for
 * {@link com.evrotia.gosms.wallpaperplugin.view.LabelsView LabelsView}.
 */
public interface LabelCheckCallback {
    public void onLabelSelected(LabelsView labelsView, CompoundButton buttonView, String label);

    public void onLabelDeselected(LabelsView labelsView, CompoundButton buttonView, String label);
}
