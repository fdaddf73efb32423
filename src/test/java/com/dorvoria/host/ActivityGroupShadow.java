package com.dorvoria.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host fix: the framework's own ActivityGroup runs. */
@Implements(ActivityGroup.class)
public class ActivityGroupShadow extends ShadowActivity {
}
