/*
 * Builds the intents for picking an image from a gallery or taking one with the camera, and reads
 * back the image Uri from their results. Camera shots go to a fixed camera.png in the crop folder,
 * and getCameraUri rebuilds that same Uri afterwards.
 */
package com.evrotia.gosms.wallpaperplugin.image;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import com.evrotia.gosms.wallpaperplugin.log.Logger;

public class IntentFactory {

	public static Intent createGalleryIntent() {
		// Any openable image type may be picked; parseResult reads the chosen Uri from the
		// returned intent.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * Gives the result intent's data Uri, or null when it carries none; the intent itself must not
	 * be null.
	 */
	public static Uri parseResult(Intent intent) {
		Uri imageUri = null;
		if (intent.getData() != null) {
			imageUri = intent.getData();
		} else {
			Logger.verbose("IntentFactory", "intent data is null");
		}
		return imageUri;
	}

	public static Intent createCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Same file as getCameraUri, so the two must change together; the argument there is not
		// used.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCropFolder(), "camera.png")));
		return intent;
	}

	public static Uri getCameraUri(Intent intent) {
		return Uri.fromFile(new File(getCropFolder(), "camera.png"));
	}

	/**
	 * Returns the folder File even when mkdirs fails; that failure is silent, and only exceptions
	 * are logged.
	 */
	private static File getCropFolder() {
		File cropFolder = null;
		try {
			cropFolder = new File(ImageFileHelper.ROOT_DIR + "crop");
			if (!cropFolder.exists()) {
				cropFolder.mkdirs();
			}
		} catch (Exception e) {
			Logger.error("IntentFactory", "Error making temporary file folder.", e);
		}
		return cropFolder;
	}
}
