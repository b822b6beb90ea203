/*
 * Robolectric tests for the feature selector, reached from the record editor or opened directly
 * for a stored record. The first test reads the selector's link rows in the database while tapping
 * a catalog card. It then returns to the editor and checks that its structures grid shows the
 * linked feature. The second test checks that a pause and resume leaves the toolbar menu with
 * exactly one item. The page helper shows one pager tab and hands back that tab's RecyclerView.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeaturesSelectorTest {

    @Test
    public void tapLinksThenUnlinksACatalogFeatureOfTheRecord() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        Intent intent = TestSupport.recordEditorIntent(idTask, -4f);
        ActivityController<EditRecordActivity> editor = Robolectric.buildActivity(EditRecordActivity.class, intent).setup();
        // The record id is read only after setup, because the editor holds it once its views are
        // built.
        long idRecord = editor.get().getIdDbRecord();

        editor.get().findViewById(R.id.buttonEditStructuresFragmentStrctures).performClick();
        // Robolectric records started activities without launching them, so the selector is built
        // by hand from this captured intent.
        Intent next = shadowOf(editor.get()).getNextStartedActivity();
        // Pausing and stopping the editor mimics it being covered by the selector, so the later
        // restart and resume follow a real lifecycle.
        editor.pause().stop();
        FeaturesSelector selector = Robolectric.buildActivity(FeaturesSelector.class, next).setup().get();
        // Tab 3 lists the structures of subtype 1, catalog ids 1 to 10.
        RecyclerView grid = page(selector, 3);
        String name = selector.getResources().getStringArray(R.array.structures_name_list)[2];
        // Cards are matched by their shown name rather than by child position; if none matches,
        // card stays null and the click below fails the test.
        View card = null;
        for (int i = 0; i < grid.getChildCount(); i++)
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.textViewCardStructure)).getText().toString()))
                card = grid.getChildAt(i);
        // Each tap toggles the link row: the first inserts it, the second removes it and the third
        // inserts it again, so exactly one link remains when the selector closes.
        card.performClick();
        List<Feature> linked = data.getFeatureListFromLinker(idRecord);
        assertEquals(1, linked.size());
        assertEquals(2, linked.get(0).getIdDbCatalog());
        card.performClick();
        assertEquals(0, data.getFeatureListFromLinker(idRecord).size());
        card.performClick();

        selector.findViewById(R.id.action_done_toolbar_top).performClick();
        assertTrue(selector.isFinishing());
        // The editor is brought back and the main looper is idled so it can rebuild its structures
        // grid from the database; one link must give one child view.
        editor.restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(1, data.getFeatureListFromLinker(idRecord).size());
        assertEquals(1, ((GridLayout) editor.get().findViewById(R.id.layoutStructuresFragmentStructures)).getChildCount());
    }

    @Test
    public void resumeKeepsOneDoneButton() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        // The record is stored directly and the selector is opened with its id and a feature type,
        // without going through the editor.
        Record record = new Record();
        record.setIdTask(idTask);
        long idRecord = data.newRecord(record);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeaturesSelector.class)
                .putExtra(FeaturesSelector.MESSAGE_RECORD_ID_DB, idRecord)
                .putExtra(FeaturesSelector.MESSAGE_FEATURE_TYPE, 1);
        ActivityController<FeaturesSelector> selector = Robolectric.buildActivity(FeaturesSelector.class, intent).setup();
        // A second resume must not add another copy of the done action, so the menu size must
        // still be 1.
        selector.pause().resume();
        assertEquals(1, ((Toolbar) selector.get().findViewById(R.id.toolbar)).getMenu().size());
    }

    private static RecyclerView page(FeaturesSelector selector, int position) {
        ViewPager pager = selector.findViewById(R.id.pager_structure_selector);
        // Switching without smooth scrolling, then idling the main looper, lets the pager create
        // the page's fragment and its view before it is read.
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        // The fragment for the position comes from the pager's own adapter, and its root view is
        // cast to the grid.
        return (RecyclerView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }
}
