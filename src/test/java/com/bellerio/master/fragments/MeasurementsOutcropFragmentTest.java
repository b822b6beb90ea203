/*
 * Tests the GPS update button on the outcrop measurements tab. outcropEditorOnMeasurements creates
 * a new database and an outcrop task, sets up a simulated fix and opens the editor with location
 * extras, the way the explorer opens it. It then shows tab 3 and leaves the database in the shared
 * data field. One test grants the permission first and confirms the update dialog. The other
 * starts without permission, answers the location request between pause and resume, and expects
 * the same fix. assertFix checks latitude, longitude, height and precision against the simulated
 * fix.
 */
package com.bellerio.master.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeasurementsOutcropFragmentTest {

    /**
     * Set by outcropEditorOnMeasurements, so each test calls that before it reads records.
     */
    private AndroidDatabaseHelper data;

    @Test
    public void updatedGpsLocationIsStoredOnTheOutcropRecord() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<EditRecordActivity> editor = outcropEditorOnMeasurements();
        long idRecord = editor.get().getIdDbRecord();
        // The explorer's location extras are stored on the new record.
        assertEquals(40.5f, data.getRecord(idRecord).getGpsLatitude(), 1e-4);
        // The altitude extra of 650 is stored as the record's GPS height.
        assertEquals(650f, data.getRecord(idRecord).getGpsHeight(), 1e-4);

        editor.get().findViewById(R.id.buttonUpdateGPSOutcropMeasurements).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the location update run before the editor is torn down and
        // saves.
        ShadowLooper.idleMainLooper();
        editor.pause().stop().destroy();

        // The values now come from the simulated fix and have replaced the ones from the extras.
        assertFix(data.getRecord(idRecord));
    }

    @Test
    public void withoutPermissionTheTapAsksForItAndTheGrantedLocationIsStored() throws Exception {
        ActivityController<EditRecordActivity> editor = outcropEditorOnMeasurements();
        long idRecord = editor.get().getIdDbRecord();
        // Without the permission, the location extras are not stored, and latitude stays 0.
        assertEquals(0f, data.getRecord(idRecord).getGpsLatitude(), 1e-4);

        editor.get().findViewById(R.id.buttonUpdateGPSOutcropMeasurements).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(editor.get()).getLastRequestedPermission();
        // The tap asks for fine location as the first permission of its request.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // As on a device: the request pauses the screen, and the answer comes before it resumes.
        editor.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The result is passed back with the request's own code and permission list, and a single
        // GRANTED entry.
        editor.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        editor.resume();
        // After resuming, idling the looper runs the location update that the grant started.
        ShadowLooper.idleMainLooper();
        editor.pause().stop().destroy();

        assertFix(data.getRecord(idRecord));
    }

    /** An outcrop editor opened as the explorer opens it, on its measurements tab, with a GPS fix waiting. */
    private ActivityController<EditRecordActivity> outcropEditorOnMeasurements() throws Exception {
        data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 20f, 0f);
        // The fix is set up before the editor opens, so it is already available when an update is
        // requested.
        TestSupport.simulateGpsFix(42.12345, -1.5, 812);

        Intent intent = TestSupport.recordEditorIntent(idTask, 4f);
        intent.putExtra(EditRecordActivity.GPS_LATITUDE, 40.5);
        intent.putExtra(EditRecordActivity.GPS_LONGITUDE, -3.25);
        intent.putExtra(EditRecordActivity.GPS_ALTITUDE, 650.0);
        intent.putExtra(EditRecordActivity.GPS_ACCURACY, 8.0);
        ActivityController<EditRecordActivity> editor = Robolectric.buildActivity(EditRecordActivity.class, intent).setup();
        ((ViewPager) editor.get().findViewById(R.id.pager_edit_bed)).setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void assertFix(Record saved) {
        assertEquals(42.12345f, saved.getGpsLatitude(), 1e-4);
        assertEquals(-1.5f, saved.getGpsLongitude(), 1e-4);
        assertEquals(812f, saved.getGpsHeight(), 1e-4);
        assertEquals(4f, saved.getGpsPrecision(), 1e-4);
    }
}
