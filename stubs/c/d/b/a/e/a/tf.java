// Stand-in for the ads SDK's internal local error reporter (not served here): reports on the
// calling thread.
package c.d.b.a.e.a;

public class tf extends qf {
    public tf() {
        super(null, Runnable::run);
    }
}
