/*
 * Checks that deleting a record through its delete screen removes that record and every feature
 * link it has, while a sibling record of the same task keeps both its row and its link.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeleteRecordTest {

    @Test
    public void deleteRemovesTheRecordAndItsFeatureLinks() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 20f, 0f);
        // Arguments are base then top: the kept record spans 0 to 3 and the deleted one 3 to 5.
        long idKept = newRecord(data, idTask, 0f, 3f);
        long idGone = newRecord(data, idTask, 3f, 5f);
        // Feature ids 2 and 75 give the deleted record two links and the kept record one.
        data.insertFeatureInLinker(idKept, idTask, 2);
        data.insertFeatureInLinker(idGone, idTask, 2);
        data.insertFeatureInLinker(idGone, idTask, 75);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeleteRecord.class);
        intent.putExtra(DeleteRecord.MESSAGE_RECORD_ID_DB, idGone);
        DeleteRecord screen = Robolectric.buildActivity(DeleteRecord.class, intent).setup().get();
        // The screen is expected to show the top depth with two decimals, so 5f reads "5.00".
        assertEquals("5.00", ((TextView) screen.findViewById(R.id.textViewDeleteRecordTopDepth)).getText().toString());
        screen.findViewById(R.id.buttonDeleteRecordButton).performClick();

        // The delete click should close the screen.
        assertTrue(screen.isFinishing());
        assertEquals(1, data.getRecordList(idTask).size());
        assertEquals(idKept, data.getRecordList(idTask).get(0).getIdDB());
        // Both links of the deleted record must be gone, while the other record keeps its one
        // link.
        assertEquals(0, data.getFeatureListFromLinker(idGone).size());
        assertEquals(1, data.getFeatureListFromLinker(idKept).size());
    }

    private static long newRecord(AndroidDatabaseHelper data, long idTask, float base, float top) {
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(base);
        record.setTopDepth(top);
        return data.newRecord(record);
    }
}
