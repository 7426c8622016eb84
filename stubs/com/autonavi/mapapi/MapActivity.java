/*
 * Stand-in for the AutoNavi map SDK (not served by any registry): the activity base a map screen
 * extends. The real SDK renders map tiles; this one is a plain Activity.
 */
package com.autonavi.mapapi;

import android.app.Activity;

public class MapActivity extends Activity {
}
