// Stand-in for the ads SDK's internal logging and task helper (not served here): logs under "Ads"
// and runs tasks on the main looper.
package c.d.b.a.b;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.d.b.a.e.a.xo1;

public class h {
    public static void C1(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }

    public static void G1(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }

    public static void Q1(String message) {
        Log.i("Ads", message);
    }

    public static boolean u(int level) {
        return Log.isLoggable("Ads", level);
    }

    /** Runs the task later on the main looper; a failure is logged under the task's name. */
    public static void E0(xo1 task, String name) {
        new Handler(Looper.getMainLooper()).post(() -> {
            task.run();
            try {
                task.get();
            } catch (Exception e) {
                C1(name, e);
            }
        });
    }
}
