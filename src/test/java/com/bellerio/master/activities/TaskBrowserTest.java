/*
 * Tests the task browser's new-task flow. Each choice clicks the fab, picks a list item in the
 * newest dialog, and then checks either the Intent the browser started or the newest dialog's
 * title.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskBrowserTest {

    /**
     * Core shows the version gate; Outcrop opens the manager in creation mode the first time and
     * shows the gate after that.
     */
    @Test
    public void newTaskDialogOpensOutcropCreationOnceAndGatesTheRest() throws Exception {
        // The return value is not needed; the call only gives the browser a new empty database to
        // read.
        TestSupport.freshDatabase();
        TaskBrowser browser = Robolectric.buildActivity(TaskBrowser.class).setup().get();

        chooseTaskType(browser, 0);
        assertGateShown(browser);
        // Null means the core choice started no activity.
        assertNull(shadowOf(browser).getNextStartedActivity());

        chooseTaskType(browser, 1);
        // Reading the started Intent consumes it, so the null check at the end only sees starts
        // after this one.
        Intent intent = shadowOf(browser).getNextStartedActivity();
        assertEquals(TaskOutcropManager.class.getName(), intent.getComponent().getClassName());
        assertEquals(TaskOutcropManager.OPERATION_MODE_CREATION,
                intent.getIntExtra(TaskOutcropManager.MESSAGE_OPERATION_MODE, 0));

        chooseTaskType(browser, 1);
        assertGateShown(browser);
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    /**
     * Idles after the fab click so the dialog is shown, and again after the item click so work
     * posted by the choice runs before the checks.
     */
    private static void chooseTaskType(TaskBrowser browser, int item) {
        browser.findViewById(R.id.fab_new_task).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        ShadowLooper.idleMainLooper();
    }

    private static void assertGateShown(TaskBrowser browser) {
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        // The title is found through appcompat's alertTitle id, since the dialog is an appcompat
        // AlertDialog.
        TextView title = gate.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(browser.getString(R.string.feature_not_available), title.getText().toString());
        // Dismissed so the gate does not stay open while the next choice is made.
        gate.dismiss();
    }
}
