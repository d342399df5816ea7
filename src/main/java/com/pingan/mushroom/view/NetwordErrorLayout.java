package com.pingan.mushroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.pingan.mushroom.R;

/**
 * Shown instead of the hall while the network is away or the page failed to load.
 */
public class NetwordErrorLayout extends TextView {
    public NetwordErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.network_error);
    }
}
