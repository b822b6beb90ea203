/*
 * Tests the screen that changes a record's depth limits, which is reached by tapping the record
 * editor's toolbar. Each test first builds an outcrop with a stored record from 0 to 3 m. It lets
 * the editor create a new record at pointer 5 and captures the Intent the editor sends to this
 * screen. It then types into a field and presses done. A refused value shows a toast, closes the
 * screen and leaves the record as it was. An accepted value updates the record, and the ruler used
 * (Jacob staff or thickness) is kept on the task as its ruler type.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditRecordLimitsTest {

    /**
     * Set by editorAsksForLimits and read afterwards by the test methods, so that helper must run
     * before either field is used.
     */
    private AndroidDatabaseHelper data;
    private long idTask;

    @Test
    public void overlappingDepthsAreRefusedWithAMessageAndAValidChangeIsStored() throws Exception {
        Intent limits = editorAsksForLimits();
        long idRecord = limits.getLongExtra(EditRecordLimits.MESSAGE_RECORD_ID_DB, 0);

        EditRecordLimits screen = Robolectric.buildActivity(EditRecordLimits.class, limits).setup().get();
        // The new record's top, 5, is shown with two decimals.
        assertEquals("5.00", text(screen, R.id.editTextRecordTopAdjustDepth));
        // A base of 2 reaches into the record below, whose top is 3.
        done(screen, R.id.editTextRecordBaseAdjustDepth, "2");
        assertEquals(screen.getString(R.string.record_depth_not_valid), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The refused value leaves the stored base at 3.
        assertEquals(3f, data.getRecord(idRecord).getBaseDepth(), 1e-4);

        // The first screen finished, so a new one is built from the same Intent.
        screen = Robolectric.buildActivity(EditRecordLimits.class, limits).setup().get();
        // A top of 6.5 stays above the base of 3 and reaches into no other record, so it is stored
        // and the base stays at 3.
        done(screen, R.id.editTextRecordTopAdjustDepth, "6.5");
        assertEquals(6.5f, data.getRecord(idRecord).getTopDepth(), 1e-4);
        assertEquals(3f, data.getRecord(idRecord).getBaseDepth(), 1e-4);
    }

    @Test
    public void jacobStaffAndThicknessRulersSetTheTopAndAreKeptOnTheTask() throws Exception {
        Intent limits = editorAsksForLimits();
        long idRecord = limits.getLongExtra(EditRecordLimits.MESSAGE_RECORD_ID_DB, 0);

        EditRecordLimits screen = Robolectric.buildActivity(EditRecordLimits.class, limits).setup().get();
        screen.findViewById(R.id.radioButtonRecordLimitJacobRuler).performClick();
        // Top 5 m is 3 staffs of 1.5 m and 50 cm; 4 staffs and 50 cm make 6.5 m.
        assertEquals("3", text(screen, R.id.editTextRecordTopJacobCount));
        assertEquals("+50", text(screen, R.id.editTextRecordTopJacobFraction));
        done(screen, R.id.editTextRecordTopJacobCount, "4");
        assertEquals(6.5f, data.getRecord(idRecord).getTopDepth(), 1e-4);
        // Saving through the Jacob staff fields records ruler type 1 on the task.
        assertEquals(1, data.getTask(idTask).getRulerType());

        screen = Robolectric.buildActivity(EditRecordLimits.class, limits).setup().get();
        // A new screen starts with the Jacob staff ruler already chosen, taken from the ruler type
        // kept on the task.
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.radioButtonRecordLimitJacobRuler)).isChecked());
        screen.findViewById(R.id.radioButtonRecordLimitThickness).performClick();
        // Thickness is shown in centimetres: top 6.5 minus base 3 is 3.5 m, shown as "350.00".
        assertEquals("350.00", text(screen, R.id.editTextRecordAdjustThickness));
        // A thickness of 0 is refused, and the top stays at 6.5.
        done(screen, R.id.editTextRecordAdjustThickness, "0");
        assertEquals(screen.getString(R.string.record_depth_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(6.5f, data.getRecord(idRecord).getTopDepth(), 1e-4);

        screen = Robolectric.buildActivity(EditRecordLimits.class, limits).setup().get();
        // 120 cm above the base of 3 m gives a top of 4.2, and the task's ruler type becomes 2.
        done(screen, R.id.editTextRecordAdjustThickness, "120");
        assertEquals(4.2f, data.getRecord(idRecord).getTopDepth(), 1e-4);
        assertEquals(2, data.getTask(idTask).getRulerType());
    }

    /** An outcrop with a record from 0 to 3 m; the editor opens a new one from 3 to 5 m and asks for its limits. */
    private Intent editorAsksForLimits() throws Exception {
        data = TestSupport.freshDatabase();
        idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 20f, 0f);
        Record below = new Record();
        below.setIdTask(idTask);
        below.setBaseDepth(0f);
        below.setTopDepth(3f);
        data.newRecord(below);
        Intent intent = TestSupport.recordEditorIntent(idTask, 5f);
        // Pointer 5 above the stored record opens the editor on a new record from 3 to 5.
        ActivityController<EditRecordActivity> editor = Robolectric.buildActivity(EditRecordActivity.class, intent).setup();
        ((Toolbar) editor.get().findViewById(R.id.toolbar_top_edit_record)).performClick();
        Intent limits = shadowOf(editor.get()).getNextStartedActivity();
        assertEquals(EditRecordLimits.class.getName(), limits.getComponent().getClassName());
        // The editor is left stopped but not destroyed, as an activity covered by the screen it
        // started.
        editor.pause().stop();
        return limits;
    }

    /**
     * Returns the current text of an EditText on the limits screen.
     */
    private static String text(EditRecordLimits screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /**
     * Types the value and presses the toolbar's done item. It then runs the work posted to the
     * main looper, so toasts and saves are done before the caller asserts.
     */
    private static void done(EditRecordLimits screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
        screen.findViewById(R.id.action_done_toolbar_top).performClick();
        ShadowLooper.idleMainLooper();
    }
}
