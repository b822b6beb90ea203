package com.bellerio.master.painter;

import android.content.Intent;

import com.bellerio.master.TestSupport;
import com.bellerio.master.activities.BelleRioReportActivity;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;

import gl.ShadowGLSurfaceView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The report's page painter, run by libGDX on the GL stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImageGeneratorPainterTest {

    @After
    public void tearDown() {
        ShadowGLSurfaceView.stopAllGlThreads();
    }

    /**
     * The target is null for static fields, as in the read of the painter below.
     */
    private static Object field(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void leavingTheReportBeforeTheTopStopsThePageWorker() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff A", "CA", 12.5f, 5f);
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(5f);
        record.setTopDepth(12.5f);
        record.setLithology1(2);
        data.newRecord(record);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BelleRioReportActivity.class)
                .putExtra(BelleRioReportActivity.MESSAGE_TASK_ID_DB, idTask)
                .putExtra(BelleRioReportActivity.MESSAGE_SCALE, 50);
        ActivityController<BelleRioReportActivity> controller =
                Robolectric.buildActivity(BelleRioReportActivity.class, intent).setup();
        ShadowGLSurfaceView gl = Shadow.extract(TestSupport.glSurfaceView(controller.get()));
        // Three frames drawn within 10000 ms show the GL thread is rendering before the painter is
        // inspected.
        assertTrue(gl.awaitFramesDrawn(3, 10000));
        Object painter = field(BelleRioReportActivity.class, null, "imageGeneratorPainter");
        Thread worker = (Thread) field(ImageGeneratorPainter.class, painter, "dataExporterThread");
        // The worker is still alive here, so the test really leaves the report before the page
        // work is done.
        assertTrue(worker.isAlive());

        // Back: the activity finishes, so libGDX disposes the painter as the fragment pauses.
        controller.get().finish();
        controller.pause();
        // Waits at most 5000 ms and returns as soon as the worker ends.
        worker.join(5000);
        assertFalse(worker.isAlive());
        // Exceptions thrown on GL threads are collected; an empty list means stopping the worker
        // during rendering raised none.
        assertTrue(ShadowGLSurfaceView.getGlThreadErrors().isEmpty());
    }
}
