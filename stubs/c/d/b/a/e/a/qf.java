// Stand-in for the ads SDK's internal error reporter (not served here): reports a throwable by
// logging it under "Ads" on its executor.
package c.d.b.a.e.a;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executor;

public class qf {
    public static final Object f = new Object();
    public static qf g;

    private final Executor executor;

    public qf(Context context, Executor executor) {
        this.executor = executor;
    }

    public void b(Throwable throwable, String name) {
        executor.execute(() -> Log.e("Ads", "Reported from " + name, throwable));
    }
}
