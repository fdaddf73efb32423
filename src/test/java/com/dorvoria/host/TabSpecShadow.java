package com.dorvoria.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host fix: the framework's own TabHost.TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class TabSpecShadow {
}
