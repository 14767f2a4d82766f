package com.evrotia.gosms.wallpaperplugin;

import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrotia.gosms.wallpaperplugin.log.MultiTouchCompat;

/**
 * Drags and pinch-resizes the touched view and mirrors every layout change onto sourceImage. Bounds
 * are derived from raw screen coordinates.
 */
class FrameEditorTouchListener implements View.OnTouchListener {
	// The context of the owner
	final FrameEditorActivity activity;
	
	/*
	 *  按下时触点的偏移, 2个元素-X方向和Y方向
	 */
	int[] touchOffset;
	
	// 控件现在对应的矩形范围, 4个元素-左,上,右,下边的位置
	int[] bounds;
	
	int startWidth, startHeight;  // 拖动对象的宽度和高度
	int originLeft, originTop;  // 拖动开始的时候，原来的左边和顶边
	float initialSpacing; // 多点触控开始的两指之间的距离
	
	// 模式: 0 - 无; 1 - 移动; 2 - 多点触控
	int mode;
		
	FrameEditorTouchListener(FrameEditorActivity ctx) {
		activity = ctx;
		
		touchOffset = new int[] { 0, 0 };
		bounds = new int[] { 0, 0, 0, 0 };
		originLeft = 0;
		originTop = 0;
		mode = 0;
		initialSpacing = 1.0f;
	}
	
	/*
	 * 触摸状态监听
	 * @see
	 * android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 * @param v 被触摸到的View
	 * @param event 触发的事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int action = event.getAction();
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		
		switch (action) {
		
			case MotionEvent.ACTION_DOWN:
				// 图片移动开始
				
				// 当前的触点
				touchOffset[0] = (int) event.getX();
				touchOffset[1] = rawY - v.getTop();
				bounds[0] = v.getLeft();
				bounds[1] = v.getTop();
				bounds[2] = bounds[0] + v.getWidth();
				bounds[3] = bounds[1] + v.getHeight();
				
				// 原始的坐标
				originLeft = bounds[0];
				originTop = bounds[1];
				
				// 原始的宽和高
				startWidth = v.getWidth();
				startHeight = v.getHeight();
				
				mode = 1;
				// The frame is half transparent (128 of 255) during the gesture; ACTION_UP
				// restores 255.
				activity.frameImage.setAlpha(128);
				break;
				
			case MotionEvent.ACTION_UP:
				// 图片移动结束
				
				// 保存窗口位置和缩放参数
				activity.srcPosX += bounds[0] - originLeft;
				activity.srcPosY += bounds[1] - originTop;
				// Scale is re-read from sourceImage so the zoom buttons match the pinched size. The
				// thresholds are the same 0.5 and 2.0 used by the zoom listeners.
				activity.srcScale = activity.sourceImage.getScaleTime();
				if (activity.srcScale > 2.0F) {
					activity.zoomControls.getChildAt(0).setEnabled(true);
					activity.zoomControls.getChildAt(1).setEnabled(false);
				} else {
					if (activity.srcScale > 0.5F) {
						activity.zoomControls.getChildAt(0).setEnabled(true);
					} else {
						activity.zoomControls.getChildAt(0).setEnabled(false);
					}
					activity.zoomControls.getChildAt(1).setEnabled(true);
				}
				
				// canvasView的布局位置
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.sourceImage.getLayoutParams();
				// The right and bottom margins are the board size minus the edges. For example, a
				// 720 wide board with the right edge at 600 gives a right margin of 120.
				lp.setMargins(bounds[0], bounds[1], activity.boardWidth - bounds[2], activity.boardHeight - bounds[3]);
				lp.width = bounds[2] - bounds[0];
				lp.height = bounds[3] - bounds[1];
				activity.sourceImage.setLayoutParams(lp);
				activity.scaledWidth = lp.width;
				activity.scaledHeight = lp.height;
				
				// 被触摸控件的布局位置(保持参数同canvasView一致)
				RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) v.getLayoutParams();
				lpImage.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin);
				lpImage.width = lp.width;
				lpImage.height = lp.height;
				v.setLayoutParams(lpImage);
				
				activity.frameImage.setAlpha(255);
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
				// Lifting either finger ends the gesture; later moves do nothing until the next
				// ACTION_DOWN.
				mode = 0;
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				// A pinch starts only when the fingers are farther apart than minGap.
				// Otherwise the previous mode stays, so a drag continues.
				initialSpacing = spacing(event);
				if (initialSpacing > activity.minGap) {
					mode = 2;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {
					
					// 计算移动后的左,上,右,下边的位置
					bounds[0] = rawX - touchOffset[0]; // 左边的x坐标
					bounds[1] = rawY - touchOffset[1]; // 顶边的y坐标
				
					bounds[2] = rawX + v.getWidth() - touchOffset[0]; // 右边的x坐标
					bounds[3] = rawY - touchOffset[1] + v.getHeight(); // 底边的y坐标
					
				} else if (mode == 2) {
					float newDist = spacing(event);
					if (newDist > activity.minGap) {
						// For example, a 200x100 box with the fingers going from 100 to 150 px
						// gives scale 1.5. Each side then grows by 50 and 25 px, to 300x150 around
						// the same centre.
						float scale = newDist / initialSpacing;
						
						// 宽和高调整多少
						int scaleWidth = (int) (startWidth * (scale - 1) * 0.5F);
						int scaleHeight = (int) (startHeight * (scale - 1) * 0.5F);
						bounds[0] = originLeft - scaleWidth; // 左边
						bounds[1] = originTop - scaleHeight; // 上边
						bounds[2] = originLeft + startWidth + scaleWidth; // 右边
						bounds[3] = originTop + startHeight + scaleHeight; // 下边
						
						scale *= activity.srcScale; // 对于以前已经发生的缩放，进行修正
						activity.sourceImage.scale(scale);
					}
				} else {
					// In mode 0 the layout is not touched.
					break;
				}
				
				// 更新被触摸控件的布局
				v.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
				v.invalidate();
				
				// 同步canvasView的布局参数
				activity.sourceImage.layout(bounds[0], bounds[1], bounds[2], bounds[3]);
				activity.sourceImage.invalidate();
				break;
		}
		// Returning false leaves the event unconsumed.
		return false;
	}
	
	/* Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Distance between pointers 0 and 1; it is 0 when multi-touch is not supported.
		float ret = 0.0F; // 可能不支持多点触控
		if (MultiTouchCompat.isSupported()) {
			float x = MultiTouchCompat.getX(event, 0) - MultiTouchCompat.getX(event, 1);
			float y = MultiTouchCompat.getY(event, 0) - MultiTouchCompat.getY(event, 1);
			ret = FloatMath.sqrt(x * x + y * y);
		}
		return ret;
	}
	
}
