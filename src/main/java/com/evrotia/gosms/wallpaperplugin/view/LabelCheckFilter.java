package com.evrotia.gosms.wallpaperplugin.view;

import android.widget.Button;

/**
 * Filter to determine if a label is acceptable.
 */
public interface LabelCheckFilter {
    /**
     * Returns true if the label is acceptable.
     * 
     * @param button
     *            the button
     * @param label
     *            the label
     */
    public boolean accept(LabelsView labelsView, Button button, String label);
}
