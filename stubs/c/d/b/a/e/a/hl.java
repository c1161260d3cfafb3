// Stand-in for the ads SDK's internal debug logging state (not served here).
package c.d.b.a.e.a;

public class hl {
    public static final Object b = new Object();
    public static boolean c_4;
}
