/*
 * Keeps LabelsView's selectedLabels in step with its label buttons. A checked button adds its text
 * and an unchecked one removes it, and the select-change callback is told in both cases.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.widget.CompoundButton;

/**
 * Check change listener assigned to a label view's onCheckChangeListener.
 */
class LabelCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final LabelsView labelsView;

    LabelCheckChangeListener(LabelsView labelsView) {
        this.labelsView = labelsView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String label = buttonView.getText().toString();

        // A label the filter rejects changes neither the selection nor the callbacks, though the
        // button itself still shows its new checked state.
        if (labelsView.labelFilter == null
                || labelsView.labelFilter.accept(labelsView, buttonView, label)) {
            if (isChecked) {
                labelsView.selectedLabels.add(label);

                if (labelsView.onLabelSelectChangeListener != null) {
                    labelsView.onLabelSelectChangeListener.onLabelSelected(labelsView, buttonView,
                            label);
                }
            } else {
                labelsView.selectedLabels.remove(label);

                if (labelsView.onLabelSelectChangeListener != null) {
                    labelsView.onLabelSelectChangeListener.onLabelDeselected(labelsView,
                            buttonView, label);
                }
            }
        }
    }

}
