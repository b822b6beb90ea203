/*
 * Tests the core task form in three runs: creation, edition, and fields that survive a pause. Each
 * run starts the manager with an explicit Intent carrying a mode and, when needed, a task id. It
 * fills the four fields, presses the toolbar's done action and reads the database back. Depths are
 * typed as positive numbers and stored negated, so a typed top of 2 is stored as -2.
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
public class TaskCoreManagerTest {

    /**
     * Core creation is behind the version gate, so the run begins with an explicit Intent.
     */
    @Test
    public void creationStoresCoreWithNegatedDepthsThenOpensExplorer() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        // An id of 0 makes start() add no task id extra.
        TaskCoreManager manager = start(TaskCoreManager.OPERATION_MODE_CREATION, 0);

        // A top of 10 over a base of 2 is rejected with a toast: nothing is stored and the form
        // stays open for the next attempt.
        fill(manager, "Well core", "WC", "10", "2");
        done(manager);
        assertEquals(manager.getString(R.string.depth_values_not_correct), ShadowToast.getTextOfLatestToast());
        assertFalse(manager.isFinishing());
        assertEquals(0, data.getTaskList().size());

        // Refilling the same form with top 2 and base 10 passes the check.
        fill(manager, "Well core", "WC", "2", "10");
        done(manager);

        ArrayList<Task> tasks = data.getTaskList();
        assertEquals(1, tasks.size());
        Task task = tasks.get(0);
        assertEquals("Well core", task.getLongName());
        assertEquals("WC", task.getShortName());
        assertEquals(0, task.getType());
        // The last known depth is set to the negated base, -10.
        assertEquals(-10f, task.getLastKnownDepth(), 0f);
        Bound bound = data.getBound(task.getIdDB());
        assertEquals(-2f, bound.getTop(), 0f);
        assertEquals(-10f, bound.getBase(), 0f);

        // After creation the explorer is started with the new task's id and the form finishes.
        Intent explorer = shadowOf(manager).getNextStartedActivity();
        assertEquals(GraphicExplorerActivity.class.getName(), explorer.getComponent().getClassName());
        assertEquals(task.getIdDB(), explorer.getLongExtra(GraphicExplorerActivity.MESSAGE_TASK_ID_DB, -1));
        assertTrue(manager.isFinishing());
    }

    /**
     * Started as the explorer's drawer starts it (mode 2 and the task id).
     */
    @Test
    public void editionLoadsAndUpdatesTaskAndBound() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -2f, -10f);
        TaskCoreManager manager = start(2, idTask);

        // Stored depths show without their sign as float text: -2 is loaded as "2.0".
        assertEquals("Well core", text(manager, R.id.editTextTaskCoreNameComplete));
        assertEquals("WC", text(manager, R.id.editTextTaskCoreNameShort));
        assertEquals("2.0", text(manager, R.id.editTextManageCoreTopDepth));
        assertEquals("10.0", text(manager, R.id.editTextManageCoreBaseDepth));

        fill(manager, "Well core B", "WCB", "3", "30");
        done(manager);

        Task task = data.getTask(idTask);
        assertEquals("Well core B", task.getLongName());
        assertEquals("WCB", task.getShortName());
        Bound bound = data.getBound(idTask);
        assertEquals(-3f, bound.getTop(), 0f);
        assertEquals(-30f, bound.getBase(), 0f);
        // Still one task, so editing updates the row in place rather than adding one.
        assertEquals(1, data.getTaskList().size());
        assertTrue(manager.isFinishing());
    }

    @Test
    public void typedFormSurvivesAPause() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -2f, -10f);
        // The controller is kept so the test can drive the pause and resume itself.
        ActivityController<TaskCoreManager> controller = Robolectric.buildActivity(TaskCoreManager.class,
                new Intent(RuntimeEnvironment.getApplication(), TaskCoreManager.class)
                        .putExtra(TaskCoreManager.MESSAGE_OPERATION_MODE, TaskCoreManager.OPERATION_MODE_EDITION)
                        .putExtra(TaskCoreManager.MESSAGE_TASK_ID_DB, idTask)).setup();
        fill(controller.get(), "Well core B", "WCB", "3", "30");
        // After resume the fields must keep the typed text; reloading from the database would
        // bring back "WC" and "10.0".
        controller.pause().resume();

        assertEquals("WCB", text(controller.get(), R.id.editTextTaskCoreNameShort));
        assertEquals("30", text(controller.get(), R.id.editTextManageCoreBaseDepth));
    }

    /**
     * The task id extra is only put when the id is non-zero, which is how the creation runs start.
     */
    private static TaskCoreManager start(int mode, long idTask) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskCoreManager.class);
        intent.putExtra(TaskCoreManager.MESSAGE_OPERATION_MODE, mode);
        if (idTask != 0) {
            intent.putExtra(TaskCoreManager.MESSAGE_TASK_ID_DB, idTask);
        }
        return Robolectric.buildActivity(TaskCoreManager.class, intent).setup().get();
    }

    /**
     * Sets all four fields, overwriting whatever an earlier fill or the loaded task put there.
     */
    private static void fill(TaskCoreManager manager, String longName, String shortName, String top, String base) {
        ((EditText) manager.findViewById(R.id.editTextTaskCoreNameComplete)).setText(longName);
        ((EditText) manager.findViewById(R.id.editTextTaskCoreNameShort)).setText(shortName);
        ((EditText) manager.findViewById(R.id.editTextManageCoreTopDepth)).setText(top);
        ((EditText) manager.findViewById(R.id.editTextManageCoreBaseDepth)).setText(base);
    }

    /**
     * Runs the done action through the toolbar's menu, as a tap on the menu item would.
     */
    private static void done(TaskCoreManager manager) {
        Toolbar toolbar = manager.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_done_toolbar_top, 0);
    }

    private static String text(TaskCoreManager manager, int id) {
        return ((EditText) manager.findViewById(id)).getText().toString();
    }
}
