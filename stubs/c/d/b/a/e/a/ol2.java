// Stand-in for the ads SDK's internal settings holder (not served here): its reader reads a flag.
package c.d.b.a.e.a;

public class ol2 {
    public static final ol2 j = new ol2();

    public final Flags f = new Flags();

    public static class Flags {
        public <T> T a(l0<T> flag) {
            return flag.a();
        }
    }
}
