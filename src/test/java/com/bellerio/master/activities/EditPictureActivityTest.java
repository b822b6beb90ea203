/*
 * Checks the picture editor for three kinds of stored picture. A detail picture backed by a real
 * file is shown scaled down, has its name and notes saved from the toolbar, and is deleted after
 * confirmation. A row stored as an external picture, with no file, gets the external type
 * selected, its base depth shown and no image. Text typed into the name field must survive the
 * activity being stopped and restarted. Toolbar actions are fired through the toolbar menu, and
 * the main looper is run so their work completes.
 */
package com.bellerio.master.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditPictureActivityTest {

    @Test
    public void cameraPictureIsShownSavedAndDeletedAfterConfirming() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        // The path uses the task's short name CS, matching the location stored in the row below.
        writePicture(new File(Environment.getExternalStorageDirectory(), "BelleRio/CS/detail_pictures/-3.5.jpg"), 40, 20);
        Picture picture = new Picture();
        picture.setIdDBTask(idTask);
        picture.setPictureType(Picture.PICTURE_TYPE_DETAIL);
        // A device-filesystem detail picture is expected to select the device camera radio button.
        picture.setLocationType(Picture.LOCATION_TYPE_DEVICE_FILESYSTEM);
        picture.setDepthDetail(-3.5f);
        picture.setAndroidLocation("/BelleRio/CS/detail_pictures/-3.5.jpg");
        long idPicture = data.newPicture(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class);
        intent.putExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, idPicture);

        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        assertTrue(((RadioButton) editor.findViewById(R.id.radioButtonPictureTypeDeviceCamera)).isChecked());
        // The detail depth -3.5 is shown with two decimals.
        assertEquals("-3.50", ((TextView) editor.findViewById(R.id.textViewPictureLocation)).getText().toString());
        // Throws if the editor set no drawable or one that is not a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.imageViewPicture)).getDrawable()).getBitmap();
        // Decoded at a quarter of its size.
        assertEquals(10, shown.getWidth());
        assertEquals(5, shown.getHeight());
        ((EditText) editor.findViewById(R.id.editTextPictureName)).setText("Ripples");
        ((EditText) editor.findViewById(R.id.editTextPictureNotes)).setText("Current ripples");
        clickToolbarItem(editor, R.id.action_done_toolbar_top);
        assertTrue(editor.isFinishing());
        Picture saved = data.getPicture(idPicture);
        assertEquals("Ripples", saved.getName());
        assertEquals("Current ripples", saved.getNotes());
        // Only name and notes were edited, so depth and path must stay as stored.
        assertEquals(-3.5f, saved.getDepthDetail(), 0f);
        assertEquals("/BelleRio/CS/detail_pictures/-3.5.jpg", saved.getAndroidLocation());

        // A new editor on the same Intent shows that the name was reloaded from the database.
        editor = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        assertEquals("Ripples", ((EditText) editor.findViewById(R.id.editTextPictureName)).getText().toString());
        clickToolbarItem(editor, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // getPicture is expected to return null once the row no longer exists.
        assertNull(data.getPicture(idPicture));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void externalPictureRowIsNamedInTheEditor() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f);
        // Stored as the explorer's external choice stores it, then the Intent it sends.
        Picture picture = new Picture();
        picture.setIdDBTask(idTask);
        // External rows carry their depth in depthBase, and the editor is expected to show -2.25
        // from it.
        picture.setDepthBase(-2.25f);
        picture.setPictureType(2);
        picture.setLocationType(3);
        long idPicture = data.newPicture(picture);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class);
        intent.putExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, idPicture);

        EditPictureActivity editor = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        assertTrue(((RadioButton) editor.findViewById(R.id.radioButtonPictureTypeExternalDevice)).isChecked());
        assertEquals("-2.25", ((TextView) editor.findViewById(R.id.textViewPictureLocation)).getText().toString());
        // There is no file behind this row, so no image is shown.
        assertNull(((ImageView) editor.findViewById(R.id.imageViewPicture)).getDrawable());
        ((EditText) editor.findViewById(R.id.editTextPictureName)).setText("IMG_0042");
        clickToolbarItem(editor, R.id.action_done_toolbar_top);
        Picture saved = data.getPicture(idPicture);
        assertEquals("IMG_0042", saved.getName());
        // Saving the name must not change the location type.
        assertEquals(3, saved.getLocationType());
    }

    /**
     * Always JPEG data, whatever the file extension; parent folders are created first.
     */
    private static void writePicture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void clickToolbarItem(EditPictureActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Fires the menu item as a tap would; the looper is then run so work it posts also
        // completes.
        toolbar.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nameBeingTypedStaysAfterTheUserReturnsToTheEditor() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        Picture picture = new Picture();
        picture.setIdDBTask(TestSupport.newTask(data, 1, "Cliff section", "CS", 0f, -10f));
        picture.setPictureType(2);
        picture.setLocationType(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class);
        intent.putExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, data.newPicture(picture));

        ActivityController<EditPictureActivity> controller = Robolectric.buildActivity(EditPictureActivity.class, intent).setup();
        EditText name = controller.get().findViewById(R.id.editTextPictureName);
        name.setText("Ripples");
        // The same instance goes through pause, stop and restart, so the typed name must not be
        // replaced by the stored row, which has no name.
        controller.pause().stop().restart().start().resume();
        assertEquals("Ripples", name.getText().toString());
    }
}
