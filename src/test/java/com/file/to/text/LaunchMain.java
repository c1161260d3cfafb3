/*
 * Launches MainActivity through a full resume to visible, then prints its title and the tree of
 * views that have IDs, with their text and state. It also prints any dialog that is still showing.
 * print walks the view tree depth first from the decor view.
 */
package com.file.to.text;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the real MainActivity (create, start, resume) and prints
 * what the screen shows. Not part of the test run, and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchMain {
    @Test
    public void launch() {
        // visible() attaches the window, so getDecorView below holds the laid-out content.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        System.out.println("Screen: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        // Only a dialog that is still showing is printed, so one that was already dismissed is
        // skipped.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + "\n  " + shadowOf(dialog).getMessage());
        }
    }

    private static void print(View view) {
        // Views without an ID or at or below this bound are not printed, but their children are
        // still visited below.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // The resource entry name identifies each view, and "disabled" or "hidden" is added
            // only when the view is not enabled or not visible.
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + " ("
                    + view.getClass().getSimpleName() + ")" + text + (view.isEnabled() ? "" : " disabled")
                    + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
