package com.evrotia.gosms.wallpaperplugin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A toolbar button without a background of its own; the background given in XML shows only while
 * it is pressed.
 */
public class ToolbarButton extends Button {
    Drawable pressedBackground;

    public ToolbarButton(Context context) {
        this(context, null);
    }

    public ToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        pressedBackground = getBackground();
        setBackgroundDrawable(null);
        setOnTouchListener(new ToolbarButtonTouchListener(this));
    }
}
