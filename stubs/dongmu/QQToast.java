// Stand-in for the dongmu QQToast (not served by any registry): shows a plain android Toast.
package dongmu;

import android.content.Context;
import android.widget.Toast;

public class QQToast {

    private final Context context;
    private final String text;
    private final int duration;

    private QQToast(Context context, String text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    // type is ignored. duration is in milliseconds.
    public static QQToast makeText(Context context, int type, String text, int duration) {
        return new QQToast(context, text, duration);
    }

    // The vertical offset is ignored.
    public void show(int yOffset) {
        // Android Toast takes only two lengths: 1500 gives short, 2000 or more long.
        int length = duration >= 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context, text, length).show();
    }
}
