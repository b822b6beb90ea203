/*
 * Checks importing a chosen folder of pictures as detail pictures for a task. Files named by a
 * signed depth, such as "-3.50.jpg", are expected to be copied into the task's detail_pictures
 * folder under its short name, each with a new row at that depth. An existing row at the same
 * depth is replaced, while a file whose name holds no depth is listed but not copied. Permission
 * is granted before the screen starts.
 */
package com.bellerio.master.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Picture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import static com.bellerio.master.activities.SegmentPictureImporterTest.awaitDismissed;
import static com.bellerio.master.activities.SegmentPictureImporterTest.items;
import static com.bellerio.master.activities.SegmentPictureImporterTest.sorted;
import static com.bellerio.master.activities.SegmentPictureImporterTest.tap;
import static com.bellerio.master.activities.SegmentPictureImporterTest.writePicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailPictureImporterTest {

    @Test
    public void chosenFolderIsCopiedAsDetailPicturesReplacingThoseAtTheSameDepth() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        // Top 0 and base -10 put both picture depths inside the task's bound.
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        // An existing row at -3.5, with location type 3, is expected to be replaced by the copied
        // file of the same depth.
        Picture same = new Picture();
        same.setIdDBTask(idTask);
        same.setPictureType(2);
        same.setLocationType(3);
        same.setDepthDetail(-3.5f);
        data.newPicture(same);
        File chosen = new File(Environment.getExternalStorageDirectory(), "DCIM");
        writePicture(new File(chosen, "-3.50.jpg"), 40, 20);
        writePicture(new File(chosen, "+1.25.png"), 40, 20);
        // This name holds no depth, so it shows in the list but is expected to be skipped.
        writePicture(new File(chosen, "IMG_0001.jpg"), 40, 20);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The drawer item is behind the version gate: the run begins with an explicit Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailPictureImporter.class);
        // The extra key is read from PictureImporter, the class whose key the importer uses.
        intent.putExtra(PictureImporter.MESSAGE_TASK_ID_DB, idTask);
        DetailPictureImporter importer = Robolectric.buildActivity(DetailPictureImporter.class, intent).setup().get();
        ListView folders = importer.findViewById(R.id.list_view_directory_picture_importer);
        // Only DCIM exists in the test's external storage, so the folder list has one entry.
        assertEquals(Arrays.asList("DCIM"), items(folders));
        tap(folders, 0);
        // All three files are listed, including the one that will not be copied.
        assertEquals(3, ((ListView) importer.findViewById(R.id.list_view_pictures_picture_importer)).getCount());
        importer.findViewById(R.id.fab_picture_importer).performClick();
        awaitDismissed(ShadowDialog.getLatestDialog());
        assertTrue(importer.isFinishing());

        File detail = new File(Environment.getExternalStorageDirectory(), "BelleRio/CS/detail_pictures");
        // File.list gives no fixed order, so the names are sorted before comparing.
        assertEquals(Arrays.asList("+1.25.png", "-3.50.jpg"), sorted(Arrays.asList(detail.list())));
        // The copy must be byte-for-byte equal to the chosen file.
        assertArrayEquals(Files.readAllBytes(new File(chosen, "-3.50.jpg").toPath()),
                Files.readAllBytes(new File(detail, "-3.50.jpg").toPath()));
        ArrayList<Picture> rows = data.getPicturesList(idTask);
        // Two rows, not three, show the old -3.5 row was replaced rather than kept alongside the
        // new one.
        assertEquals(2, rows.size());
        // Sorting by depth puts -3.5 before 1.25 regardless of insertion order.
        rows.sort(Comparator.comparing(Picture::getDepthDetail));
        assertRow(rows.get(0), "/BelleRio/CS/detail_pictures/-3.50.jpg", -3.5f);
        // The leading plus sign in "+1.25" is expected to parse as a positive 1.25.
        assertRow(rows.get(1), "/BelleRio/CS/detail_pictures/+1.25.png", 1.25f);
    }

    private static void assertRow(Picture row, String location, float depth) {
        assertEquals(location, row.getAndroidLocation());
        assertEquals(2, row.getPictureType());
        // Copied files get location type 1, unlike the replaced row's 3.
        assertEquals(1, row.getLocationType());
        assertEquals(depth, row.getDepthDetail(), 0f);
    }
}
