/*
 * Exercises two ways the database helper refills its catalog under Robolectric: rebuilding the
 * tables after a task exists, and starting again after the first copy failed. The first test
 * expects the rebuild to leave no tasks and 46 lithology entries. The second first starts the
 * helper with a context whose resources carry an empty AssetManager and opens it. It then starts a
 * new helper on the real application and expects the same 46 entries. Each start clears the static
 * mInstance by reflection, so getInstance builds a new helper from the context it is given.
 */
package com.bellerio.master.data;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bellerio.master.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AndroidDatabaseHelperTest {

    @Test
    public void regeneratedTablesHoldThePackagedCatalogAgain() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        TestSupport.newTask(data, 1, "Cliff A", "CA", 0f, -10f);

        data.regenerateTables();

        assertEquals(0, data.getTaskList().size());
        assertEquals(46, data.getLithologyList().size());
    }

    /** The first copy fails (here the asset cannot be opened); the next start copies it. */
    @Test
    public void aFailedFirstCopyIsMadeAgainAtTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Resources resources = app.getResources();
        // An AssetManager created by reflection is not loaded with the app's assets, so any asset
        // the helper opens through these resources is not found.
        Resources noAssets = new Resources(AssetManager.class.newInstance(),
                resources.getDisplayMetrics(), resources.getConfiguration());
        Context failing = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                // Returning the wrapper itself means a lookup of the application context still
                // reaches the empty resources instead of the real application.
                return this;
            }

            @Override
            public Resources getResources() {
                return noAssets;
            }
        };
        AndroidDatabaseHelper failed = start(failing);
        // Opening the database is what runs the first-start copy; closing it releases the file
        // before the singleton is replaced.
        failed.getReadableDatabase();
        failed.close();

        assertEquals(46, start(app).getLithologyList().size());
    }

    private static AndroidDatabaseHelper start(Context context) throws Exception {
        Field instance = AndroidDatabaseHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The field is static, so the target is null; with it cleared, the next getInstance call
        // builds a new helper.
        instance.set(null, null);
        return AndroidDatabaseHelper.getInstance(context);
    }
}
