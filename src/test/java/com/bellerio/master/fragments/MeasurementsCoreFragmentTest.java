/*
 * Fills the core measurements tab (index 3) of a new record on a well-core task. It enters a
 * formation, clears the run field and sets box 2 of 7. After the editor is torn down, the stored
 * record must hold run 0 and the other values as typed, so an empty number field neither blocks
 * nor drops the fields saved with it.
 */
package com.bellerio.master.fragments;

import android.widget.EditText;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MeasurementsCoreFragmentTest {

    @Test
    public void clearedRunIsStoredAsZeroAndTheOtherFieldsAreKept() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        ActivityController<EditRecordActivity> editor = Robolectric.buildActivity(EditRecordActivity.class,
                TestSupport.recordEditorIntent(idTask, -120f)).setup();
        long idRecord = editor.get().getIdDbRecord();
        TestSupport.showTab(editor.get(), 3);

        ((EditText) editor.get().findViewById(R.id.editTextCoreGeneralFormation)).setText("Kimmeridge");
        ((EditText) editor.get().findViewById(R.id.editTextCoreGeneralRun)).setText("");
        ((EditText) editor.get().findViewById(R.id.editTextCoreGeneralBoxID)).setText("2");
        ((EditText) editor.get().findViewById(R.id.editTextCoreGeneralTotalBoxNumber)).setText("7");
        // Tearing down the editor saves the tab, including the fields typed after the cleared run.
        editor.pause().stop().destroy();

        Record saved = data.getRecord(idRecord);
        assertEquals("Kimmeridge", saved.getFormation());
        // The cleared run field is stored as 0.
        assertEquals(0, saved.getRun());
        assertEquals(2, saved.getBoxID());
        assertEquals(7, saved.getTotalBoxID());
    }
}
