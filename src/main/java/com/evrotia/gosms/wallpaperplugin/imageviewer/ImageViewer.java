/*
 * Shows a grid of saved wallpaper images for one mode and lets the user create, pick or manage
 * them. onCreate reads the intent extras (orientation, ispopup, selectable, image_index) and picks
 * the folder. onStart builds a new WallpaperGridAdapter over that folder each time the activity
 * becomes visible. The first two cells launch a creator. Any other cell either returns its path to
 * the caller or, when not selectable, records selectedPosition and opens a popup menu. The menu's
 * ThemeActionListener then calls startApplyWizard, editCurrentWallpaper, shareCurrentWallpaper or
 * deleteCurrentWallpaper, and each of these reads that stored position.
 */
package com.evrotia.gosms.wallpaperplugin.imageviewer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.gosms.wallpaperplugin.ApplyWizardActivity;
import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.TemplateSelectActivity;
import com.evrotia.gosms.wallpaperplugin.WallpaperUnlimitedCreatorActivity;
import com.evrotia.gosms.wallpaperplugin.image.ImageFileHelper;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.view.popupmenu.MenuItem;
import com.evrotia.gosms.wallpaperplugin.view.popupmenu.PopupMenuDialog;

import java.io.File;

/**
 * The scrolling grid for browsing all wallpaper images.
 */
public class ImageViewer extends Activity implements OnItemClickListener {

    /**
     * Set in onCreate; the action menu is anchored to it, so it must be found before
     * setupActionMenu runs.
     */
    private GridView gridView;
    /**
     * Replaced on every onStart and after a delete; its cached thumbnails are recycled before a
     * delete rebuild and in onDestroy.
     */
    private WallpaperGridAdapter adapter;

    /**
     * Read directly by WallpaperGridAdapter to choose the cell layout and thumbnail size.
     */
    boolean isPopup;
    /**
     * Holds a Configuration.ORIENTATION_* value from the intent; values other than portrait or
     * landscape select neither a subfolder nor a file extra.
     */
    int orientation;

    private boolean selectable = true;
    /**
     * Passed through unchanged to every result and creator intent.
     */
    private int imageIndex;

    /**
     * Ends with a mode subfolder such as popup/, portrait/ or landscape/ under
     * ImageFileHelper.ROOT_DIR.
     */
    private String wallpaperDir;
    /**
     * Grid position of the last cell tapped in manage mode; indexes the adapter, where 0 and 1 are
     * the creator cells.
     */
    private int selectedPosition;
    private PopupMenuDialog actionMenu;
    /**
     * Assigned in loadGrid and used by the adapter's getView to inflate cells.
     */
    LayoutInflater inflater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	// Must run first: it fills orientation, which the folder choice below depends on.
    	applyOrientation();
        setContentView(R.layout.imageviewer);

