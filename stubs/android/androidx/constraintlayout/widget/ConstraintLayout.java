/*
 * Stand-in for androidx.constraintlayout's ConstraintLayout, which no registry here serves: a plain
 * platform LinearLayout under that name, so that layouts can use it and the code can cast to it.
 */
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Lays children out as a LinearLayout, ignoring the constraint attributes the library's
 * ConstraintLayout positions by.
 */
public class ConstraintLayout extends LinearLayout {

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
