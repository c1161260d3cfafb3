// Stand-in for the ads SDK's internal debug logging updater (not served here): its task marks
// debug logging as enabled.
package c.d.b.a.a.x.b;

import android.content.Context;

import c.d.b.a.e.a.hl;
import c.d.b.a.e.a.xo1;

public class x0 {
    public x0(Context context) {
    }

    public xo1 b() {
        return new xo1(() -> {
            synchronized (hl.b) {
                hl.c_4 = true;
            }
        });
    }
}
