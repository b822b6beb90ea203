/*
 * Opens the record editor for a new record on a well-core task and shows its third tab. It picks
 * item 2 of the multilayer-structure spinner and then clicks the heterolithic layers radio button.
 * After the editor is torn down, both values must be in the database, so changing the layers
 * option keeps the chosen structure.
 */
package com.bellerio.master.fragments;

import android.widget.Spinner;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.data.AndroidDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ArchitectureFragmentTest {

    @Test
    public void chosenStructureSurvivesTogglingTheLayersOption() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        ActivityController<EditRecordActivity> editor = Robolectric.buildActivity(EditRecordActivity.class,
                TestSupport.recordEditorIntent(idTask, -120f)).setup();
        long idRecord = editor.get().getIdDbRecord();
        TestSupport.showTab(editor.get(), 2);

        ((Spinner) editor.get().findViewById(R.id.spinnerArchitectureMultilayerStructure)).setSelection(2);
        // Idling the main looper lets the spinner's selection callback run before the radio button
        // is clicked.
        ShadowLooper.idleMainLooper();
        editor.get().findViewById(R.id.radioButtonLayersHeterolitic).performClick();
        // Pausing, stopping and destroying the editor is what writes the edited record to the
        // database.
        editor.pause().stop().destroy();

        assertEquals(2, data.getRecord(idRecord).getMultilayerStructure());
        // The heterolithic radio button is stored as 1.
        assertEquals(1, data.getRecord(idRecord).getHeterolithicArchitecture());
    }
}
