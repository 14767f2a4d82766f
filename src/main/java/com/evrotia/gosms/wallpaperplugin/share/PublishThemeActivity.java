/*
 * Collects a theme's name, author, introduction and labels from a form, then writes the name into
 * the theme pack file as a zip comment and passes a filled ThemeInfo to ThemeShareHelper for
 * upload. The pack path comes from the launching intent's "themepack_path" extra on first
 * creation, or from the saved bundle after recreation. Form contents are saved and restored under
 * fixed keys across recreation. Labels arrive as a "theme_labels" string array in an activity
 * result with request code 41. Pressing back with any input shows a confirmation dialog, and the
 * agreement line carries a clickable disclaimer span whose page opens through the static helpers
 * below.
 */
package com.evrotia.gosms.wallpaperplugin.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.database.PublicThemeDao;
import com.evrotia.gosms.wallpaperplugin.image.FileUtil;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.view.CustomDialog;
import com.evrotia.gosms.wallpaperplugin.view.LabelsView;

import java.util.Locale;

/**
 * The Activity that publishes a theme.
 */
public class PublishThemeActivity extends Activity {
	/** Url */
	public static final String EXTRA_URL = "url"; 
	/** Show title */
	public static final String EXTRA_SHOW_TITLE = "show_title"; 
	/** Show loading */
	public static final String EXTRA_SHOW_LOADING = "show_loading";
	/** Request focus */
	public static final String EXTRA_WEBVIEW_NEEDFOCUS = "request_focus";
	/**
	 * Used when the default locale's language matches simplified Chinese; the constant below is
	 * used for every other language.
	 */
	public static final String diytheme_disclamer_url_ch = "http://203.0.113.10/soft/gosms/DIYtheme/diythemedisclaimer_ch.html";
	public static final String diytheme_disclamer_url_en = "http://203.0.113.10/soft/gosms/DIYtheme/diythemedisclaimer_en.html";
	
	//================================================
	// Private Variables
	//================================================
	
	/** The dialog that asks for exit when input data is not empty. */
	private CustomDialog exitDialog;
	/** The drafted theme. */
	ThemeInfo draft;
	
	//================================================
	// Views
	//================================================
	
	/** The edit to get display name */
	private EditText nameEdit;
	/** The edit to get author name */
	private EditText authorEdit;
	/** The edit to get introduction */
	private EditText introEdit;
	/** The button to edit labels */
	private Button addLabelButton;
	
	/** The view that display labels */
	LabelsView labelsView;
	/** The label layout */
	private View labelLayout;
	
	/** The button to submit the data */
	Button submitButton;
	/** The button to cancel the task */
	private Button cancelButton;
	
	/** Check box */
	CheckBox legalCheckBox = null;
	
	//================================================
	// Core Variables
	//================================================
	/** Path of the theme pack file */
	private String themepackPath;
    /** A helper to interact with database. */
    PublicThemeDao themeDao;
    
	/** The helper that uploads the theme info. */
	private ThemeShareHelper shareHelper;

