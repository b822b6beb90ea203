/*
 * Checks that the picture list screen shows only one task's pictures and hands the tapped one to
 * the picture editor. The database holds two tasks and four pictures. The list is opened with the
 * first task's id as the extra. The ListView is then measured and laid out by hand so that it
 * builds its row views. Each row's label and icon are checked, and the Intent started by a tap is
 * followed into a real EditPictureActivity.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPictureListActivityTest {

    @Test
    public void listsTheTaskPicturesAndOpensTheTappedOneInTheEditor() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        long idOther = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        newPicture(data, idTask, 1, 1, -4f, -2f);
        newPicture(data, idTask, 2, 1, -3.5f, 0f);
        long idExternal = newPicture(data, idTask, 2, 3, -6.75f, 0f);
        // This picture belongs to the other task, so the list must show three rows, not four.
        newPicture(data, idOther, 2, 1, -120f, 0f);
        // The explorer drawer's "Edit pictures" Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureListActivity.class);
        intent.putExtra(EditPictureListActivity.MESSAGE_TASK_ID_DB, idTask);

        EditPictureListActivity list = Robolectric.buildActivity(EditPictureListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.listViewPicturesPictureEdition);
        // A ListView creates no child views until it is measured and laid out. A 1080 by 1920 area
        // is large enough for all three rows to exist as children, so getChildCount can be
        // compared with the picture count.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(3, rows.getChildCount());
        // The expected rows follow the insertion order. A type 1 picture shows base and top. A
        // type 2 picture shows only the location, printed to two decimals (-3.5 becomes "-3.50").
        // The icon changes with the location type: 1 gives the camera icon and 3 gives the linked
        // camera icon.
        assertRow(rows.getChildAt(0), "Base: -4.00 Top: -2.00", R.drawable.ic_photo_black_24dp);
        assertRow(rows.getChildAt(1), "Location: -3.50", R.drawable.ic_camera_alt_black_24dp);
        assertRow(rows.getChildAt(2), "Location: -6.75", R.drawable.ic_linked_camera_black_24dp);

        // Tapping position 2 must start the editor for the third picture stored, idExternal, and
        // the list screen finishes after starting it.
        rows.performItemClick(rows.getChildAt(2), 2, rows.getItemIdAtPosition(2));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(EditPictureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(idExternal, next.getLongExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, 0));
        assertTrue(list.isFinishing());
        // The editor is built from the captured Intent, so the id hand-off is checked through to
        // what the editor shows.
        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, next).setup().get();
        assertEquals("-6.75", ((TextView) editor.findViewById(R.id.textViewPictureLocation)).getText().toString());
    }

    /**
     * Stores a picture with only the task id, type, location type and the two depths set, and
     * returns the row id that data.newPicture gives back.
     */
    private static long newPicture(AndroidDatabaseHelper data, long idTask, int type, int locationType,
                                   float base, float top) {
        Picture picture = new Picture();
        picture.setIdDBTask(idTask);
        picture.setPictureType(type);
        picture.setLocationType(locationType);
        picture.setDepthBase(base);
        picture.setTopDepth(top);
        return data.newPicture(picture);
    }

    /**
     * The icon is compared by resource id, using the Robolectric shadow's getCreatedFromResId,
     * which reports the resource the drawable was inflated from.
     */
    private static void assertRow(View row, String label, int icon) {
        assertEquals(label, ((TextView) row.findViewById(R.id.textViewPictureNameName)).getText().toString());
        ImageView image = row.findViewById(R.id.imageViewIconPicture);
        assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
