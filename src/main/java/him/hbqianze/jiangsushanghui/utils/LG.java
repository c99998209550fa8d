/*
 * Logs debug or error messages tagged with the given class's simple name, e.g. "BaseActivity".
 */
package him.hbqianze.jiangsushanghui.utils;

import android.util.Log;

public class LG {

    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }

    public static void e(Class<?> cls, String msg) {
        Log.e(cls.getSimpleName(), msg);
    }
}
