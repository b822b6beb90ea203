/*
 * Robolectric test of app start-up: the launcher makes the storage folder, hands over to the task
 * browser, and the browser shows stored tasks as cards. Two tasks are seeded in a fresh database.
 * The launcher is set up and the main looper is advanced. The test then follows the Intent the
 * launcher started into a new browser, lays out the browser's list so it binds rows, and reads
 * each card's name and type label.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherHandsOverToTaskBrowserWhichListsStoredTasks() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        // The type argument decides the card's label: 1 shows as outcrop and 0 as core, as the two
        // assertCard calls at the end check.
        TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);

        // setup() runs create, start and resume, so the storage folder checked on the next line
        // must already exist by then.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "BelleRio").isDirectory());
        // Runs the main looper's tasks due within the next 500 ms; the hand-over to the browser is
        // only seen as a started Intent after this.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TaskBrowser.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The browser is built from the launcher's own Intent, so any extras the launcher adds
        // reach it as on a device.
        TaskBrowser browser = Robolectric.buildActivity(TaskBrowser.class, next).setup().get();
        assertEquals(browser.getString(R.string.title_activity_task_browser),
                ((TextView) browser.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView cards = browser.findViewById(R.id.recycler_view_new_task);
        // Robolectric does not lay out views by itself; without this measure and layout the list
        // binds no rows and getChildCount would be 0.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1080, 1920);
        // The order is checked too: the outcrop task seeded first is the first card.
        assertEquals(2, cards.getChildCount());
        assertCard(cards.getChildAt(0), "Cliff section", browser.getString(R.string.outcrop));
        assertCard(cards.getChildAt(1), "Well core", browser.getString(R.string.core));
    }

    /**
     * Reads the name and type labels from a bound card's own views.
     */
    private static void assertCard(View card, String name, String type) {
        assertEquals(name, ((TextView) card.findViewById(R.id.textViewTaskMainName)).getText().toString());
        assertEquals(type, ((TextView) card.findViewById(R.id.textViewTaskType)).getText().toString());
    }
}
