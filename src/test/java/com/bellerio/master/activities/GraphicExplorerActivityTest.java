/*
 * Robolectric tests for the graphic explorer, which draws a task's log on a GLSurfaceView with a
 * render thread. setUp stores a task with its pointer at depth -5 and its header shown, plus two
 * lithology records, one sample and one detail picture. open() launches the explorer and waits for
 * drawn frames. Helpers read private painter fields by reflection, inject multi-pointer touch
 * events, and drive the drawer and dialogs. The tests cover what is drawn, drag and pinch, long
 * presses, menu actions, files written to external storage, GPS extras and drawer navigation.
 * tearDown stops the GL threads after each test.
 */
package com.bellerio.master.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.actors.GameHeader;
import com.bellerio.master.actors.GameLithology;
import com.bellerio.master.actors.GamePictureDetail;
import com.bellerio.master.actors.GameSample;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;
import com.bellerio.master.model.Task;
import com.bellerio.master.painter.InteractivePainter;
import com.bellerio.master.painter.Painter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gl.ShadowGLSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GraphicExplorerActivityTest {

    private AndroidDatabaseHelper data;
    private long idTask;
    /**
     * Id of the record spanning -5.5 to -4.5, which contains the pointer depth -5 and so is the
     * one the delete action must target.
     */
    private long idRecordAtPointer;
    private GraphicExplorerActivity explorer;

    @Before
    public void setUp() throws Exception {
        data = TestSupport.freshDatabase();
        idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        Task task = data.getTask(idTask);
        // The explorer places its pointer at this depth, which is why later tests expect -5 in
        // intents and on new rows.
        task.setLastKnownDepth(-5f);
        // Turning the header on is what makes the painter's header a GameHeader in the first test.
        task.setShowHeader(1);
        data.updateTask(task);
        idRecordAtPointer = newRecord(-5.5f, -4.5f, 5);
        // A second record just above the first, so the log holds two lithology actors.
        newRecord(-4.5f, -4.2f, 12);
        Sample sample = new Sample();
        sample.setIdDBTask(idTask);
        sample.setDepth(-5.2f);
        data.newSample(sample);
        Picture picture = new Picture();
        picture.setIdDBTask(idTask);
        picture.setPictureType(2);
        picture.setLocationType(1);
        picture.setDepthDetail(-4.8f);
        data.newPicture(picture);
    }

    @After
    public void tearDown() {
        // Render threads started by the shadow GL view would otherwise keep running after the test
        // ends.
        ShadowGLSurfaceView.stopAllGlThreads();
    }

    /**
     * Stores a record for the task with a single lithology covering 100 percent of the interval.
     */
    private long newRecord(float base, float top, int lithology) {
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(base);
        record.setTopDepth(top);
        record.setLithology1(lithology);
        record.setLithologyPercentage1(100);
        return data.newRecord(record);
    }

    private void open() throws Exception {
        Intent intent = new Intent().putExtra(GraphicExplorerActivity.MESSAGE_TASK_ID_DB, idTask);
        explorer = Robolectric.buildActivity(GraphicExplorerActivity.class, intent).setup().visible().get();
        // At least three drawn frames within ten seconds means the render thread has built the
        // painter before any test reads it.
        assertTrue(glShadow().awaitFramesDrawn(3, 10000));
        // The location permission request of an outcrop comes first.
        while (shadowOf(explorer).getNextStartedActivity() != null) ;
    }

    private GLSurfaceView glView() {
        return TestSupport.glSurfaceView(explorer);
    }

    private ShadowGLSurfaceView glShadow() {
        return Shadow.extract(glView());
    }

    /**
     * Reads a private field by reflection; a null target works only for static fields, as
     * painter() relies on.
     */
    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private InteractivePainter painter() throws Exception {
        return (InteractivePainter) field(GraphicExplorerActivity.class, null, "interactivePainter");
    }

    /** Sends touch events to the libGDX view and lets the GL thread handle them. */
    private void touch(int action, float[]... pointers) throws Exception {
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][0];
            coords[i].y = pointers[i][1];
        }
        glView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, pointers.length, properties, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0));
        // Touch input is handled on the render thread, so three more frames must be drawn within
        // ten seconds before painter state is read.
        long frames = glShadow().getFramesDrawn();
        assertTrue(glShadow().awaitFramesDrawn(frames + 3, 10000));
    }

    private Intent longPressAt(float x) throws Exception {
        // Pressing at mid-height keeps only x as the variable that picks what is under the finger.
        float y = painter().getHeightPixels() / 2f;
        touch(MotionEvent.ACTION_DOWN, new float[]{x, y});
        // Holding for 1.5 seconds before lifting makes the press long rather than a tap.
        Thread.sleep(1500);
        touch(MotionEvent.ACTION_UP, new float[]{x, y});
        // Null if the long press started nothing.
        return shadowOf(explorer).getNextStartedActivity();
    }

    /**
     * Fires a drawer item, runs what it posted, and returns the activity it started, or null if it
     * started none.
     */
    private Intent navigate(int id) {
        NavigationView navigation = explorer.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
        return shadowOf(explorer).getNextStartedActivity();
    }

    private void chooseItem(int position) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is built from the adapter so performItemClick gets a real view for that
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logViewShowsHeaderRulerRecordsSamplesAndPicturesOfTheTask() throws Exception {
        open();
        InteractivePainter painter = painter();
        assertEquals(-5f, painter.getPointerDepth(), 0.001f);
        // The painter keeps its state in private fields of Painter, so they are read by reflection
        // rather than through accessors.
        assertTrue(field(Painter.class, painter, "header") instanceof GameHeader);
        assertNotNull(field(Painter.class, painter, "ruler"));
        int lithologies = 0, samples = 0, pictures = 0;
        // Setup stored two records, one sample and one picture, so the counts by actor type must
        // be 2, 1 and 1.
        for (Object item : (List<?>) field(Painter.class, painter, "restOfObjectsList")) {
            if (item instanceof GameLithology) lithologies++;
            if (item instanceof GameSample) samples++;
            if (item instanceof GamePictureDetail) pictures++;
        }
        assertEquals(2, lithologies);
        assertEquals(1, samples);
        assertEquals(1, pictures);
        assertTrue(ShadowGLSurfaceView.getGlThreadErrors().isEmpty());
    }

    @Test
    public void dragMovesThePointerDepthAndPinchChangesTheScale() throws Exception {
        open();
        InteractivePainter painter = painter();
        touch(MotionEvent.ACTION_DOWN, new float[]{200, 300});
        // Dragging one finger up by 100 pixels must move the pointer off its starting depth of -5.
        touch(MotionEvent.ACTION_MOVE, new float[]{200, 200});
        touch(MotionEvent.ACTION_UP, new float[]{200, 200});
        assertNotEquals(-5f, painter.getPointerDepth(), 0.01f);

        float scale = painter.getScaleRuler();
        touch(MotionEvent.ACTION_DOWN, new float[]{200, 150});
        // The second finger goes down at index 1; the action code carries that index in its
        // pointer-index bits.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{200, 150}, new float[]{200, 250});
        for (int step = 1; step <= 5; step++)
            touch(MotionEvent.ACTION_MOVE, new float[]{200, 150 - 20 * step}, new float[]{200, 250 + 20 * step});
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[]{200, 50}, new float[]{200, 350});
        touch(MotionEvent.ACTION_UP, new float[]{200, 50});
        assertTrue(painter.getScaleRuler() > scale);
        assertTrue(ShadowGLSurfaceView.getGlThreadErrors().isEmpty());
    }

    @Test
    public void longPressOpensTheRecordEditorOrTheClosestSampleOrPicture() throws Exception {
        open();
        int width = painter().getWidthPixels();
        // A press at 60 percent of the width opens the record editor with the task id and the
        // pointer depth.
        Intent record = longPressAt(width * 0.6f);
        assertEquals(EditRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(idTask, record.getLongExtra(EditRecordActivity.MESSAGE_TASK_ID_DB, -1));
        assertEquals(-5f, record.getFloatExtra(EditRecordActivity.MESSAGE_POINTER_DEPTH, 0), 0.001f);

        // Presses at 15 and then 5 percent of the width must open the editor of the only sample
        // and of the only picture.
        Intent sample = longPressAt(width * 0.15f);
        assertEquals(EditSampleActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals(data.getSampleList(idTask).get(0).getIdDB(), sample.getLongExtra(EditSampleActivity.MESSAGE_SAMPLE_ID_DB, -1));

        Intent picture = longPressAt(width * 0.05f);
        assertEquals(EditPictureActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(data.getPicturesList(idTask).get(0).getIdDB(), picture.getLongExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, -1));
    }

    @Test
    public void menuDeletesTheRecordAtThePointerAndAddsASample() throws Exception {
        open();
        shadowOf(explorer).clickMenuItem(R.id.action_delete);
        Intent delete = shadowOf(explorer).getNextStartedActivity();
        assertEquals(DeleteRecord.class.getName(), delete.getComponent().getClassName());
        // The delete screen gets the record containing the pointer depth.
        assertEquals(idRecordAtPointer, delete.getLongExtra(DeleteRecord.MESSAGE_RECORD_ID_DB, -1));

        shadowOf(explorer).clickMenuItem(R.id.action_sample);
        Intent edit = shadowOf(explorer).getNextStartedActivity();
        ArrayList<Sample> samples = data.getSampleList(idTask);
        assertEquals(2, samples.size());
        // The new sample is picked out by its depth of -5 because the test does not rely on list
        // order.
        Sample added = samples.get(0).getDepth() == -5f ? samples.get(0) : samples.get(1);
        assertEquals(-5f, added.getDepth(), 0.001f);
        // The new sample's name is the task's short name followed by the depth.
        assertEquals("CS-5.0", added.getName());
        assertEquals(EditSampleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(added.getIdDB(), edit.getLongExtra(EditSampleActivity.MESSAGE_SAMPLE_ID_DB, -1));
    }

    @Test
    public void menuPictureFromTheCameraOrExternalStoresARowAndOpensTheEditor() throws Exception {
        // Both permissions are granted up front so the camera choice goes straight to the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        open();
        shadowOf(explorer).clickMenuItem(R.id.action_picture);
        // List item 0 is the camera choice and item 1 is the external choice.
        chooseItem(0);
        Intent camera = shadowOf(explorer).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = new File(Environment.getExternalStorageDirectory(), "BelleRio/CS/detail_pictures/-5.0.jpg");
        assertEquals(file.getAbsolutePath(), ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The output folder must already exist when the capture intent is sent.
        assertTrue(file.getParentFile().isDirectory());

        shadowOf(explorer).receiveResult(camera, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // Index 0 is the setup picture, so the camera result is the second row; its location is
        // stored relative to external storage.
        Picture taken = data.getPicturesList(idTask).get(1);
        assertEquals("/BelleRio/CS/detail_pictures/-5.0.jpg", taken.getAndroidLocation());
        assertEquals(-5f, taken.getDepthDetail(), 0.001f);
        // Confirming the dialog shown after the capture opens the editor for the new picture.
        clickYes();
        Intent editor = shadowOf(explorer).getNextStartedActivity();
        assertEquals(taken.getIdDB(), editor.getLongExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, -1));

        shadowOf(explorer).clickMenuItem(R.id.action_picture);
        chooseItem(1);
        // The external choice stores a third row with location type 3 and base depth -5, and the
        // test opens its editor without confirming any dialog.
        Picture external = data.getPicturesList(idTask).get(2);
        assertEquals(3, external.getLocationType());
        assertEquals(-5f, external.getDepthBase(), 0.001f);
        Intent externalEditor = shadowOf(explorer).getNextStartedActivity();
        assertEquals(EditPictureActivity.class.getName(), externalEditor.getComponent().getClassName());
        assertEquals(external.getIdDB(), externalEditor.getLongExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, -1));
    }

    @Test
    public void menuScreenshotWritesAPngOfTheView() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        shadowOf(explorer).clickMenuItem(R.id.action_screenShot);
        String toast = ShadowToast.getTextOfLatestToast();
        // The saved file's name is whatever follows the last slash in the toast text.
        String name = toast.substring(toast.lastIndexOf('/') + 1);
        // Three more frames are awaited before the file is checked, so work queued for the render
        // thread has run.
        assertTrue(glShadow().awaitFramesDrawn(glShadow().getFramesDrawn() + 3, 10000));
        File png = new File(Environment.getExternalStorageDirectory(), "BelleRio/CS/screen_images/" + name);
        assertTrue(png.getPath(), png.isFile());
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(png.getPath());
        // The image must have the same pixel size as the drawn view.
        assertEquals(painter().getWidthPixels(), bitmap.getWidth());
        assertEquals(painter().getHeightPixels(), bitmap.getHeight());
    }

    @Test
    public void floatingButtonOpensTheRecordEditorWithTheLocationForAnOutcrop() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fix values are checked against the intent extras below.
        TestSupport.simulateGpsFix(42.5, -1.25, 830);
        // With the record at the pointer removed, the pointer depth of -5 lies in no record.
        data.deleteRecord(idRecordAtPointer);
        open();
        explorer.findViewById(R.id.fab_graphic_explorer).performClick();
        Intent intent = shadowOf(explorer).getNextStartedActivity();
        assertEquals(EditRecordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(idTask, intent.getLongExtra(EditRecordActivity.MESSAGE_TASK_ID_DB, -1));
        assertEquals(-5f, intent.getFloatExtra(EditRecordActivity.MESSAGE_POINTER_DEPTH, 0), 0.001f);
        assertEquals(42.5, intent.getDoubleExtra(EditRecordActivity.GPS_LATITUDE, 0), 1e-9);
        assertEquals(-1.25, intent.getDoubleExtra(EditRecordActivity.GPS_LONGITUDE, 0), 1e-9);
        assertEquals(830, intent.getDoubleExtra(EditRecordActivity.GPS_ALTITUDE, 0), 1e-9);
        // The expected accuracy of 4 is not among the values passed to simulateGpsFix above.
        assertEquals(4, intent.getDoubleExtra(EditRecordActivity.GPS_ACCURACY, 0), 1e-9);
    }

    @Test
    public void gpsDialogOpensTheLocationSettingsOnceForTheResult() throws Exception {
        LocationManager locations = TestSupport.locationManager();
        // With both location providers off, the explorer shows its GPS dialog as soon as it opens.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        clickYes();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(explorer).getNextStartedActivity().getAction());
        // The settings screen must be started exactly once; the next lookup for a started activity
        // must find none.
        assertNull(shadowOf(explorer).getNextStartedActivity());
        // The for-result record of that same start must carry request code 101.
        assertEquals(101, shadowOf(explorer).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void drawerOpensTheTaskScreensAndKeepsTheImportGate() throws Exception {
        open();
        assertEquals(EditPictureListActivity.class.getName(), navigate(R.id.nav_edit_pictures_graphic_explorer).getComponent().getClassName());
        assertEquals(EditSampleListActivity.class.getName(), navigate(R.id.nav_edit_samples_graphic_explorer).getComponent().getClassName());
        Intent settings = navigate(R.id.nav_view_settings_graphic_explorer);
        assertEquals(ViewPreferencesActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(idTask, settings.getLongExtra(ViewPreferencesActivity.MESSAGE_TASK_ID_DB, -1));
        Intent properties = navigate(R.id.nav_properties_graphic_explorer);
        assertEquals(TaskOutcropManager.class.getName(), properties.getComponent().getClassName());
        assertEquals(2, properties.getIntExtra(TaskOutcropManager.MESSAGE_OPERATION_MODE, -1));
        // Import starts nothing and shows a dialog titled with the feature-not-available string
        // instead.
        assertNull(navigate(R.id.nav_import_pictures_graphic_explorer));
        AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(explorer.getString(R.string.feature_not_available),
                ((TextView) gate.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        Intent export = navigate(R.id.nav_export_graphic_explorer);
        assertEquals(ExportTaskActivity.class.getName(), export.getComponent().getClassName());
        assertEquals(idTask, export.getLongExtra(ExportTaskActivity.MESSAGE_TASK_ID_DB, -1));
        // Export is checked last because it leaves the explorer finishing.
        assertTrue(explorer.isFinishing());
    }

    @Test
    public void twoCameraPicturesAtTheSameDepthKeepTheirOwnFiles() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        open();
        for (int shot = 1; shot <= 2; shot++) {
            shadowOf(explorer).clickMenuItem(R.id.action_picture);
            chooseItem(0);
            Intent camera = shadowOf(explorer).getNextStartedActivity();
            File output = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            // One distinct byte per shot lets the test tell the two files apart afterwards.
            java.nio.file.Files.write(output.toPath(), new byte[]{(byte) shot}); // as the camera app would
            shadowOf(explorer).receiveResult(camera, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
        }
        // Rows 1 and 2 are the two shots, after the picture stored in setUp.
        List<Picture> taken = data.getPicturesList(idTask).subList(1, 3);
        for (int shot = 1; shot <= 2; shot++) {
            File file = new File(Environment.getExternalStorageDirectory(), taken.get(shot - 1).getAndroidLocation());
            // Each row's file must still hold its own byte, so the second shot at the same depth
            // did not overwrite the first file.
            assertEquals(shot, java.nio.file.Files.readAllBytes(file.toPath())[0]);
        }
    }
}
