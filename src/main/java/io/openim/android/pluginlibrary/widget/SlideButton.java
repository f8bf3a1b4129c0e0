/*
 * A Switch inflatable from layout XML that adds nothing to standard on/off behaviour.
 */
package io.openim.android.pluginlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * An on/off switch.
 */
public class SlideButton extends Switch {
    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
