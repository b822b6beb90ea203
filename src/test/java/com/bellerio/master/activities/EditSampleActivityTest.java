/*
 * Follows one sample through its editor. The sample is stored the way the explorer stores a new
 * one and opened by its id. Its name, types and notes are edited and saved with the toolbar's done
 * item. It is then reopened to check that the checkboxes come back, and deleted once a
 * confirmation dialog is accepted. clickToolbarItem drives the toolbar menu items and runs the
 * posted work after each one.
 */
package com.bellerio.master.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Sample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditSampleActivityTest {

    @Test
    public void newSampleIsEditedSavedAndDeletedAfterConfirming() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        // Stored as the explorer's "New sample" stores it, then the Intent it sends to the editor.
        Sample sample = new Sample();
        sample.setIdDBTask(idTask);
        sample.setDepth(-3.5f);
        sample.setName("CS-3.5");
        // The id returned here is the only link between the editor and the sample.
        long idSample = data.newSample(sample);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSampleActivity.class);
        intent.putExtra(EditSampleActivity.MESSAGE_SAMPLE_ID_DB, idSample);

        EditSampleActivity editor = Robolectric.buildActivity(EditSampleActivity.class, intent).setup().get();
        // The depth is shown as a fixed location with two decimals: -3.5 appears as "-3.50".
        assertEquals("-3.50", ((TextView) editor.findViewById(R.id.textViewSampleLocation)).getText().toString());
        EditText name = editor.findViewById(R.id.editTextSampleName);
        assertEquals("CS-3.5", name.getText().toString());
        name.setText("Shale sample");
        ((CheckBox) editor.findViewById(R.id.checkBox_type_petrography)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.checkBox_type_afta)).setChecked(true);
        ((EditText) editor.findViewById(R.id.editTextSampleNotes)).setText("Grey, fissile");
        // Done stores the edits and finishes the editor.
        clickToolbarItem(editor, R.id.action_done_toolbar_top);

        assertTrue(editor.isFinishing());
        Sample saved = data.getSample(idSample);
        assertEquals("Shale sample", saved.getName());
        assertEquals("Grey, fissile", saved.getNotes());
        // Editing the other fields leaves the stored depth unchanged.
        assertEquals(-3.5f, saved.getDepth(), 0f);
        // Checked types are stored as 1. The four unchecked types must each be 0, which the sum
        // below checks in one assertion.
        assertEquals(1, saved.getTypePetrogragphy());
        assertEquals(1, saved.getTypeAFTA());
        assertEquals(0, saved.getTypeBiostratigraphy() + saved.getTypeGeochemistry()
                + saved.getTypePetrophyshic() + saved.getTypeXRay());

        // A new editor built from the same Intent loads the stored flags into the checkboxes.
        editor = Robolectric.buildActivity(EditSampleActivity.class, intent).setup().get();
        assertTrue(((CheckBox) editor.findViewById(R.id.checkBox_type_petrography)).isChecked());
        assertFalse(((CheckBox) editor.findViewById(R.id.checkBox_type_petrophysics)).isChecked());
        // Delete only asks for confirmation. The sample goes, and getSample returns null, only
        // after the positive button is pressed and the looper runs.
        clickToolbarItem(editor, R.id.action_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(data.getSample(idSample));
        assertTrue(editor.isFinishing());
    }

    /**
     * performIdentifierAction runs the menu item's action as a tap would, and idling the looper
     * completes any work it posted.
     */
    private static void clickToolbarItem(EditSampleActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }
}
