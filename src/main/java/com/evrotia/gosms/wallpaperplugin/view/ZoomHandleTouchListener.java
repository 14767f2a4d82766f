/*
 * Turns drags of the zoom handle into rotation and scaling of the zone the handle is tagged with.
 * DOWN reads the zone and its button from the handle's tags, snapshots the image view's params and
 * the centers, hides the zone button's background and hides both toolbars. MOVE moves the handle,
 * asks GeometryUtil for the new angle, scale and size, and lays out the image view and the zone
 * button around the same center. UP or CANCEL commits the result to the layout params, restores
 * the background and updates the zone. All gesture state lives in fields of the shared
 * ZoomHandleButton.
 */
package com.evrotia.gosms.wallpaperplugin.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.R;
import com.evrotia.gosms.wallpaperplugin.log.GeometryUtil;
import com.evrotia.gosms.wallpaperplugin.log.LayoutRect;
import com.evrotia.gosms.wallpaperplugin.log.Logger;
import com.evrotia.gosms.wallpaperplugin.zone.TransformableZone;

class ZoomHandleTouchListener implements View.OnTouchListener {

	final ZoomHandleButton button;

	ZoomHandleTouchListener(ZoomHandleButton button) {
		this.button = button;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Logger.debug("ZoomHandleButton", "mZoneHandle ACTION_DOWN");

			button.touchOffset[0] = x - v.getLeft();
			button.touchOffset[1] = y - v.getTop();

			// The zone must be tagged under R.id.zones_board and its button under
			// R.id.free_zone_handle. If either is missing, the gesture is consumed, and the guards
			// below make MOVE and UP do nothing.
			button.selectedZone = (TransformableZone) v.getTag(R.id.zones_board);
			if (button.selectedZone == null) {
				Logger.warn("ZoomHandleButton",
						"Unexpected case: selectedZone can't be null while zooming and rotating!");
				return true;
			}
			button.targetView = (RotatableImageView) button.selectedZone.getImageView();

			button.zoneButton = (View) v.getTag(R.id.free_zone_handle);
			if (button.zoneButton == null) {
				Logger.warn("ZoomHandleButton",
						"Unexpected case: zoneButton can't be null while zooming and rotating!");
				return true;
			}
			
	        // This is the image view's own params object. MOVE reads its unchanged margins as the
	        // reference on every step, and UP writes into it.
	        button.targetParams = (RelativeLayout.LayoutParams) button.targetView.getLayoutParams();
	        // A release with no move in between commits the zone as it is.
	        button.zoneMargins[0] = button.targetParams.leftMargin;
	        button.zoneMargins[1] = button.targetParams.topMargin;
	        button.zoneWidth = button.targetParams.width;
	        button.zoneHeight = button.targetParams.height;
	        
	        // targetCenter stays fixed for the whole gesture, while handleCenter advances on each
	        // MOVE.
	        button.targetCenterX = button.targetView.getLeft() + button.targetView.getWidth() / 2;
	        button.targetCenterY = button.targetView.getTop() + button.targetView.getHeight() / 2;
	        button.handleCenterX = v.getLeft() + v.getWidth() / 2;
	        button.handleCenterY = v.getTop() + v.getHeight() / 2;

	        // hide the real zone button
			button.originalBackground = button.zoneButton.getBackground();
			// The background is saved so that UP can put it back.
			button.zoneButton.setBackgroundDrawable(null);
	        
	        // hide the toolbar and float toolbar
	        button.mainToolbar.hide();
	        // Both toolbars are set here, because ZoomHandleButton installs this listener only
	        // after it has received both of them.
	        button.floatToolbarView.hide();
			break;
		case MotionEvent.ACTION_MOVE:
			// Skips moves for a gesture whose DOWN found no zone or no button.
			if (button.selectedZone == null || button.zoneButton == null) {
				return true;
			}

			// 1st layer
			button.handleBounds[0] = x - button.touchOffset[0];
			button.handleBounds[1] = y - button.touchOffset[1];
			button.handleBounds[2] = x + v.getWidth() - button.touchOffset[0];
			button.handleBounds[3] = y - button.touchOffset[1] + v.getHeight();

			v.layout(button.handleBounds[0], button.handleBounds[1], button.handleBounds[2], button.handleBounds[3]);
			v.invalidate();

			/*
			 * now let's rotate and scale the corresponding zone view
			 * */

			// Find the new center of the handle button
			button.newHandleCenterX = v.getLeft() + v.getWidth() / 2;
			// The center is read after layout(), so it reflects the moved handle.
			button.newHandleCenterY = v.getTop() + v.getHeight() / 2;

			// Calculate for the new position, the shape, and the rotation
			LayoutRect newLayoutRect = GeometryUtil.computeLayoutRect(
					button.selectedZone.getOriWidth(), button.selectedZone.getOriHeight(),
					button.selectedZone.getRotate(), button.selectedZone.getScale(), 
					button.targetCenterX, button.targetCenterY,
					button.handleCenterX, button.handleCenterY, 
					button.newHandleCenterX, button.newHandleCenterY);

			// Now we can rotate and scale the targetView
			button.targetView.rotateAndScale(newLayoutRect.angle, newLayoutRect.scale);

			// update zone
			button.selectedZone.setRotate(newLayoutRect.angle);
			// The zone keeps the newest angle and scale, so the next MOVE computes from these
			// values and the updated handle center.
			button.selectedZone.setScale(newLayoutRect.scale);

			// Update the centers
			button.handleCenterX = button.newHandleCenterX;
			// Advancing the old center makes each MOVE an incremental step from the previous
			// handle position.
			button.handleCenterY = button.newHandleCenterY;

			/*
			 * now let's resize the target view AND the corresponding zone button to match the newly rotated zone
			 */
            int deltaWidth = (newLayoutRect.width - button.targetParams.width) / 2;
            // Half of the size change goes to each side, so the view grows around its center. A
            // width going from 200 to 260 gives a delta of 30: the left margin drops by 30 and the
            // right margin rises by 30.
            int deltaHeight = (newLayoutRect.height - button.targetParams.height) / 2;
            button.zoneMargins[0] = button.targetParams.leftMargin - deltaWidth;
            button.zoneMargins[1] = button.targetParams.topMargin - deltaHeight;
            button.zoneMargins[2] = button.targetParams.rightMargin + deltaWidth;
            button.zoneMargins[3] = button.targetParams.bottomMargin + deltaHeight;
 
            // be cautious with widths and heights!
            button.zoneWidth = newLayoutRect.width;
            button.zoneHeight = newLayoutRect.height;

			// During the drag, only layout() moves the views; their layout params stay as they
			// were at DOWN until UP commits them.
			button.targetView.layout(button.zoneMargins[0], button.zoneMargins[1], button.zoneMargins[0] + button.zoneWidth,
					button.zoneMargins[1] + button.zoneHeight);
			button.targetView.invalidate();
			
			button.zoneButton.layout(button.zoneMargins[0], button.zoneMargins[1], button.zoneMargins[0] + button.zoneWidth,
					button.zoneMargins[1] + button.zoneHeight);
			button.zoneButton.invalidate();
			
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL commits just like UP, so an interrupted gesture keeps the size and rotation
		// reached so far.
		case MotionEvent.ACTION_CANCEL:
			if (button.selectedZone == null || button.zoneButton == null) {
				return true;
			}
			
			/*
			 * now let's copy the changes to the target view (real view) and zone button (real view)
			 */
			// layout params
            button.targetParams.leftMargin = button.zoneMargins[0];
            button.targetParams.topMargin = button.zoneMargins[1];
            // The right and bottom margins shrink by half the growth, mirroring the left and top
            // shift: a zoneWidth of 260 over a width of 200 takes 30 off rightMargin. These lines
            // need the old width and height, so they must run before those are overwritten.
            button.targetParams.rightMargin -= (button.zoneWidth - button.targetParams.width) / 2;
            button.targetParams.bottomMargin -= (button.zoneHeight - button.targetParams.height) / 2;
            button.targetParams.width = button.zoneWidth;
            button.targetParams.height = button.zoneHeight;

            button.targetView.setLayoutParams(button.targetParams);
            // The button gets a new params object built from the image view's margins and size
            // instead of sharing the same object.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) button.targetParams);
            button.zoneButton.setLayoutParams(params);
            button.zoneButton.setBackgroundDrawable(button.originalBackground);
            
            // coordinates
            button.selectedZone.setAbsX(button.zoneMargins[0]);
            // The zone's position and actual size come from the committed margins and dimensions,
            // so the zone matches its views.
            button.selectedZone.setAbsY(button.zoneMargins[1]);
            button.selectedZone.setActWidth(button.zoneWidth);
            button.selectedZone.setActHeight(button.zoneHeight);

			Logger.debug("ZoomHandleButton", "handle change: " + button.targetParams.leftMargin + "," + button.targetParams.topMargin + ","
					+ button.targetParams.rightMargin + "," + button.targetParams.bottomMargin + "," + button.zoneWidth + "," + button.zoneHeight);
			
			break;
		}
		// Returning false lets the handle's own touch handling see each event as well.
		return false;
	}

}
