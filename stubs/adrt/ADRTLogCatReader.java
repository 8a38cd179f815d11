// Stand-in for the AIDE IDE's logcat hook (not served by any registry): does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String idePackage) {
    }
}
