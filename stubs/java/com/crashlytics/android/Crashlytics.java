// Stand-in for Crashlytics (com.crashlytics.android, not served): the Kit given to Fabric.with().
// It reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
