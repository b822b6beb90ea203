/*
 * Shows one picture, chosen by database id from the intent, with its type, depth, name, notes and
 * image. The user can change only the name and notes, or delete the picture. The form is filled
 * once in onCreate. The toolbar's done item writes the edited name and notes back through a fresh
 * database read and closes the screen; its delete item asks for confirmation before removing the
 * record. The type radio buttons only reflect the stored type and location and are disabled. The
 * image is loaded from a file under external storage or from the app's assets, depending on the
 * location type.
 */
package com.bellerio.master.activities;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.common.Common;
import com.bellerio.master.model.Picture;

import java.io.File;
import java.io.InputStream;

public class EditPictureActivity extends DatabaseInteractiveActivity {

    /**
     * Intent extra key for the picture's database id. It is read with getLong, so it must be put
     * as a long; without extras idDbPicture stays 0.
     */
    public static String MESSAGE_ID_DB_PICTURE = "MESSAGE_ID_DB_PICTURE";

    private long idDbPicture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picture);
        processIntent();
        initToolbars();
        // Loaded once: a reload on each resume would overwrite the name and notes being typed.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void processIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.idDbPicture = extras.getLong(MESSAGE_ID_DB_PICTURE);
        }
    }

    private void initToolbars() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTopTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTopTitle.setText(getResources().getString(R.string.title_activity_edit_picture));
        TextView toolbarTopSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        toolbarTopSubtitle.setVisibility(View.GONE);
        toolbar.inflateMenu(R.menu.menu_edit_picture_activity);
        // Menu items are matched by id; any other item is still consumed by returning true and
        // does nothing.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.action_delete){
                    deleteButtonPressed();
                }else if(id==R.id.action_done_toolbar_top){
                    doneButtonPressed();
                }
                return true;
            }
        });
    }

    /**
     * Checks at most one radio button. Segment pictures check the segment button; detail pictures
     * check the device or external button according to their location type. Any other type and
     * location pair leaves no button checked.
     */
    private void loadData(){
        Picture picture = data.getPicture(idDbPicture);

        if (Picture.PICTURE_TYPE_SEGMENT == picture.getPictureType()){
            RadioButton rb = (RadioButton) findViewById(R.id.radioButtonPictureTypeSegment);
            rb.setChecked(true);
        }

        if (Picture.PICTURE_TYPE_DETAIL == picture.getPictureType()){
            int locationType = picture.getLocationType();
            switch (locationType){
                case Picture.LOCATION_TYPE_DEVICE_FILESYSTEM:
                    RadioButton rb = (RadioButton) findViewById(R.id.radioButtonPictureTypeDeviceCamera);
                    rb.setChecked(true);
                    break;
                case Picture.LOCATION_TYPE_EXTERNAL_DEVICE:
                    rb = (RadioButton) findViewById(R.id.radioButtonPictureTypeExternalDevice);
                    rb.setChecked(true);
                    break;
            }
        }

        // Every button in the group is disabled so the type cannot be changed here; commitChanges
        // does not read the group.
        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroupPictureType);
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setEnabled(false);
        }

        EditText editTextPictureName = (EditText) findViewById(R.id.editTextPictureName);
        editTextPictureName.setText(picture.getName());

        // Segment pictures show both depths as base, then " / ", then top; detail pictures show
        // only their single detail depth.
        if (Picture.PICTURE_TYPE_SEGMENT == picture.getPictureType()){
            TextView pictureLocation =
                    (TextView) findViewById(R.id.textViewPictureLocation);
            String baseDepth = Common.convertDoubleToString(picture.getDepthBase())+" / ";
            pictureLocation.setText(baseDepth + Common.convertDoubleToString(picture.getDepthTop()));
        }

        if (Picture.PICTURE_TYPE_DETAIL == picture.getPictureType()){
            TextView pictureLocation =
                    (TextView) findViewById(R.id.textViewPictureLocation);
            pictureLocation.setText(Common.convertDoubleToString(picture.getDepthDetail()));
        }

        EditText editTextPictureNotes = (EditText) findViewById(R.id.editTextPictureNotes);
        editTextPictureNotes.setText(picture.getNotes());

        ImageView imageViewPicture = (ImageView) findViewById(R.id.imageViewPicture);
        try {
            if (picture.getLocationType() == Picture.LOCATION_TYPE_DEVICE_FILESYSTEM) {
                String androidLocation = picture.getAndroidLocation();
                // androidLocation is stored relative to the external storage root, as
                // DetailPictureImporter saves it, so the root is prefixed back here.
                String picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + androidLocation;
                File androidPicturePath = new File(picturePath);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each dimension to save memory; for example, a 4000x3000
                // file becomes a 1000x750 bitmap.
                options.inSampleSize=4;

                Bitmap myBitmap = BitmapFactory.decodeFile(androidPicturePath.getAbsolutePath(), options);
                // Scaling to the bitmap's own width and height keeps its size. If decodeFile
                // returns null for a missing or unreadable file, getWidth throws, the catch logs
                // the error, and the image view stays empty.
                Bitmap newBitMap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight(), true);
                imageViewPicture.setImageBitmap(newBitMap);
            }else if (picture.getLocationType() == Picture.LOCATION_TYPE_LIBGDX_INTERNAL_PICTURE){
                // Picture bundled in the app assets
                String androidLocation = picture.getAndroidLocation();
                AssetManager mngr = getAssets();
                // The stored location is used as the asset path as it stands; open throws for a
                // missing asset, and the catch logs it.
                InputStream in = mngr.open(androidLocation);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                imageViewPicture.setImageBitmap(bmp);
            }
        }catch (Exception e){
            Log.e("Edit picture: ", "picture not loaded", e);
        }
    }

    private void doneButtonPressed() {
        // Changes are saved before the activity closes, so the screen that resumes next reads the
        // new name and notes.
        commitChanges();
        finish();
    }

    /**
     * Re-reads the picture from the database and replaces only the name and notes, so every other
     * stored field keeps its value. Both texts go through Common.editTextHandler before saving.
     */
    private void commitChanges() {
        Picture picture = data.getPicture(idDbPicture);
        picture.setName(Common.editTextHandler((EditText) findViewById(R.id.editTextPictureName)));
        picture.setNotes(Common.editTextHandler((EditText) findViewById(R.id.editTextPictureNotes)));
        data.updatePicture(picture);
    }

    private void deleteButtonPressed() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.delete_picture));
        builder.setMessage(getResources().getString(R.string.delete_picture_question));
        builder.setPositiveButton(
                getResources().getString(R.string.general_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deletePicture();
                    }
                });
        // A null listener means No only dismisses the dialog, and the picture is kept.
        builder.setNegativeButton(
                getResources().getString(R.string.general_no),
                null);
        builder.show();
    }

    private void deletePicture() {
        data.deletePicture(idDbPicture);
        finish();
    }

    private void loadPictureFromFile(Picture picture) {
        if (Picture.PICTURE_TYPE_DETAIL == picture.getPictureType()){
            if (Picture.LOCATION_TYPE_DEVICE_FILESYSTEM == picture.getLocationType()){
                String picturePath =
                        Environment.getExternalStorageDirectory().toString() +
                                "/Litho/CDM/detail_pictures/-99.8.jpg";

                picture.getAndroidLocation();


                Log.d("Edit picture: ", picturePath);
                File imgFile = new  File(picturePath);

                if(imgFile.exists()){
                    Log.d("Edit picture: ", "file exist");
                    Bitmap bMap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    ImageView myImage = (ImageView) findViewById(R.id.imageViewPicture);
                    myImage.setImageBitmap(bMap);
                }else{
                    Log.d("Edit picture: ", "file not opened");
                }
            }
        }
    }
}
