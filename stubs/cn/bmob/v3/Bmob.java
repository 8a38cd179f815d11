// Stand-in for the Bmob SDK (not served by any registry): keeps records in memory for this process.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    // There is no server to connect to, so the app id is not used.
    public static void initialize(Context context, String appId) {
    }
}
