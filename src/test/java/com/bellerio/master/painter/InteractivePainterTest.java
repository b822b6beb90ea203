package com.bellerio.master.painter;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.Texture;
import com.bellerio.master.TestSupport;
import com.bellerio.master.activities.GraphicExplorerActivity;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;

import gl.ShadowGLSurfaceView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The explorer's painter, run by libGDX on the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InteractivePainterTest {

    /**
     * Created in setUp and shared by the helpers and both tests.
     */
    private ActivityController<GraphicExplorerActivity> controller;

    @Before
    public void setUp() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(-5.5f);
        record.setTopDepth(-4.5f);
        record.setLithology1(5);
        record.setLithologyPercentage1(100);
        data.newRecord(record);
        Intent intent = new Intent().putExtra(GraphicExplorerActivity.MESSAGE_TASK_ID_DB, idTask);
        controller = Robolectric.buildActivity(GraphicExplorerActivity.class, intent).setup().visible();
        assertTrue(glShadow().awaitFramesDrawn(3, 10000));
    }

    @After
    public void tearDown() {
        ShadowGLSurfaceView.stopAllGlThreads();
    }

    private ShadowGLSurfaceView glShadow() {
        return Shadow.extract(TestSupport.glSurfaceView(controller.get()));
    }

    private static InteractivePainter painter() throws Exception {
        Field field = GraphicExplorerActivity.class.getDeclaredField("interactivePainter");
        field.setAccessible(true);
        // The field is static, so it is read with a null target.
        return (InteractivePainter) field.get(null);
    }

    private static Object restOfObjects(Painter painter) throws Exception {
        // getDeclaredField does not search superclasses, so the list must be looked up on Painter,
        // where it is declared, not on InteractivePainter.
        Field field = Painter.class.getDeclaredField("restOfObjectsList");
        field.setAccessible(true);
        return field.get(painter);
    }

    /** Sends one touch event with the given pointers to the libGDX view and lets the GL thread handle it. */
    private void touch(int action, float x, float... ys) throws Exception {
        // The event's down time and event time are both set to now.
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ys.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ys.length];
        for (int i = 0; i < ys.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer i is placed 40 px to the right of pointer 0, at x, x+40, x+80, each at its
            // own y.
            coords[i].x = x + 40 * i;
            coords[i].y = ys[i];
        }
        TestSupport.glSurfaceView(controller.get()).dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, ys.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
        // Waiting three frames past the current count makes sure the GL thread has handled this
        // event before the test goes on.
        assertTrue(glShadow().awaitFramesDrawn(glShadow().getFramesDrawn() + 3, 10000));
    }

    private static int pointer(int action, int index) {
        // The pointer index goes into the action's index bits: with index 2, ACTION_POINTER_DOWN
        // (5) becomes 5 | (2 << 8) = 517.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void resumeReleasesTheFontsOfThePausedViewAndTheNextPauseStopsItsRefresher() throws Exception {
        Texture font = painter().getBaseFont().getRegion().getTexture();
        // A non-zero handle means the font texture exists on the GL side.
        assertNotEquals(0, font.getTextureObjectHandle());
        controller.pause();
        controller.resume();
        assertTrue(glShadow().awaitFramesDrawn(glShadow().getFramesDrawn() + 3, 10000));
        // After resume the painter uses a new font texture, and the old one's handle is 0, so it
        // was released.
        assertNotSame(font, painter().getBaseFont().getRegion().getTexture());
        assertEquals(0, font.getTextureObjectHandle());
        Field field = InteractivePainter.class.getDeclaredField("dataRefresherThread");
        field.setAccessible(true);
        // This is the refresher thread of the painter that resumed, read after the resume.
        Thread refresher = (Thread) field.get(painter());
        controller.pause();
        // Waits at most 2000 ms and returns as soon as the refresher ends.
        refresher.join(2000);
        assertFalse(refresher.isAlive());
        assertTrue(ShadowGLSurfaceView.getGlThreadErrors().isEmpty());
    }

    @Test
    public void dragAfterAThreeFingerTouchLoadsTheNewDepthRange() throws Exception {
        // The screen height in pixels is used to place the drag below as fractions of it.
        float h = painter().getHeightPixels();
        touch(MotionEvent.ACTION_DOWN, 200, 100);
        // Three pointers go down one after another at the same spot, then lift in reverse order,
        // then the last pointer goes up.
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 200, 100, 100);
        touch(pointer(MotionEvent.ACTION_POINTER_DOWN, 2), 200, 100, 100, 100);
        touch(pointer(MotionEvent.ACTION_POINTER_UP, 2), 200, 100, 100, 100);
        touch(pointer(MotionEvent.ACTION_POINTER_UP, 1), 200, 100, 100);
        touch(MotionEvent.ACTION_UP, 200, 100);

        // Keeps the current list object, so the check below can test identity instead of content.
        Object loaded = restOfObjects(painter());
        // The drag runs from 95% to 5% of the height, a move of 90% of the view.
        touch(MotionEvent.ACTION_DOWN, 200, h * 0.95f);
        touch(MotionEvent.ACTION_MOVE, 200, h * 0.05f);
        touch(MotionEvent.ACTION_UP, 200, h * 0.05f);
        // A different list object after the drag means objects for a new depth range were loaded.
        assertNotSame(loaded, restOfObjects(painter()));
        assertTrue(ShadowGLSurfaceView.getGlThreadErrors().isEmpty());
    }
}
