package com.dorvoria.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host fix: lets the framework's own TabHost start its tabs' activities. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {
}
