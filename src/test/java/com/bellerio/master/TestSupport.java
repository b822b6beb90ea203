package com.bellerio.master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Bound;
import com.bellerio.master.model.Task;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up for the tests: a fresh copy of the packaged database for each test, and tasks
 * stored the way the task managers store them.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The helper is a singleton; Robolectric gives each test a new application and a new data
     * folder, so the instance of the previous test is dropped and the asset is copied again.
     */
    public static AndroidDatabaseHelper freshDatabase() throws Exception {
        Field instance = AndroidDatabaseHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return AndroidDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDB();
    }

    /**
     * Stores a task (type 0 core, 1 outcrop) and its bound, as TaskOutcropManager and
     * TaskCoreManager do.
     */
    public static long newTask(AndroidDatabaseHelper data, int type, String longName, String shortName,
                               float top, float base) {
        Task task = new Task();
        task.setType(type);
        task.setLongName(longName);
        task.setShortName(shortName);
        task.setLastKnownDepth(top);
        long idTask = data.newTask(task);
        Bound bound = new Bound();
        bound.setIdDBTask(idTask);
        bound.setTop(top);
        bound.setBase(base);
        data.newBound(bound);
        return idTask;
    }

    /**
     * The Intent with which the explorer opens the record editor at a pointer depth.
     */
    public static Intent recordEditorIntent(long idTask, float pointerDepth) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRecordActivity.class);
        intent.putExtra(EditRecordActivity.MESSAGE_TASK_ID_DB, idTask);
        intent.putExtra(EditRecordActivity.MESSAGE_POINTER_DEPTH, pointerDepth);
        return intent;
    }

    public static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Switches GPS on and hands it a fix of accuracy 4, as the device would. */
    public static void simulateGpsFix(double latitude, double longitude, double altitude) {
        LocationManager manager = locationManager();
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAltitude(altitude);
        fix.setAccuracy(4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Shows one tab of the record editor, so that its fragment builds its view.
     */
    public static EditRecordActivity showTab(EditRecordActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.pager_edit_bed)).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * The libGDX view of a screen that holds a libGDX fragment.
     */
    public static GLSurfaceView glSurfaceView(Activity activity) {
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    private static GLSurfaceView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof GLSurfaceView)
                return (GLSurfaceView) child;
            if (child instanceof ViewGroup) {
                GLSurfaceView found = find((ViewGroup) child);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
