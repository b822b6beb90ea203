/*
 * Checks that the show-header choice made on the preferences screen is saved to the task and read
 * back by the painter. A task is seeded with the flag set to 1 and the screen is opened with its
 * id. The test unticks the box, presses done and takes the activity to destroy. It then reads the
 * task again and asks a new RecordManager for a header.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Task;
import com.bellerio.master.painter.RecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewPreferencesActivityTest {

    /**
     * Started as the explorer's drawer starts it. The painter's record manager gives no header
     * once the choice is off (building one needs the GL device).
     */
    @Test
    public void showHeaderChoiceIsSavedAndReadByThePainter() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "North cliff", "NC", 10f, 0f);
        Task task = data.getTask(idTask);
        // A value of 1 is what makes the checkbox start ticked, as the check after setup shows.
        task.setShowHeader(1);
        data.updateTask(task);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewPreferencesActivity.class);
        intent.putExtra(ViewPreferencesActivity.MESSAGE_TASK_ID_DB, idTask);
        ActivityController<ViewPreferencesActivity> controller =
                Robolectric.buildActivity(ViewPreferencesActivity.class, intent).setup();
        ViewPreferencesActivity screen = controller.get();
        CheckBox showHeader = screen.findViewById(R.id.checkBoxViewPrefecencesShowHeader);
        assertTrue(showHeader.isChecked());

        // One click turns the ticked box off.
        showHeader.performClick();
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.action_done_toolbar_top, 0);
        assertTrue(screen.isFinishing());
        // The activity is taken to destroy before the database is read, so anything it writes on
        // the way out is included.
        controller.pause().stop().destroy();

        // The unticked box is stored as 0.
        assertEquals(0, data.getTask(idTask).getShowHeader());
        // A RecordManager built straight from the database must give a null header for this task;
        // the null argument is enough to see that.
        assertNull(new RecordManager(data, idTask).getHeader(null));
    }
}
