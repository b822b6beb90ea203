/*
 * Checks the screen that copies the app database to external storage and back. The first test
 * answers the startup permission request, exports, checks the copy, adds a task, then imports and
 * confirms through a dialog, expecting the exported state to come back. The second test imports
 * with no backup present and expects a warning toast and an untouched database. Each test starts
 * from a fresh packaged database.
 */
package com.bellerio.master.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataSynchronizationActivityTest {

    /**
     * Nothing in the program opens this screen, so the run begins with an explicit Intent. The
     * BelleRio folder is the one the launcher makes.
     */
    @Test
    public void exportCopiesDatabaseOutAndImportCopiesItBack() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        TestSupport.newTask(data, 1, "North cliff", "NC", 10f, 0f);
        // The export is expected to land in this folder, so it is created first.
        new File(Environment.getExternalStorageDirectory(), "BelleRio").mkdirs();

        DataSynchronizationActivity screen =
                Robolectric.buildActivity(DataSynchronizationActivity.class).setup().get();
        // The screen asks for storage permission while starting; the test checks it asks for
        // exactly that one permission.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        // Robolectric shows no permission dialog, so the grant is recorded and the result callback
        // is called by hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        screen.findViewById(R.id.imageButtonExportDatabase).performClick();
        // The export is checked right after the click, so it must finish synchronously.
        File backup = new File(Environment.getExternalStorageDirectory(), "BelleRio/database.db");
        assertTrue(backup.isFile());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Only North cliff exists at export time, so the copied task table holds one row.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(copy, "task"));
        copy.close();

        // A second task is added after the export so that a real import can be seen to drop it
        // again.
        TestSupport.newTask(data, 1, "South cliff", "SC", 10f, 0f);
        screen.findViewById(R.id.imageButtonImportDatabase).performClick();
        // Runs queued main-thread work so that the confirmation dialog is shown before its button
        // is pressed.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // One task, North cliff, means the database was replaced by the backup, not merged with
        // it.
        assertEquals(1, data.getTaskList().size());
        assertEquals("North cliff", data.getTaskList().get(0).getLongName());
    }

    @Test
    public void importWithoutBackupKeepsTheDatabase() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        TestSupport.newTask(data, 1, "North cliff", "NC", 10f, 0f);
        // Granted before the screen starts, and no BelleRio folder is made, so no backup file
        // exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DataSynchronizationActivity screen =
                Robolectric.buildActivity(DataSynchronizationActivity.class).setup().get();

        screen.findViewById(R.id.imageButtonImportDatabase).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // startsWith allows more text after the message, such as a reason appended to it.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(screen.getString(R.string.database_not_imported)));
        // The live database file still has content, so a failed import did not truncate it.
        assertTrue(new File(data.getDBPathInPhone()).length() > 0);
        assertEquals("North cliff", data.getTaskList().get(0).getLongName());
    }
}