        wallpaperDir = ImageFileHelper.ROOT_DIR;
        isPopup = getIntent().getBooleanExtra("ispopup", false);
        // Example: a non-popup portrait call gives ROOT_DIR + "portrait/"; an orientation outside
        // the two cases leaves wallpaperDir at the root.
        if (isPopup) {
            wallpaperDir += "popup/";
        } else {
            switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                wallpaperDir += "portrait/";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                wallpaperDir += "landscape/";
                break;
            }
        }
        ImageFileHelper.ensureDirectory(wallpaperDir);

        selectable = getIntent().getBooleanExtra("selectable", true);
        imageIndex = getIntent().getIntExtra("image_index", 0);

        gridView = (GridView) findViewById(R.id.albums);
        // Runs after selectable and isPopup are known, since the title depends on both.
        updateTitle();

		setupActionMenu();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();

    	// Rebuilding here, not in onCreate, makes a wallpaper saved by a creator appear when this
    	// activity comes back to the front.
    	loadGrid();
    }

	private void loadGrid() {
		adapter = new WallpaperGridAdapter(this, this, wallpaperDir);
        // The count includes the two creator cells, so 2 means no wallpaper yet.
        if (adapter.getCount() <= 2) {
            Toast.makeText(this, R.string.no_wallpaper_tips, Toast.LENGTH_LONG).show();
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private void setupActionMenu() {
        // Ids 100 to 103 below are the ones ThemeActionListener switches on; changing one needs
        // the same change there.
        actionMenu = new PopupMenuDialog(this, gridView);
        actionMenu.setColumnCount(2);
        actionMenu.addItem(new MenuItem(100, R.drawable.btn_popup_icon_theme, R.string.btn_theme_popup_theme));
        actionMenu.addItem(new MenuItem(101, R.drawable.btn_popup_icon_modify, R.string.btn_theme_popup_modify));
        actionMenu.addItem(new MenuItem(102, R.drawable.btn_popup_icon_share, R.string.btn_theme_popup_share));
        actionMenu.addItem(new MenuItem(103, R.drawable.btn_popup_icon_detele, R.string.btn_theme_popup_delete));
        actionMenu.setOnMenuClickListener(new ThemeActionListener(this));
	}

    private void applyOrientation() {
        // The intent must carry an extras bundle, since getExtras() is dereferenced directly; a
        // missing orientation key defaults to portrait.
        orientation = getIntent().getExtras().getInt("orientation", Configuration.ORIENTATION_PORTRAIT);
        Logger.info("ImageViewer", "Orientation=" + orientation);
        
        switch (orientation) {
        case Configuration.ORIENTATION_PORTRAIT:
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            break;
        case Configuration.ORIENTATION_LANDSCAPE:
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            break;
        // Any unknown value locks the screen to portrait, but the orientation field keeps the raw
        // value.
        default:
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected void updateTitle() {
        // The title view is found by the platform id, so the layout must contain
        // android.R.id.title.
        TextView tv = (TextView) findViewById(android.R.id.title);
        if (selectable) {
            tv.setText(R.string.wallpaper_picker);

        } else {
            if (isPopup) {
                tv.setText(R.string.page_modes_interface_popup);
            } else {
                tv.setText(R.string.page_modes_interface_msgcov);
            }
        }
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Positions 0 and 1 are the null placeholders the adapter puts in front of the files.
        if (position == 0 || position == 1) {
            // The two leading entries start the wallpaper creators.
            Intent wizard = createBaseIntent();
            switch (position) {
            case 0:
                wizard.setClass(this, WallpaperUnlimitedCreatorActivity.class);
                break;
            case 1:
                wizard.setClass(this, TemplateSelectActivity.class);
                break;
            }
            // The created file comes back through onActivityResult with this request code.
            startActivityForResult(wizard, REQUEST_MAKE_WALLPAPER);

        } else if (selectable) {
            // Return the chosen file to the caller.
            Intent intent = new Intent();
            intent.putExtra("file_path", ((File) adapter.getItem(position)).getPath());
            intent.putExtra("image_index", imageIndex);
            setResult(RESULT_OK, intent);
            finish();

        } else {
        	// Kept for the menu callbacks, which run later and receive only a menu id.
        	selectedPosition = position;
			// Centers the menu on the tapped cell; getLeft and getTop are relative to the grid,
			// which is the menu's anchor view.
			actionMenu.setPosition(view.getLeft() + view.getWidth() / 2,
					view.getTop() + view.getHeight() / 2);
        	actionMenu.show();
        }
    }

    private Intent createBaseIntent() {
        Intent intent = new Intent();
        intent.putExtra("ispopup", isPopup);
        intent.putExtra("orientation", orientation);
        // save_now follows selectable. The file goes back through this grid (return_to_wiz) only
        // when a caller waits for its result; otherwise the creator hands it to the SMS app itself.
        // The given interface_type is passed on; without one it is 2 for popup and 0 otherwise.
        intent.putExtra("save_now", selectable);
        intent.putExtra("interface_type", getIntent().getIntExtra("interface_type", isPopup ? 2 : 0));
        intent.putExtra("return_to_wiz", selectable && getCallingActivity() != null);
        intent.putExtra("image_index", imageIndex);
        // Size of the root layout at the moment of the tap, passed on as the creators' board size.
        View rootView = findViewById(R.id.root);
        intent.putExtra("zonesboard_width", rootView.getWidth());
        intent.putExtra("zonesboard_height", rootView.getHeight());
        return intent;
    }

    final void startApplyWizard() {
        // Only positions 0 and 1 hold null, and manage mode never stores them; the null branch
        // only logs.
        File file = (File) adapter.getItem(selectedPosition);
        if (file == null) {
            Logger.warn("ImageViewer", "File not found in startApplyWizard()!");
        } else {
            String path = file.getAbsolutePath();
            Intent intent = new Intent();
            intent.setClass(this, ApplyWizardActivity.class);
            // Popup takes precedence over orientation; an orientation outside portrait and
            // landscape starts the wizard with no file extra.
            if (isPopup) {
                intent.putExtra("file_popup", path);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                intent.putExtra("file_port_conversationlist", path);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                intent.putExtra("file_land_conversationlist", path);
            }
            startActivity(intent);
        }
    }

    protected void deleteCurrentWallpaper() {
        try {
            ((File) adapter.getItem(selectedPosition)).delete();
            // Old thumbnails are recycled before the adapter is replaced; the new adapter decodes
            // its own.
            adapter.recycleAll();
            // Listing the folder again drops the deleted file and keeps the two creator cells at
            // the front.
            adapter = new WallpaperGridAdapter(this, this, wallpaperDir);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error("Exception on deleteCurrentWallpaper() at ImageViewer: "
						+ e.getMessage());
        }
    }

    protected void editCurrentWallpaper() {
        File file = (File) adapter.getItem(selectedPosition);
        if (file != null) {
            // Carries the same mode extras as a new creation plus the source path; started without
            // a request code, so no result reaches onActivityResult.
            Intent intent = createBaseIntent();
        	intent.putExtra("wallpaper_source", file.getAbsolutePath());
        	intent.setClass(this, WallpaperUnlimitedCreatorActivity.class);
            startActivity(intent);
        }
    }

    protected void shareCurrentWallpaper() {
        File file = (File) adapter.getItem(selectedPosition);
        if (file == null) {
            Logger.warn("ImageViewer", "File not found in shareCurrentWallpaper()!");
        } else {
            // The share target receives a file URI for the wallpaper.
            Uri uri = Uri.fromFile(file);
            Intent shareIntent = new Intent();
            shareIntent.setAction(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
            		getString(R.string.wallpaper_share_content));
            // Covers the case where no activity can show the chooser; the error is only logged.
            try {
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.share_theme_dialog_title)));
            } catch (ActivityNotFoundException ex) {
                Logger.error("ActivityNotFoundException on shareCurrentWallpaper() at ImageViewer");
            }
        }
    }

    /**
     * Request code for the two creator launches in onItemClick.
     */
    static final int REQUEST_MAKE_WALLPAPER = 50;

    public void onNothingSelected(AdapterView adapterView) {
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Frees every cached thumbnail held by the current adapter.
    	adapter.recycleAll();
    }

    /*
     * Passes the wallpaper made by a creator back to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled creator, or one returning no data, leaves this grid open.
        if(data == null || resultCode == RESULT_CANCELED) {
        	return;
        }
        switch (requestCode) {
        case REQUEST_MAKE_WALLPAPER:
            Logger.debug("ImageViewer", "onActivityResult: REQUEST_MAKE_WALLPAPER");
            // The creator returns its saved path under "file"; it is forwarded as file_path with
            // image_index, the same shape as a direct pick in onItemClick.
            String path = data.getStringExtra("file");
            Intent intent = new Intent();
            intent.putExtra("file_path", path);
            intent.putExtra("image_index", imageIndex);
            setResult(RESULT_OK, intent);
            finish();
            break;
        } 
    }
}
