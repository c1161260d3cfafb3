// Stand-in for the ads SDK's internal flags (not served here).
package c.d.b.a.e.a;

public class i2 {
    public static final l0<Boolean> e = new l0<>(false);
}
