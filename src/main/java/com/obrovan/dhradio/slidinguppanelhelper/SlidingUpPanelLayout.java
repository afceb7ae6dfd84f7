/*
 * Subclasses the com.sothree SlidingUpPanelLayout under this package and adds nothing, since each
 * constructor passes its arguments straight to the library's.
 */
package com.obrovan.dhradio.slidinguppanelhelper;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player's sliding panel, as the served com.sothree.slidinguppanel library draws it.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {
    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation from XML calls this two-argument constructor.
     */
    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
