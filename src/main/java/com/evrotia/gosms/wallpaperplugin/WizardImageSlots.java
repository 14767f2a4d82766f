/*
 * Binds a wizard's thumbnail ImageViews and their reset buttons to one launch action, and builds
 * the intent that starts it with the chosen files. Each ImageView's tag holds the path of its
 * image, or null when empty, and every selection check reads those tags; setImage sets a tag only
 * after the thumbnail decodes. The parcel bytes and thumbFile travel with the intent and the saved
 * state, and ClearImageClickListener resets them. saveState and restoreState round-trip the tags
 * by slot index under the keys file0, file1 and so on.
 */
package com.evrotia.gosms.wallpaperplugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evrotia.gosms.wallpaperplugin.imageviewer.BitmapUtil;
import com.evrotia.gosms.wallpaperplugin.log.DeviceInfo;
import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class WizardImageSlots {
	final ApplyWizardActivity activity;
	// Array of ImageView
	ImageView[] imageViews;
	// ID of ImageView
	int[] imageIds;
	// True指单个ImageView的情况，False指两个ImageView的情况.
	boolean singleImage;
	// 启动方式(Intent Action)
	private String action;
	// Plugin传递给应用程序的数据key
	private String parcelKey;
	// 清空图片按钮的事件处理器
	private View.OnClickListener clearListener;
	// 打开图片浏览器的事件处理器
	private View.OnClickListener openListener;
	// 传递给应用程序的打包数据
	byte[] parcel;
	// 第一个图片设定的缩略图文件
	String thumbFile;
	
	public String getParcelKey() {
		return parcelKey;
	}
	
	public byte[] getParcel() {
		return parcel;
	}
	
	public void setParcel(byte[] parcel) {
		this.parcel = parcel;
	}
	
	public String getThumbFile() {
		return thumbFile;
	}
	
	public void setThumbFile(String file) {
		this.thumbFile = file;
	}
	
	public int getImageCount() {
		return imageViews != null ? imageViews.length : 0;
	}
	
	/**
	 * The path comes from the slot's tag, so an empty slot and a bad index both give null; only a
	 * bad index is logged.
	 */
	public String getImagePath(int index) {
		String path = null;
		if (index >= 0 && index < imageViews.length) {
			path = (String) imageViews[index].getTag();
		} else {
			Logger.error("ApplyWizardActivity", "Index of image is out of bound! index=" + index);
		}
		return path;
	}

	/**
	 * Unlike the reset button, this leaves parcel and thumbFile untouched; it only empties the
	 * slot and flags a change.
	 */
	public void clearImage(int index) {
		if (index >= 0 && index < imageViews.length) {
			imageViews[index].setTag(null);
			imageViews[index].setImageDrawable(null);
			activity.hasChanges = true;
		} else {
			Logger.error("ApplyWizardActivity", "Index of image is out of bound! index=" + index);
		}
	}
	
	/*
	 * 设置对应图片的View和按钮的ID
	 * @param container 包含的View的ID
	 * @param imageIds 图片的ID列表
	 * @param buttonIds 每个图片的Reset按钮的ID列表
	 * @param singleImage 单个图片/多个图片
	 * @param action 启动应用程序的Intent Action
	 * @param parcelKey 传递打包数据的key
	 */
	public WizardImageSlots(ApplyWizardActivity activity, int container, int[] imageIds,
			int[] buttonIds, boolean singleImage, String action, String parcelKey) {
		// Every slot shares the two listeners: the open listener finds its slot by view id, and
		// the clear listener uses the ImageView each reset button carries as its tag.
		this.activity = activity;
		this.clearListener = new ClearImageClickListener(this);
		this.openListener = new OpenImageViewerClickListener(this);
		
		this.imageIds = imageIds;
		View containerView = activity.findViewById(container);
		imageViews = new ImageView[imageIds.length];
		for (int i = 0; i < imageIds.length; i++) {
			ImageView image = (ImageView) containerView.findViewById(imageIds[i]);
			image.setOnClickListener(this.openListener);
			imageViews[i] = image;
			// buttonIds must be at least as long as imageIds and line up with it by index, so
			// button i resets image i; every id must resolve inside container.
			Button reset = (Button) containerView.findViewById(buttonIds[i]);
			reset.setOnClickListener(this.clearListener);
			reset.setTag(image);
		}
		this.singleImage = singleImage;
		this.action = action;
		this.parcelKey = parcelKey;
	}
	
	/**
	 * Decodes a thumbnail bounded by the landscape thumbnail height on both sides. A null or empty
	 * path, a bad index or a failed decode leaves the slot as it was, so this cannot clear a slot.
	 */
	public void setImage(int imageIndex, String imagePath) {
		if (imageIndex >= 0 && imageIndex < imageViews.length) {
			if (imagePath != null && !imagePath.equals("")) {
				Logger.info("ApplyWizardActivity", "Set image: index=" + imageIndex + ", path=" + imagePath);
				if (imageViews[imageIndex] != null) {
					int thumbSize = activity.getResources().getDimensionPixelSize(R.dimen.wizard_thumbnail_land_height);
					Bitmap bitmap = BitmapUtil.decodeSampled(imagePath, thumbSize, thumbSize);
					if (bitmap != null) {
						Logger.info("ApplyWizardActivity", "Bitmap info: width=" + bitmap.getWidth()
								+ " height=" + bitmap.getHeight());
						imageViews[imageIndex].setImageBitmap(bitmap);
						// The tag is set only after a successful decode, so an unreadable file
						// never counts as selected.
						imageViews[imageIndex].setTag(imagePath);
					} else {
						Logger.error("ApplyWizardActivity", "Can't find or read image file: " + imagePath);
					}
				}
			} else {
				Logger.error("ApplyWizardActivity", "Argument imagePath is null or empty!");
			}
		} else {
			Logger.error("ApplyWizardActivity", "Argument imageIndex is out of bounds! imageIndex=" + imageIndex);
		}
	}
    
    /**
     * In two-slot mode either the portrait or the landscape slot is enough; in single mode slot 0
     * must be set. Two-slot mode needs at least two views.
     */
    public boolean hasSelectedImage() {
    	if (!singleImage) {
    		String tagPort = (String) imageViews[0].getTag();
    		String tagLand = (String) imageViews[1].getTag();
    		if (tagPort == null && tagLand == null) {
    			return false;
    		}	
		} else {
			String tag = (String) imageViews[0].getTag();
    		if (tag == null) {
    			return false;
    		}	
		}
    	return true;
    }
    
    /**
     * Adds file_port and, in two-slot mode, file_land for non-null paths only; with nothing
     * selected it calls onNoImageSelected and starts nothing.
     */
    public void startApply() {
		// 执行应用程序, 传递所选的图片
		Intent intent = new Intent();
		intent.setAction(action);
		if (!singleImage) {
			String portPath = (String) imageViews[0].getTag();
			String landPath = (String) imageViews[1].getTag();

			if (portPath == null && landPath == null) {
				// 没有选择图片
				activity.onNoImageSelected();
				return;
			}

			if (portPath != null) {
				intent.putExtra("file_port", portPath);
			}
			if (landPath != null) {
				intent.putExtra("file_land", landPath);
			}
		} else {
			String path = (String) imageViews[0].getTag();
			if (path == null) {
				// 没有选择图片
				activity.onNoImageSelected();
				return;
			} else {
				intent.putExtra("file_port", path);
			}
		}
		if (parcel != null) {
			intent.putExtra(parcelKey, parcel);
			Logger.info("ApplyWizardActivity", "Parcel has packed. length="
					+ parcel.length);
			// parcel不释放, 当用户再次启动还是可以直接带入之前的数据
		}
		
		// Request code 22 identifies this result; if no activity handles action, the failure is
		// written to the log and a not-supported dialog is shown instead.
		try {
			activity.startActivityForResult(intent, 22);
		} catch (ActivityNotFoundException e) {
			Logger.writeToFile("ActivityNotFoundException on executeApplication() at ApplyWizardActivity");
			DeviceInfo.showNotSupportedDialog(activity, false);
		}
    }
    
	/**
	 * Images are decoded again from their saved paths through setImage, so a file deleted since
	 * saving leaves its slot empty. A missing parcel keeps the current one, but thumbFile is
	 * overwritten even with null.
	 */
	public void restoreState(Bundle savedInstanceState) {
		for (int i = 0; i < imageIds.length; i++) {
			String file = savedInstanceState.getString("file" + i);
			if (file != null && !file.equals("")) {
				setImage(i, file);
			}
		}
		byte[] parcelData = savedInstanceState.getByteArray("parcel");
		if (parcelData != null) {
			parcel = parcelData;
			Logger.info("ApplyWizardActivity", "Parcel has restored. length=" + parcel.length);
		}
		thumbFile = savedInstanceState.getString("thumb_file");
	}
	
	/**
	 * Every slot writes its key, null when empty, so restoreState reads one entry per id; parcel
	 * and thumb_file are written only when set.
	 */
	public Bundle saveState() {
		Bundle bundle = new Bundle();
		for (int i = 0; i < imageIds.length; i++) {
			String file = null;
			if (imageViews[i].getTag() != null) {
				file = (String) imageViews[i].getTag();
			}
			bundle.putString("file" + i, file);
		}
		if (parcel != null) {
			Logger.info("ApplyWizardActivity", "Parcel Length=" + parcel.length);
			bundle.putByteArray("parcel", parcel);
		}
		if (thumbFile != null) {
			bundle.putString("thumb_file", thumbFile);
		}
		return bundle;
	}
}
