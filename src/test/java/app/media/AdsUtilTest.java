/*
 * Robolectric tests for AdsUtil's StrictMode helpers, its exception reporting, its scheduled
 * debug-logging update and its debug log gate. Every test starts on a thread policy that detects
 * disk reads and writes, so a helper that lifts it shows as a mask of 0 inside and 3 after. The
 * static fields the helpers read and write are reset before and after each test, so one test's
 * leftovers cannot change another's outcome. Log output is checked through ShadowLog under the
 * "Ads" tag.
 */
package app.media;

import android.content.Context;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import c.d.b.a.e.a.c2;
import c.d.b.a.e.a.hl;
import c.d.b.a.e.a.i2;
import c.d.b.a.e.a.qf;
import c.d.b.a.e.a.y1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsUtilTest {
    // StrictMode's detect bits for disk writes (1) and reads (2).
    private static final int DISK = 3;

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both detect bits are set here, which gives the baseline of DISK (3) that every test
        // asserts is back in place after a helper returns.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().build());
        // These statics outlive a single test, so they are cleared here to give each test a known
        // starting point.
        qf.g = null;
        hl.c_4 = false;
    }

    @After
    public void tearDown() {
        // The flags some tests switch on are switched off again, so later tests see the default
        // path.
        y1.a.value = false;
        c2.a.value = false;
        i2.e.value = false;
    }

    private static int diskMask() {
        // Masks out every bit but the two disk bits. It returns 0 while a helper has lifted them
        // and 3 under setUp's policy.
        return StrictMode.getThreadPolicyMask() & DISK;
    }

    private static List<String> messages(int level) {
        // Keeps only "Ads" entries of the given priority, in logging order, so tests can compare
        // exact message lists.
        return ShadowLog.getLogsForTag("Ads").stream().filter(item -> item.type == level).map(item -> item.msg).toList();
    }

    /**
     * The Object return type lets the same method reference serve as both the callable and the
     * supplier that the helpers take.
     */
    private static Object boom() {
        throw new IllegalStateException("boom");
    }

    @Test
    public void diskAccessHelpersPermitDiskAndRestorePolicy() {
        assertEquals(DISK, diskMask());
        // Both helpers run the lambda with the disk bits cleared (0), and the check on the next
        // line but one proves the policy is back to 3 afterwards.
        assertEquals(Integer.valueOf(0), AdsUtil.callWithLaxStrictMode(context, AdsUtilTest::diskMask));
        assertEquals(Integer.valueOf(0), AdsUtil.getWithDiskAccess(AdsUtilTest::diskMask));
        assertEquals(DISK, diskMask());
    }

    @Test
    public void throwingCallableIsReportedOnceAndGivesNull() {
        // The callable variant swallows the exception and returns null, and the policy is still
        // restored on the line after.
        assertNull(AdsUtil.callWithLaxStrictMode(context, AdsUtilTest::boom));
        assertEquals(DISK, diskMask());
        // Exactly two ERROR lines are logged for one failure: a generic message and the origin of
        // the report.
        assertEquals(List.of("Unexpected exception.", "Reported from StrictModeUtil.runWithLaxStrictMode"), messages(Log.ERROR));
        qf reporter = qf.g;
        assertEquals("c.d.b.a.e.a.tf", reporter.getClass().getName());

        // With this flag on, a second failure reuses the object already stored in qf.g. After qf.g
        // is cleared, the next failure stores a fresh instance of exactly qf.
        i2.e.value = true;
        AdsUtil.callWithLaxStrictMode(context, AdsUtilTest::boom);
        assertSame(reporter, qf.g);
        qf.g = null;
        AdsUtil.callWithLaxStrictMode(context, AdsUtilTest::boom);
        assertSame(qf.class, qf.g.getClass());
    }

    @Test
    public void throwingSupplierReachesCallerWithPolicyRestored() {
        try {
            // Unlike the callable variant, the supplier variant lets the exception reach the
            // caller. It still restores the policy first, as the final assertion shows.
            AdsUtil.getWithDiskAccess(AdsUtilTest::boom);
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("boom", expected.getMessage());
        }
        assertEquals(DISK, diskMask());
    }

    @Test
    public void debugLoggingUpdateIsScheduledOnceWithFlagAndDeveloperSettings() {
        Settings.Global.putInt(context.getContentResolver(), "development_settings_enabled", 1);
        AdsUtil.updateAdDebugLogging(context);
        // The update is posted to the main looper, so its effect only appears after the looper is
        // idled. With y1.a off, hl.c_4 stays false even though developer settings are on.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hl.c_4);

        y1.a.value = true;
        AdsUtil.updateAdDebugLogging(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hl.c_4);
        // This third call adds no second INFO line, so across the three calls the update message
        // is logged only once.
        AdsUtil.updateAdDebugLogging(context);
        assertEquals(List.of("Updating ad debug logging enablement."), messages(Log.INFO));

        hl.c_4 = false;
        // With developer settings turned off, the update leaves hl.c_4 false even though y1.a is
        // still on.
        Settings.Global.putInt(context.getContentResolver(), "development_settings_enabled", 0);
        AdsUtil.updateAdDebugLogging(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hl.c_4);
    }

    @Test
    public void debugLogsOnlyWhenVerboseIsLoggableAndFlagOn() {
        // Nothing is logged until both c2.a is on and "Ads" is loggable at VERBOSE. Only the two
        // calls made after both conditions hold appear.
        AdsUtil.logDebug("hidden");
        c2.a.value = true;
        AdsUtil.logDebug("still hidden");
        ShadowLog.setLoggable("Ads", Log.VERBOSE);
        AdsUtil.logDebug("shown");
        AdsUtil.logDebugWithThrowable("shown too", new Exception());
        assertEquals(List.of("shown", "shown too"), messages(Log.VERBOSE));
    }
}
