package com.dorvoria.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host fix: the framework's own TabActivity runs. */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivity {
}
