/*
 * End-to-end test of importing segment pictures into a core task on Robolectric's external
 * storage. The test seeds an old picture file and database row, writes three pictures into a
 * folder, and answers the storage permission request by hand. It walks the folder list down and
 * back up with the toolbar and starts the import with the fab. It then waits for the import's
 * progress dialog to close and checks the resulting rows and files. The static helpers write blank
 * bitmaps, read a list's row labels, tap items and wait for the dialog.
 */
package com.bellerio.master.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SegmentPictureImporterTest {

    @Test
    public void browsedFolderReplacesTheTaskSegmentPictures() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        File root = Environment.getExternalStorageDirectory();
        // The old picture sits in the task's segments folder under its short name WC; the folder
        // listing at the end expects it gone.
        File old = new File(root, "BelleRio/WC/segment_pictures/0.50-1.00.jpg");
        writePicture(old, 200, 100);
        Picture oldRow = new Picture();
        oldRow.setIdDBTask(idTask);
        // Type 1 is the type the imported rows carry, as assertRow checks, so this row is among
        // the task's segment pictures.
        oldRow.setPictureType(1);
        data.newPicture(oldRow);
        File chosen = new File(root, "Photos/Core box");
        writePicture(new File(chosen, "1.50-2.75.jpg"), 200, 100);
        writePicture(new File(chosen, "2.75-4.00.png"), 60, 30);
        // This third picture is written too, but the final checks expect only two rows and two
        // copied files.
        writePicture(new File(chosen, "12-13.jpg"), 60, 30);
        // Although this folder exists at the root, the folder list below expects only BelleRio and
        // Photos.
        new File(root, ".thumbnails").mkdirs();

        // The drawer item is behind the version gate: the run begins with an explicit Intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SegmentPictureImporter.class);
        intent.putExtra(PictureImporter.MESSAGE_TASK_ID_DB, idTask);
        SegmentPictureImporter importer = Robolectric.buildActivity(SegmentPictureImporter.class, intent).setup().get();
        // Setup asks for the write permission. Robolectric does not answer the request itself, so
        // the test grants the permission and calls onRequestPermissionsResult with the same code.
        ShadowActivity.PermissionsRequest request = shadowOf(importer).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        importer.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        ListView folders = importer.findViewById(R.id.list_view_directory_picture_importer);
        assertEquals(Arrays.asList("BelleRio", "Photos"), items(folders));
        // Opens Photos at index 1 and then Core box at index 0. Core box has no subfolders, so the
        // folder list becomes empty and its three pictures are listed.
        tap(folders, 1);
        tap(folders, 0);
        assertEquals("Location: Core box", text(importer, R.id.toolbar_subtitle));
        assertEquals(0, folders.getCount());
        // Sorted because only the set of names is checked, not the list's order.
        assertEquals(Arrays.asList("1.50-2.75.jpg", "12-13.jpg", "2.75-4.00.png"),
                sorted(items((ListView) importer.findViewById(R.id.list_view_pictures_picture_importer))));
        ((Toolbar) importer.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.up_directory, 0);
        assertEquals("Location: Photos", text(importer, R.id.toolbar_subtitle));
        tap(folders, 0);

        // The fab starts the import, whose progress dialog is the latest one shown.
        importer.findViewById(R.id.fab_picture_importer).performClick();
        awaitDismissed(ShadowDialog.getLatestDialog());
        assertTrue(importer.isFinishing());

        // A core's depths are stored negative, base below top.
        ArrayList<Picture> rows = data.getPicturesList(idTask);
        assertEquals(2, rows.size());
        // Sorting by stored path makes the index checks below independent of the order the rows
        // are returned.
        rows.sort(Comparator.comparing(Picture::getAndroidLocation));
        // Example: "1.50-2.75" gives top -1.5 and base -2.75, each number negated with the larger
        // depth as the base.
        assertRow(rows.get(0), "/BelleRio/WC/segment_pictures/1.50-2.75.jpg", -2.75f, -1.5f);
        assertRow(rows.get(1), "/BelleRio/WC/segment_pictures/2.75-4.00.png", -4f, -2.75f);
        File segments = new File(root, "BelleRio/WC/segment_pictures");
        // The old 0.50-1.00.jpg is absent, so the import clears the folder as well as the old row.
        assertEquals(Arrays.asList("1.50-2.75.jpg", "2.75-4.00.png", "low_resolution"), sorted(Arrays.asList(segments.list())));
        Bitmap low = BitmapFactory.decodeFile(new File(segments, "low_resolution/1.50-2.75.jpg").getPath());
        // The low-resolution copy of a 200 by 100 JPEG keeps those sizes; for the PNG only a
        // non-empty file is checked.
        assertEquals(200, low.getWidth());
        assertEquals(100, low.getHeight());
        assertFalse(new File(segments, "low_resolution/2.75-4.00.png").length() == 0);
    }

    private static void assertRow(Picture row, String location, float base, float top) {
        assertEquals(location, row.getAndroidLocation());
        assertEquals(1, row.getPictureType());
        assertEquals(1, row.getLocationType());
        assertEquals(base, row.getDepthBase(), 0f);
        assertEquals(top, row.getDepthTop(), 0f);
    }

    /**
     * Makes the parent folders, picks PNG for a ".png" name and JPEG for any other, and compresses
     * a blank ARGB bitmap at quality 90.
     */
    static void writePicture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = file.getName().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
    }

    /**
     * Builds each row through the adapter and reads textViewFolderName; the folder list and the
     * picture list both use that label id.
     */
    static ArrayList<String> items(ListView list) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            items.add(((TextView) row.findViewById(R.id.textViewFolderName)).getText().toString());
        }
        return items;
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    static List<String> sorted(List<String> items) {
        Collections.sort(items);
        return items;
    }

    static void tap(ListView list, int position) {
        // Clicks without a row view, using the position as the item id.
        list.performItemClick(null, position, position);
    }

    static String text(PictureImporter importer, int id) {
        return ((TextView) importer.findViewById(id)).getText().toString();
    }

    /** The import runs on a thread of its own and dismisses its progress dialog when done. */
    static void awaitDismissed(Dialog progress) throws InterruptedException {
        // Polls in 20 ms steps for up to 10 seconds, idling the main looper each time so a dismiss
        // posted from the import thread can run; the final assert fails if the dialog is still
        // open.
        long end = System.currentTimeMillis() + 10000;
        while (progress.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(progress.isShowing());
    }
}
