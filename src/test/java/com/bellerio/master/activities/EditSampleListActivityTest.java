/*
 * Checks that the sample list shows only one task's samples and hands the tapped one to the sample
 * editor. Three samples are stored across two tasks, and the list is opened with the first task's
 * id. The ListView is measured and laid out by hand so its rows exist. The row labels are checked,
 * and the Intent from tapping the second row is followed into a real EditSampleActivity.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Sample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditSampleListActivityTest {

    @Test
    public void listsTheTaskSamplesAndOpensTheTappedOneInTheEditor() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        long idOther = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        newSample(data, idTask, -1.25f);
        long idSecond = newSample(data, idTask, -7.5f);
        // This sample belongs to the other task and must not be listed, which gives two rows.
        newSample(data, idOther, -120f);
        // The explorer drawer's "Edit samples" Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditSampleListActivity.class);
        intent.putExtra(EditSampleListActivity.MESSAGE_TASK_ID_DB, idTask);

        EditSampleListActivity list = Robolectric.buildActivity(EditSampleListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.listViewSampleEdition);
        // Without this measure and layout pass the ListView holds no child rows to inspect.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getChildCount());
        // Rows keep the insertion order, and each label is "Location: " followed by the depth with
        // two decimals.
        assertEquals("Location: -1.25", label(rows.getChildAt(0)));
        assertEquals("Location: -7.50", label(rows.getChildAt(1)));

        // The tap must start the editor for idSecond and finish the list screen.
        rows.performItemClick(rows.getChildAt(1), 1, rows.getItemIdAtPosition(1));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EditSampleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(idSecond, next.getLongExtra(EditSampleActivity.MESSAGE_SAMPLE_ID_DB, 0));
        assertTrue(list.isFinishing());
        // Building the editor from the captured Intent shows that it loads the sample at -7.50.
        EditSampleActivity editor = Robolectric.buildActivity(EditSampleActivity.class, next).setup().get();
        assertEquals("-7.50", ((TextView) editor.findViewById(R.id.textViewSampleLocation)).getText().toString());
    }

    /**
     * Stores a sample with only its task id and depth set, and returns its new row id.
     */
    private static long newSample(AndroidDatabaseHelper data, long idTask, float depth) {
        Sample sample = new Sample();
        sample.setIdDBTask(idTask);
        sample.setDepth(depth);
        return data.newSample(sample);
    }

    /**
     * Reads the label text of one list row.
     */
    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.textViewSampleName)).getText().toString();
    }
}
