/*
 * Writes a message to the Android debug log under the tag "Tools".
 */
package ece.tool;

import android.util.Log;

public class Tools {
	public static void log(String msg) {
		Log.d("Tools", msg);
	}
}
