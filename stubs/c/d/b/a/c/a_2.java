// Stand-in for the ads SDK's internal binder interface (not served here): wraps the binder read
// from a parcel.
package c.d.b.a.c;

import android.os.IBinder;
import android.os.IInterface;

public class a_2 implements IInterface {
    private final IBinder binder;

    a_2(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public static class a_3 {
        /** The binder's local interface when it is one, else a wrapper; null for no binder. */
        public static a_2 w0(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(a_2.class.getName());
            return local instanceof a_2 ? (a_2) local : new a_2(binder);
        }
    }
}
