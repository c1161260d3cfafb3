// Stand-in for the ads SDK's internal flags (not served here).
package c.d.b.a.e.a;

public class y1 {
    public static final l0<Boolean> a = new l0<>(false);
}
