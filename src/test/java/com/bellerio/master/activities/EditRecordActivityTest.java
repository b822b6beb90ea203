/*
 * Tests the record editor across its tabs and through recreation. Opening the editor at a depth
 * pointer inserts a record at once. Values set on five tabs reach the database only when the
 * activity is paused, stopped and destroyed. Opening again at the same pointer loads the stored
 * record and adds no row. Two rotation tests check that leaving the editor after a configuration
 * change leaves no GPS request behind, and that text typed on a tab not in view is still saved.
 * TestSupport supplies the database, the tasks, the editor Intent and the tab switching.
 */
package com.bellerio.master.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditRecordActivityTest {

    @Test
    public void newRecordAtPointerThenEachTabSavesItsFieldsAndReopens() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        // The task ends at -150, the last depth passed to newTask. With no records yet, the record
        // made at pointer -120 is expected to span from -150 up to the pointer.
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        Intent intent = TestSupport.recordEditorIntent(idTask, -120f);

        // setup() runs create, start and resume, and the record is already stored once it returns,
        // before any input.
        ActivityController<EditRecordActivity> editor = Robolectric.buildActivity(EditRecordActivity.class, intent).setup();
        EditRecordActivity activity = editor.get();
        List<Record> records = data.getRecordList(idTask);
        assertEquals(1, records.size());
        assertEquals(-150f, records.get(0).getBaseDepth(), 1e-4);
        assertEquals(-120f, records.get(0).getTopDepth(), 1e-4);

        ((SeekBar) TestSupport.showTab(activity, 0).findViewById(R.id.seekBarLithologyCoreHCLreaction)).setProgress(2);
        ((Spinner) activity.findViewById(R.id.spinnerLithologyCoreSorting)).setSelection(2);
        ((SeekBar) TestSupport.showTab(activity, 1).findViewById(R.id.seekBarBioturbarionFragmentStructures)).setProgress(3);
        // Each widget is looked up only after showTab brings its tab into view. The radio button
        // here is later stored as stacking pattern 5.
        TestSupport.showTab(activity, 2).findViewById(R.id.radioButtonStackingConstant).performClick();
        // Run, box id and total box number are typed as text and read back as the integers 4, 2
        // and 7.
        TestSupport.showTab(activity, 3);
        ((EditText) activity.findViewById(R.id.editTextCoreGeneralFormation)).setText("Kimmeridge");
        ((EditText) activity.findViewById(R.id.editTextCoreGeneralRun)).setText("4");
        ((EditText) activity.findViewById(R.id.editTextCoreGeneralBoxID)).setText("2");
        ((EditText) activity.findViewById(R.id.editTextCoreGeneralTotalBoxNumber)).setText("7");
        ((EditText) TestSupport.showTab(activity, 4).findViewById(R.id.editTextFragmentNotes)).setText("fine laminae");
        // Nothing presses a save action: the assertions below rely on the editor writing every
        // tab's values while the activity is being torn down.
        editor.pause().stop().destroy();

        Record saved = data.getRecord(records.get(0).getIdDB());
        assertEquals(2, saved.getHclReaction());
        assertEquals(2, saved.getSelection());
        assertEquals(3, saved.getBioturbation());
        assertEquals(5, saved.getStackingPattern());
        assertEquals("Kimmeridge", saved.getFormation());
        assertEquals(4, saved.getRun());
        assertEquals(2, saved.getBoxID());
        assertEquals(7, saved.getTotalBoxID());
        assertEquals("fine laminae", saved.getNotes());

        // The same pointer again lands inside the stored record: it loads, and no row is added.
        activity = Robolectric.buildActivity(EditRecordActivity.class, intent).setup().get();
        // Pointer -120 lies inside the stored record (-150 to -120), so the editor binds that
        // record and the list still holds one row.
        assertEquals(1, data.getRecordList(idTask).size());
        assertEquals(saved.getIdDB(), activity.getIdDbRecord());
        assertEquals("fine laminae",
                ((EditText) TestSupport.showTab(activity, 4).findViewById(R.id.editTextFragmentNotes)).getText().toString());
    }

    @Test
    public void rotationKeepsTheGpsTrackerThatLeavingStops() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        // An outcrop task; the GPS fix is simulated and fine location permission is granted before
        // the editor is built, so the GPS button on tab 3 can start updates.
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 20f, 0f);
        TestSupport.simulateGpsFix(42.1, -1.5, 812);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<EditRecordActivity> editor =
                Robolectric.buildActivity(EditRecordActivity.class, TestSupport.recordEditorIntent(idTask, 4f)).setup();
        TestSupport.showTab(editor.get(), 3).findViewById(R.id.buttonUpdateGPSOutcropMeasurements).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Configuration landscape = new Configuration(editor.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity through the controller, and the later destroy
        // acts on the new instance.
        editor.configurationChange(landscape);
        editor.pause().stop().destroy();

        // Only the state after leaving is asserted: no request may remain on the GPS provider.
        assertTrue(shadowOf(TestSupport.locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void rotationKeepsTheEditsOfTabsOutOfView() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        ActivityController<EditRecordActivity> editor =
                Robolectric.buildActivity(EditRecordActivity.class, TestSupport.recordEditorIntent(idTask, -120f)).setup();
        ((EditText) TestSupport.showTab(editor.get(), 4).findViewById(R.id.editTextFragmentNotes)).setText("fine laminae");
        // Switching back to tab 0 moves the notes tab out of view before the rotation.
        TestSupport.showTab(editor.get(), 0);

        Configuration landscape = new Configuration(editor.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        editor.configurationChange(landscape);
        editor.pause().stop().destroy();

        // After the configuration change editor.get() returns the recreated activity, whose record
        // id is used to read back the notes.
        assertEquals("fine laminae", data.getRecord(editor.get().getIdDbRecord()).getNotes());
    }
}
