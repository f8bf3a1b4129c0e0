/*
 * An ImageView for a person's picture, inflatable from XML, adding no behaviour of its own.
 */
package io.openim.android.pluginlibrary.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a person's picture.
 */
public class AvatarImage extends ImageView {
    public AvatarImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
