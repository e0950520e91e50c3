/*
 * A DrawerLayout that adds no behaviour of its own; each of its three constructors hands its
 * arguments unchanged to the matching DrawerLayout constructor.
 */
package com.midavex.solutions.widget;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

public class VSwipeLayout extends DrawerLayout
{
    public VSwipeLayout(Context context)
    {
        super(context);
    }

    public VSwipeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VSwipeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

}
