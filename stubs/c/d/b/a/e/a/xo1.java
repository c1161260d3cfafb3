// Stand-in for the ads SDK's internal future (not served here): a task whose result can be awaited.
package c.d.b.a.e.a;

import java.util.concurrent.FutureTask;

public class xo1 extends FutureTask<Void> {
    public xo1(Runnable runnable) {
        super(runnable, null);
    }
}
