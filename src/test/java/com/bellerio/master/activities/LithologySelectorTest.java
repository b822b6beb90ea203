/*
 * Tests that a lithology chosen in the selector is written into the record the editor opened. A
 * core task's record editor is set up and its first lithology button is pressed. The started
 * Intent opens the selector, and the card whose label matches the wanted name is clicked on the
 * carbonates tab. The test then brings the editor back and checks its label. It finally destroys
 * the editor and reads the record again, to check the chosen lithology and the granulometric base
 * that goes with it.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Lithology;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LithologySelectorTest {

    @Test
    public void chosenLithologyGoesIntoTheSlotOfTheRecord() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        // -120 lies between the task's two seeded values, -100 and -150.
        Intent intent = TestSupport.recordEditorIntent(idTask, -120f);
        ActivityController<EditRecordActivity> editor = Robolectric.buildActivity(EditRecordActivity.class, intent).setup();
        // The editor has a record id once setup ends; every later database read goes through it.
        long idRecord = editor.get().getIdDbRecord();

        editor.get().findViewById(R.id.imageButtonLithology1).performClick();
        Intent next = shadowOf(editor.get()).getNextStartedActivity();
        // Pausing and stopping the editor mirrors it going behind the selector; restart().resume()
        // later brings it back in front.
        editor.pause().stop();
        LithologySelector selector = Robolectric.buildActivity(LithologySelector.class, next).setup().get();
        // Tab 2 lists the carbonates; lithology 12 is lime mudstone.
        String name = selector.getResources().getStringArray(R.array.lithology_name_list)[12];
        RecyclerView grid = page(selector, 2);
        // Clicks the icon of each card whose label matches; if none matches, nothing is clicked
        // and the isFinishing check fails.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (name.equals(((TextView) card.findViewById(R.id.textViewLithogy)).getText().toString()))
                card.findViewById(R.id.item_icon_lithology).performClick();
        }
        assertTrue(selector.isFinishing());
        // The choice is already stored in the record before the editor comes back, so the selector
        // writes it itself.
        assertEquals(12, data.getRecord(idRecord).getLithology1());

        // Back in the editor the tab shows it, and its logging profile starts on lime mudstone.
        editor.restart().resume();
        // Lets the editor's posted work run so the tab label is filled before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(selector.getString(R.string.lit_mudstone),
                ((TextView) editor.get().findViewById(R.id.lithology1Name)).getText().toString());
        // The editor is taken through its full end before the record is read again, so anything it
        // saves on the way out is included.
        editor.pause().stop().destroy();
        Record saved = data.getRecord(idRecord);
        assertEquals(12, saved.getLithology1());
        assertEquals(Lithology.GRAIN_CARBONATES_MUDSTONE, saved.getGranulometricArrayBase());
    }

    /**
     * Jumps the pager to the tab without animation, idles so the page's fragment gets a view, and
     * returns that fragment's root view as the grid.
     */
    private static RecyclerView page(LithologySelector selector, int position) {
        ViewPager pager = selector.findViewById(R.id.pager_lithology_selector);
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }
}
