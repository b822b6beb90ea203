/*
 * Tests the copy-previous-record button. A record from -150 to -130 is stored with lithology,
 * grain size, HCl reaction, formation, bioturbation, notes and links to features 2 and 75. An
 * editor for a new record topped at -120 is opened, the button is pressed, and the editor is torn
 * down so the copy is saved. The new record must take its base from the previous record's top,
 * keep its own top, copy the fields except the notes, and get its own links to both features.
 */
package com.bellerio.master.fragments;

import android.content.Intent;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LithologyFragmentTest {

    @Test
    public void copyPreviousRecordBringsItsFieldsAndFeatureLinks() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        Record previous = new Record();
        previous.setIdTask(idTask);
        previous.setBaseDepth(-150f);
        previous.setTopDepth(-130f);
        previous.setLithology1(5);
        previous.setLithologyGrainSize1(4);
        previous.setHclReaction(2);
        previous.setFormation("Kimmeridge");
        previous.setBioturbation(2);
        previous.setNotes("old notes");
        long idPrevious = data.newRecord(previous);
        // Arguments are the record id, the task id and the feature's catalog id.
        data.insertFeatureInLinker(idPrevious, idTask, 2);
        data.insertFeatureInLinker(idPrevious, idTask, 75);

        Intent intent = TestSupport.recordEditorIntent(idTask, -120f);
        ActivityController<EditRecordActivity> editor = Robolectric.buildActivity(EditRecordActivity.class, intent).setup();
        long idRecord = editor.get().getIdDbRecord();
        editor.get().findViewById(R.id.buttonCopyPreviousRecord).performClick();
        editor.pause().stop().destroy();

        Record copy = data.getRecord(idRecord);
        // The base becomes the previous record's top, -130, so the new bed starts where the old
        // one ended; the top of -120 comes from the editor intent.
        assertEquals(-130f, copy.getBaseDepth(), 1e-4);
        assertEquals(-120f, copy.getTopDepth(), 1e-4);
        assertEquals(5, copy.getLithology1());
        assertEquals(4, copy.getLithologyGrainSize1());
        assertEquals(2, copy.getHclReaction());
        assertEquals("Kimmeridge", copy.getFormation());
        // The notes are not copied; the new record gets an empty string.
        assertEquals("", copy.getNotes());
        assertEquals(2, copy.getBioturbation());
        List<Long> links = new ArrayList<>();
        for (Feature f : data.getFeatureListFromLinker(idRecord))
            links.add(f.getIdDbCatalog());
        // The links come back as catalog ids in the order they were inserted.
        assertEquals(java.util.Arrays.asList(2L, 75L), links);
        // The previous record still has both links, so the copy adds new links instead of moving
        // the old ones.
        assertEquals(2, data.getFeatureListFromLinker(idPrevious).size());
    }
}