	//================================================
	// Initilization and States
	//================================================
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_theme);
        
        // The DAO opened here is closed again in onStop.
        themeDao = new PublicThemeDao(this);
        
        // Views must exist before restoreState or readIntent run, because restoreState writes into
        // the edits and the labels view.
        initViews();
        
		// A non-null bundle means the activity is being recreated, so the path and form values
		// come from saved state instead of the intent.
		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		} else {
			readIntent();
		}
    }
    
    /**
     * Initialize views.
     */
    private void initViews() {
    	authorEdit = (EditText) findViewById(R.id.publish_edit_author);
    	nameEdit = (EditText) findViewById(R.id.publish_edit_name);
    	introEdit = (EditText) findViewById(R.id.publish_edit_intro);
    	
		addLabelButton = (Button) findViewById(R.id.publish_button_add_label);
		addLabelButton.setOnClickListener(new PublishLabelsClickListener(this));
		labelsView = (LabelsView) findViewById(R.id.publish_theme_labels);
		// Shown or hidden by applyLabels, depending on whether any labels are set.
		labelLayout = findViewById(R.id.publish_theme_label_layout);
    	
    	submitButton = (Button) findViewById(R.id.publish_btn_submit);
    	submitButton.setOnClickListener(new PublishSubmitClickListener(this));
    	
    	cancelButton = (Button) findViewById(R.id.publish_btn_cancel);
    	cancelButton.setOnClickListener(new PublishCloseClickListener(this));
    	
    	legalCheckBox = (CheckBox) findViewById(R.id.diythemelegal_checkbox);
    	legalCheckBox.setOnClickListener(new PublishCheckboxListener(this));
    	TextView agreementText = (TextView) findViewById(R.id.diytheme_agreement);
    	// If the layout has no agreement view, the span and movement method are skipped.
    	if(agreementText != null) {
    		agreementText.setText(buildAgreementText());
    		// LinkMovementMethod lets the TextView pass taps to the clickable DisclaimerSpan.
    		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    	}
    }
    
	/**
	 * Return agreement text.
	 * @return agreement text.
	 */
	private SpannableStringBuilder buildAgreementText() {
		// The text is built as "<i_do_value>  <disclaimer>", and only the disclaimer words carry
		// the span. For example, a 5-character info string puts the span at offset 7, after the
		// two spaces, and it ends at 7 plus the disclaimer's length.
		final String info = getString(R.string.i_do_value);
		StringBuffer sBuffer = new StringBuffer(info);
		sBuffer.append("  ");
		SpannableStringBuilder htmlSpan = new SpannableStringBuilder();
		final String privateName = getString(R.string.disclaimer);
		DisclaimerSpan disclaimerSpan = new DisclaimerSpan(this);
		htmlSpan.append(sBuffer.toString());
		htmlSpan.append(privateName);
		// start位置为私隐策略开始位置, 长度为私隐策略字的长度
		htmlSpan.setSpan(disclaimerSpan, sBuffer.length(), sBuffer.length() + privateName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return htmlSpan;
	}
	
	/**
	 * Only the language is compared, so any locale with language "zh", such as zh_TW, also gets
	 * the _ch page. A null activity does nothing.
	 */
	public static void startDiyThemeDisclamerInSelfBrowser(Activity activity) {
		if (activity != null) {
			String url;
			if (Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())) {
				url = diytheme_disclamer_url_ch;
			} else {
				url = diytheme_disclamer_url_en;
			}

			// Targets an explicit activity in another package. If that package is absent,
			// ActivityNotFoundException sends the same URL to the system browser instead.
			try {
				Intent intent = new Intent();
				intent.setClassName("com.jb.gosms",
						"com.jb.gosms.webapp.GoSmsWebAppActivity");
				intent.putExtra(EXTRA_SHOW_TITLE, false);
				intent.putExtra(EXTRA_URL, url);
				intent.putExtra(EXTRA_SHOW_LOADING, true);
				intent.putExtra(EXTRA_WEBVIEW_NEEDFOCUS, false); // 不需要焦点
				activity.startActivity(intent);
			} catch (android.content.ActivityNotFoundException ex) {
				gotoBrowser(activity, url);
			}
		}
	}
	
	/**
	 * Opens system's browser to view important web page.
	 * @param context
	 * @param url
	 */
	public static void gotoBrowser(Context context, String url) {
		// Returns silently on a null context or a null, empty or whitespace-only URL.
		if (context == null || url == null || url.trim().equals("")) {
			return;
		}
		Uri uri = Uri.parse(url);
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK is needed because the context passed in may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// If no app can handle the URL, the failure is only printed and nothing is shown
				// to the user.
				e.printStackTrace();
			}
		}
	}
    
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// The path is later used both as the draft's source URL and as the file that
			// writeComment modifies.
			themepackPath = intent.getStringExtra("themepack_path");
			Logger.info("PublishThemeActivity", "Target themepack's path is: " + themepackPath);
		} else {
			// No valid intent found, go back.
			Logger.warn("PublishThemeActivity",
					"Intent is missing! This activity can't function without themepack target.");
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	/**
	 * Initialize upload task.
	 */
	private void initUploadTask() {
		// Created lazily by startUpload on the first upload and reused for later submissions.
		shareHelper = new ThemeShareHelper(this);
		shareHelper.setListener(new PublishUploadCallback(this));
	}
	
	//================================================
	// Logic Define
	//================================================

	/**
	 * Publish the theme.<br/>
	 * 1) Get input data.<br/>
	 * 2) Write comment to the theme pack.<br/>
	 * 3) Start upload.
	 */
	protected void submit() {
		// A submission goes ahead only when author, name, introduction and at least one label are
		// all present.
		if (!isInputComplete()) {
			Toast.makeText(this, R.string.publish_theme_toast_incomplete, Toast.LENGTH_SHORT).show();
		} else {
			// The draft is created once and reused, so a second submit overwrites the fields of
			// the same ThemeInfo.
			if (draft == null) {
				draft = new ThemeInfo(this);
				draft.setSourceUrl(themepackPath);
			}
			String name, author, intro;
			// Newlines become spaces so each field stays on one line. For example, "Blue\nSky"
			// becomes "Blue Sky".
			name = nameEdit.getText().toString().replace('\n', ' ');
			author = authorEdit.getText().toString().replace('\n', ' ');
			intro = introEdit.getText().toString().replace('\n', ' ');
			draft.setName(name);
			// The author text is stored in the ThemeInfo's title field.
			draft.setTitle(author);
			draft.setDescription(intro);
			
			String[] labels = labelsView.getLabels();
			draft.setTags(joinLabels(labels));
			
			startUpload();
		}
	}

	/**
	 * Join labels with ','.
	 * @param labels
	 * @return
	 */
	private String joinLabels(String[] labels) {
		String str;
		// Each label is followed by a comma and the last one is trimmed. For example, ["a","b"]
		// builds "a,b," and returns "a,b", while an empty array returns "".
		if (labels.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (String label : labels) {
				sb.append(label).append(",");
			}
			// NOTE: Delete the last ','
			str = sb.substring(0, sb.length() - 1);
		} else {
			str = "";
		}
		return str;
	}
	
	/** 
	 * Start uploading the theme. 
	 */
	private void startUpload() {
		// Disabled first so further taps cannot start another upload while this one is running.
		submitButton.setEnabled(false);
		
		if (shareHelper == null) {
			initUploadTask();
		}
		// The comment is written before the upload starts, so the pack file at the draft's source
		// path already holds the name.
		writeComment();
		shareHelper.upload(draft);
	}
	
	/**
	 * Write comment to the theme pack file.
	 */
	private void writeComment() {
		FileUtil.appendZipComment(themepackPath, draft.getName());
	}

	/**
	 * Check if no input section has data in it.
	 * @return
	 */
	final boolean isInputEmpty() {
		// Returns true only when all three edits are empty and no labels are set. Any single
		// filled field makes back show the exit dialog.
		if (authorEdit.getText().length() > 0) {
			return false;
		}
		if (nameEdit.getText().length() > 0) {
			return false;
		}
		if (introEdit.getText().length() > 0) {
			return false;
		}
		// Check label
		if (labelsView.getLabelCount() > 0) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Check if all inputs are complete.
	 * @return
	 */
	private boolean isInputComplete() {
		// Check author
		if (authorEdit.getText().length() == 0) {
			return false;
		}
		// Check name
		if (nameEdit.getText().length() == 0) {
			return false;
		}
		// Check intro
		if (introEdit.getText().length() == 0) {
			return false;
		}
		// Check label
		if (labelsView.getLabelCount() == 0) {
			return false;
		}
		
		return true;
	}

	final CustomDialog getExitDialog() {
		// Built once and cached. Only the OK button has a listener (PublishCancelListener); the
		// cancel button gets null.
		if (exitDialog == null) {
			exitDialog = new CustomDialog(this);
			exitDialog.setTitle(R.string.publish_theme_dlg_exit_title);
			exitDialog.setMessage(R.string.publish_theme_dlg_exit_message);
			exitDialog.setNeutralButton(R.string.btn_okey, new PublishCancelListener(this));
			exitDialog.setNegativeButton(R.string.btn_cancel, null);
		}
		return exitDialog;
	}
	
	//================================================
	// Result Handling
	//================================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK with request code 41 is handled. A cancelled label pick is ignored, so
		// the current labels stay in place.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 41: // Labels were selected
				onLabelsResult(data);
				break;
			}
			break;
		}
	}

	private void onLabelsResult(Intent data) {
		if (data == null) {
			Logger.warn("PublishThemeActivity", "Argument 'data' is null in onAddLabels()!");
			return;
		}
		
		String[] labels = data.getStringArrayExtra("theme_labels");
		
		// Add labels
		applyLabels(labels);
	}

	/**
	 * Apply labels to views.
	 * @param labels
	 */
	private void applyLabels(String[] labels) {
		// Existing labels are always cleared first, so the result replaces the list rather than
		// adding to it. With an empty array, the button reverts to "add" text and the label area
		// is hidden.
		labelsView.removeAllLabel();
		if (labels.length == 0) {
			addLabelButton.setText(R.string.publish_theme_btn_add_labels);
			labelLayout.setVisibility(View.GONE);
		} else {
			addLabelButton.setText(R.string.publish_theme_btn_edit_labels);
			labelsView.addLabel(labels);
			labelLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The keys read here match those written in onSaveInstanceState.
	 */
	protected void restoreState(Bundle savedInstanceState) {
		themepackPath = savedInstanceState.getString("themepack_path");
		
		String author = savedInstanceState.getString("theme_author");
		String name = savedInstanceState.getString("theme_name");
		String intro = savedInstanceState.getString("theme_intro");
		String[] labels = savedInstanceState.getStringArray("theme_labels");
		
		// Apply values to views
		authorEdit.setText(author);
		nameEdit.setText(name);
		introEdit.setText(intro);
		// Apply labels
		applyLabels(labels);
	}

	/**
	 * Stores the path, the three texts and the labels so restoreState can rebuild the form after
	 * recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Path of the theme pack file
		outState.putString("themepack_path", themepackPath);
		// Author, Name, Intro
		outState.putString("theme_author", authorEdit.getText().toString());
		outState.putString("theme_name", nameEdit.getText().toString());
		outState.putString("theme_intro", introEdit.getText().toString());
		// Labels
		outState.putStringArray("theme_labels", labelsView.getLabels());

		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first back event (repeat count 0) is intercepted. Held-key repeats and all
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isInputEmpty()) {
				return super.onKeyDown(keyCode, event);
			} else {
				getExitDialog().show();
				// Returning true consumes the back press, so the activity stays open while the
				// dialog asks for confirmation.
				flag = true;
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
    @Override
    protected void onStop() {
    	if (themeDao != null) {
			themeDao.close();
		}
    	super.onStop();
    }
}
