/*
 * Tests the outcrop task form: creation, rejected forms, edition, and fields that survive a pause.
 * Unlike the core form, the test fills only the two names and the top. Depths are stored with the
 * sign they are typed with, and creation stores a base of 0. Each run starts the manager with an
 * explicit Intent carrying the mode and, when needed, a task id. It presses the toolbar's done
 * action and then reads the database or the latest toast.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Bound;
import com.bellerio.master.model.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskOutcropManagerTest {

    @Test
    public void creationStoresOutcropAndBoundThenOpensExplorer() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        TaskOutcropManager manager = start(TaskOutcropManager.OPERATION_MODE_CREATION, 0);

        // Only the top is typed; creation stores 12.5 as the top and 0 as the base.
        fill(manager, "North cliff", "NC", "12.5");
        done(manager);

        ArrayList<Task> tasks = data.getTaskList();
        assertEquals(1, tasks.size());
        Task task = tasks.get(0);
        assertEquals("North cliff", task.getLongName());
        assertEquals("NC", task.getShortName());
        // Type 1 marks an outcrop, matching the type the seeded outcrop tasks use.
        assertEquals(1, task.getType());
        Bound bound = data.getBound(task.getIdDB());
        assertEquals(0f, bound.getBase(), 0f);
        assertEquals(12.5f, bound.getTop(), 0f);

        Intent explorer = shadowOf(manager).getNextStartedActivity();
        assertEquals(GraphicExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        assertEquals(task.getIdDB(), explorer.getLongExtra(GraphicExplorerActivity.MESSAGE_TASK_ID_DB, -1));
        assertTrue(manager.isFinishing());
    }

    /**
     * Each rejected form shows its message and stores nothing.
     */
    @Test
    public void creationRejectsInvalidForms() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        // The seeded task holds the names "North cliff" and "NC" so the repeated-name rules below
        // have something to clash with.
        TestSupport.newTask(data, 1, "North cliff", "NC", 10f, 0f);
        TaskOutcropManager manager = start(TaskOutcropManager.OPERATION_MODE_CREATION, 0);
        // The repeated-name messages are the field's name followed by a space and this word.
        String repeated = " " + manager.getString(R.string.repeated);

        // Each call breaks one rule at a time: a non-numeric top, an empty long name, a taken long
        // name, a taken short name, and a top of 0. Every call refills all three fields, so the
        // value that broke a rule is not kept into the next call.
        assertRejected(manager, "South cliff", "SC", "ten", manager.getString(R.string.depth_values_not_correct));
        assertRejected(manager, "", "SC", "10", manager.getString(R.string.fields_completed));
        assertRejected(manager, "North cliff", "SC", "10", manager.getString(R.string.name_complete) + repeated);
        assertRejected(manager, "South cliff", "NC", "10", manager.getString(R.string.name_short) + repeated);
        assertRejected(manager, "South cliff", "SC", "0", manager.getString(R.string.depth_values_not_correct));
        // Only the seeded task remains, so no rejected form stored a row.
        assertEquals(1, data.getTaskList().size());
    }

    /**
     * Started as the explorer's drawer starts it (mode 2 and the task id).
     */
    @Test
    public void editionLoadsAndUpdatesTaskAndBound() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        // The two floats are the top and the base in that order, as the loaded fields show: top
        // "10.0" and base "2.5".
        long idTask = TestSupport.newTask(data, 1, "North cliff", "NC", 10f, 2.5f);
        TaskOutcropManager manager = start(2, idTask);

        assertEquals("North cliff", text(manager, R.id.editTextTaskOutcropNameComplete));
        assertEquals("NC", text(manager, R.id.editTextTaskOutcropNameShort));
        assertEquals("2.5", text(manager, R.id.editTextManageOutcropBaseDepth));
        assertEquals("10.0", text(manager, R.id.editTextManageOutcropTopDepth));

        // fill leaves the base field alone, so the loaded 2.5 is sent unchanged.
        fill(manager, "North cliff east", "NCE", "20");
        done(manager);

        Task task = data.getTask(idTask);
        assertEquals("North cliff east", task.getLongName());
        assertEquals("NCE", task.getShortName());
        assertEquals(20f, data.getBound(idTask).getTop(), 0f);
        // The base keeps its stored 2.5 while the top becomes 20.
        assertEquals(2.5f, data.getBound(idTask).getBase(), 0f);
        assertEquals(1, data.getTaskList().size());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void typedFormSurvivesAPause() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "North cliff", "NC", 10f, 2.5f);
        ActivityController<TaskOutcropManager> controller = Robolectric.buildActivity(TaskOutcropManager.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskOutcropManager.class)
                        .putExtra(TaskOutcropManager.MESSAGE_OPERATION_MODE, TaskOutcropManager.OPERATION_MODE_EDITION)
                        .putExtra(TaskOutcropManager.MESSAGE_TASK_ID_DB, idTask)).setup();
        fill(controller.get(), "North cliff east", "NCE", "20");
        ((EditText) controller.get().findViewById(R.id.editTextManageOutcropBaseDepth)).setText("5");
        controller.pause().resume();

        assertEquals("NCE", text(controller.get(), R.id.editTextTaskOutcropNameShort));
        // "5" rather than the loaded "2.5" shows the typed text was kept.
        assertEquals("5", text(controller.get(), R.id.editTextManageOutcropBaseDepth));
    }

    /**
     * The task id extra is only added for a non-zero id, which is how creation is started.
     */
    private static TaskOutcropManager start(int mode, long idTask) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskOutcropManager.class);
        intent.putExtra(TaskOutcropManager.MESSAGE_OPERATION_MODE, mode);
        if (idTask != 0) {
            intent.putExtra(TaskOutcropManager.MESSAGE_TASK_ID_DB, idTask);
        }
        return Robolectric.buildActivity(TaskOutcropManager.class, intent).setup().get();
    }

    private static void fill(TaskOutcropManager manager, String longName, String shortName, String top) {
        ((EditText) manager.findViewById(R.id.editTextTaskOutcropNameComplete)).setText(longName);
        ((EditText) manager.findViewById(R.id.editTextTaskOutcropNameShort)).setText(shortName);
        ((EditText) manager.findViewById(R.id.editTextManageOutcropTopDepth)).setText(top);
    }

    private static void done(TaskOutcropManager manager) {
        Toolbar toolbar = manager.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_done_toolbar_top, 0);
    }

    /**
     * A rejection leaves the manager open and sets the latest toast to the expected message.
     * Because the form stays open, the same manager takes the next case.
     */
    private static void assertRejected(TaskOutcropManager manager, String longName, String shortName,
                                       String top, String message) {
        fill(manager, longName, shortName, top);
        done(manager);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isFinishing());
    }

    private static String text(TaskOutcropManager manager, int id) {
        return ((EditText) manager.findViewById(id)).getText().toString();
    }
}
