/*
 * Lets the user build a list of selected labels from a resource array of candidates and from typed
 * input, then returns them as a "theme_labels" string array with RESULT_OK. The starting selection
 * comes from the intent's "theme_labels" extra, or from saved state after recreation. Every label
 * passes through addLabel, which drops empty strings, rejects duplicates with a toast and marks
 * matching candidates as selected. Listener classes attached in initViews and initCandidateLabels
 * handle typing, adding, selecting and removing labels.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.view.LabelsView;

/**
 * Activity that allows user to select labels for theme.
 */
public class SelectLabelsActivity extends Activity {

	private EditText labelEdit;
	private Button addButton;
	private Button confirmButton;
	private Button cancelButton;
	
	/** View of candidate labels */
	LabelsView candidateLabels;
	/** View of the labels that selected by user. */
	LabelsView selectedLabels;
	
	/**
	 * May be null; callers check it before hiding the keyboard.
	 */
	private InputMethodManager inputMethodManager;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_labels);

        initViews();
        // Must run before restoreState or loadLabelsFromIntent, because addLabel needs both label
        // views to exist.
        initCandidateLabels();
        
        if (savedInstanceState != null) {
        	restoreState(savedInstanceState);
        } else {
        	loadLabelsFromIntent();
        }
    }
    
    private void initViews() {
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
        	Logger.warn("SelectLabelsActivity", "InputMethodManager not found!");
        }
        
		labelEdit = (EditText) findViewById(R.id.select_labels_edit_label);
		labelEdit.setOnEditorActionListener(new LabelsEditorActionListener(this));
		
		addButton = (Button) findViewById(R.id.select_labels_btn_add);
		addButton.setOnClickListener(new LabelsDoneClickListener(this));
		confirmButton = (Button) findViewById(R.id.select_labels_btn_confirm);
        confirmButton.setOnClickListener(new LabelsClearClickListener(this));
		cancelButton = (Button) findViewById(R.id.select_labels_btn_cancel);
		cancelButton.setOnClickListener(new LabelsCancelListener(this));
    }
    
    private void initCandidateLabels() {
		candidateLabels = (LabelsView) findViewById(R.id.select_labels_candidate_labels);
		// The candidate list comes from a string-array resource and is identical on every launch.
		String[] labels = getResources().getStringArray(R.array.theme_candidate_labels);
		candidateLabels.addLabel(labels);
		candidateLabels.setOnLabelSelectChangeListener(new LabelsChangeListener(this));
		
		selectedLabels = (LabelsView) findViewById(R.id.select_labels_selected_labels);
		selectedLabels.setOnLabelClickListener(new LabelsRemoveListener(this));
    }
    
	private void loadLabelsFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String[] labels = intent.getStringArrayExtra("theme_labels");
			// Each incoming label goes through addLabel, so empty entries and duplicates in the
			// caller's array are dropped.
			for (String label : labels) {
				addLabel(label);
			}
		}
	}

    //================================================
    // Logic Define
    //================================================
    
    /**
     * Take the label in 'labelEdit', add it to the selected labels,
     * then clear the input and hide the soft keyboard.
     */
    final void addLabelFromInput() {
		// Trims first, then turns inner newlines into spaces. For example, "  sea\nblue " becomes
		// "sea blue". Input that is empty after trimming is rejected by addLabel, but the edit is
		// still cleared.
		String label = labelEdit.getText().toString().trim().replace('\n', ' ');
		addLabel(label);
		
		labelEdit.setText("");
        if (inputMethodManager != null) {
        	// Hides the soft keyboard after the label is added; skipped when the
        	// InputMethodManager was unavailable.
        	inputMethodManager.hideSoftInputFromWindow(labelEdit.getWindowToken(), 0);
		}
    }
    
    /**
     * Add the label to the selected labels and mark it as selected
     * among the candidate labels if it is one of them.
     */
    protected void addLabel(String label) {
		if (label == null || label.length() <= 0) {
			Logger.warn("SelectLabelsActivity", "Argument 'label' is null or empty!");
			return;
		}
		// A label already in the selected list is not added again; the user only sees a toast.
		if (selectedLabels.containsLabel(label)) {
			Toast.makeText(this, R.string.select_labels_toast_label_exist, Toast.LENGTH_SHORT).show();
		} else {
			selectedLabels.addLabel(label);
			
			// Set to selected
			if (candidateLabels.containsLabel(label)) {
				candidateLabels.selectLabel(label);
			}
		}
    }
    
    protected void confirmSelection() {
    	String[] labels = selectedLabels.getLabels();

    	// Send result
		Intent intent = new Intent();
		// Uses the same "theme_labels" key that the caller reads from the result intent.
		intent.putExtra("theme_labels", labels);
		setResult(RESULT_OK, intent);
		finish();
    }
    
	protected void restoreState(Bundle savedInstanceState) {
		// Rebuilds the selection through addLabel, which also re-marks the matching candidates as
		// selected.
		String[] labels = savedInstanceState.getStringArray("theme_labels");
		for (String label : labels) {
			addLabel(label);
		}
	}

	/**
	 * Only the selected labels are saved; the candidate list is rebuilt from resources in
	 * onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Labels
		outState.putStringArray("theme_labels", selectedLabels.getLabels());

		super.onSaveInstanceState(outState);
	}
    
}
