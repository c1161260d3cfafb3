/*
 * Runs work that may touch the disk under a relaxed StrictMode thread policy, starts a
 * debug-logging update task when flags allow, and writes verbose logs under the "Ads" tag. Both
 * policy helpers save the current thread policy, install a copy that also permits disk reads and
 * writes, run the work and restore the saved policy in a finally block. callWithLaxStrictMode
 * catches failures and returns null, while getWithDiskAccess lets them propagate. The two logging
 * methods write only when isDebugEnabled holds.
 */
package app.media;

import android.content.Context;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import c.d.b.a.a.x.b.x0;
import c.d.b.a.b.h;
import c.d.b.a.e.a.c2;
import c.d.b.a.e.a.cm1;
import c.d.b.a.e.a.hl;
import c.d.b.a.e.a.i2;
import c.d.b.a.e.a.l0;
import c.d.b.a.e.a.ol;
import c.d.b.a.e.a.ol2;
import c.d.b.a.e.a.qf;
import c.d.b.a.e.a.tf;
import c.d.b.a.e.a.xo1;
import c.d.b.a.e.a.y1;

import java.util.concurrent.Callable;

public final class AdsUtil {
    @Deprecated
    public static <T> T callWithLaxStrictMode(Context context, Callable<T> callable) {
        try {
            StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
            try {
                // The builder starts from the current policy, so only disk reads and writes are
                // loosened and every other detection stays in force.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build());
                return callable.call();
            } finally {
                // Restoring in finally keeps the caller's policy even when the callable throws.
                StrictMode.setThreadPolicy(threadPolicy);
            }
        } catch (Throwable th) {
            h.C1("Unexpected exception.", th);
            // Lazily create the shared error reporter.
            synchronized (qf.f) {
                // The null check runs inside the lock on qf.f, so concurrent failures assign qf.g
                // at most once.
                if (qf.g == null) {
                    // Both flag values are read only at the first failure, because qf.g is kept
                    // for later ones.
                    if (i2.e.a().booleanValue() && !ol2.j.f.a(l0.w4).booleanValue()) {
                        qf.g = new qf(context, ol.a());
                    } else {
                        qf.g = new tf();
                    }
                }
            }
            qf.g.b(th, "StrictModeUtil.runWithLaxStrictMode");
            return null;
        }
    }

    public static void updateAdDebugLogging(Context context) {
        boolean flagEnabled = y1.a.a().booleanValue();
        boolean developmentSettings = false;
        if (flagEnabled) {
            try {
                // A value of 0, or a missing setting through the default 0, leaves
                // developmentSettings false.
                if (Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0) {
                    developmentSettings = true;
                }
            } catch (Exception e) {
                // If the lookup fails, the error is logged and the setting is treated as disabled.
                h.G1("Fail to determine debug setting.", e);
            }
        }
        if (!developmentSettings) {
            return;
        }
        boolean alreadyEnabled;
        // hl.c_4 is read under the lock on hl.b, and the task is built only while it is false.
        synchronized (hl.b) {
            alreadyEnabled = hl.c_4;
        }
        if (!alreadyEnabled) {
            xo1 task = new x0(context).b();
            h.Q1("Updating ad debug logging enablement.");
            h.E0(task, "AdDebugLogUpdater.updateEnablement");
        }
    }

    public static <T> T getWithDiskAccess(cm1<T> supplier) {
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        try {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitDiskReads().permitDiskWrites().build());
            // Exceptions from get are not caught here and propagate after the policy is restored.
            return supplier.get();
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }
    }

    public static void logDebugWithThrowable(String message, Throwable t) {
        if (isDebugEnabled()) {
            Log.v("Ads", message, t);
        }
    }

    public static void logDebug(String message) {
        if (isDebugEnabled()) {
            Log.v("Ads", message);
        }
    }

    public static boolean isDebugEnabled() {
        // Both conditions must hold, so either one alone keeps logDebug and logDebugWithThrowable
        // silent.
        return h.u(Log.VERBOSE) && c2.a.a().booleanValue();
    }
}
