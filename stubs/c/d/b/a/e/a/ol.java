// Stand-in for the ads SDK's internal executors (not served here): one background thread.
package c.d.b.a.e.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ol {
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public static Executor a() {
        return executor;
    }
}
