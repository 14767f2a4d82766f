/*
 * Keeps each label as a CheckBox child of the wrapping layout; the child views are the only list
 * of labels, and every lookup walks them and compares texts exactly. Each box gets its own
 * LabelCheckChangeListener holding this view. This class never reads labelFilter, selectedLabels
 * or onLabelSelectChangeListener itself, and removing boxes leaves selectedLabels as it is.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.HashSet;
import java.util.Set;

/**
 * Labels shown as check boxes that wrap into rows. Each text is held once; checking or unchecking
 * one goes through labelFilter, then selectedLabels and onLabelSelectChangeListener.
 */
public class LabelsView extends WrapLayout {
    LabelCheckFilter labelFilter;
    Set<String> selectedLabels = new HashSet<String>();
    LabelCheckCallback onLabelSelectChangeListener;

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A label already shown is ignored: selecting a candidate adds it again through the callback.
     */
    public void addLabel(String label) {
        // Duplicates are detected by text, so adding the same string twice yields one box.
        if (!containsLabel(label)) {
            CheckBox button = new CheckBox(getContext());
            button.setText(label);
            button.setOnCheckedChangeListener(new LabelCheckChangeListener(this));
            addView(button);
        }
    }

    /**
     * The boxes appear in array order, with repeated texts skipped.
     */
    public void addLabel(String[] labels) {
        for (String label : labels) {
            addLabel(label);
        }
    }

    public void removeLabel(String label) {
        CompoundButton button = findLabel(label);
        if (button != null) {
            removeView(button);
        }
    }

    public void removeAllLabel() {
        // Drops every box without unchecking it, so selectedLabels is not changed here.
        removeAllViews();
    }

    public boolean containsLabel(String label) {
        return findLabel(label) != null;
    }

    public void selectLabel(String label) {
        // Goes through the box's own setChecked, so its change listener runs as for a tap when the
        // state actually changes; an unknown label is ignored.
        setChecked(label, true);
    }

    public void deselectLabel(String label) {
        setChecked(label, false);
    }

    /** All labels in display order, checked or not. */
    public String[] getLabels() {
        String[] labels = new String[getChildCount()];
        for (int i = 0; i < labels.length; i++) {
            // The text is taken from each child, in child order, which is the display order.
            labels[i] = ((CompoundButton) getChildAt(i)).getText().toString();
        }
        return labels;
    }

    public int getLabelCount() {
        return getChildCount();
    }

    public void setOnLabelSelectChangeListener(LabelCheckCallback listener) {
        onLabelSelectChangeListener = listener;
    }

    public void setOnLabelClickListener(LabelCheckFilter filter) {
        labelFilter = filter;
    }

    private void setChecked(String label, boolean checked) {
        CompoundButton button = findLabel(label);
        if (button != null) {
            button.setChecked(checked);
        }
    }

    /**
     * A linear search by text that returns the first match; a null label never matches, because
     * equals(null) is false.
     */
    private CompoundButton findLabel(String label) {
        for (int i = 0; i < getChildCount(); i++) {
            CompoundButton button = (CompoundButton) getChildAt(i);
            if (button.getText().toString().equals(label)) {
                return button;
            }
        }
        return null;
    }
}
