/*
 * Shows one picture record's details and image, lets the user edit its name and notes, and deletes
 * the record after confirmation. The picture id arrives as an intent extra in onCreate. onResume
 * reloads the record and refills every field. Saving reloads the record again, so only the name
 * and notes are overwritten before updatePicture. The type radio buttons are checked to show the
 * stored type and then disabled. Both Done and a confirmed delete finish the activity.
 */
package com.norralor.litho.android.activities;

import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norralor.litho.android.utils.FormatUtils;
import com.norralor.litho.model.Picture;
import com.bellerio.free.R;

import java.io.File;
import java.io.InputStream;

public class EditPictureActivity extends BaseActivity{
    /**
     * Intent extra key under which callers pass the picture id as a long.
     */
    public static String EXTRA_PICTURE_ID = "MESSAGE_ID_DB_PICTURE";
    /**
     * Stays 0 when the intent carries no extras.
     */
    private long pictureId;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_picture);
        this.loadIntentExtras();
        this.setupToolbar();
    }

    private void loadIntentExtras(){
        Bundle b = this.getIntent().getExtras();
        if(b != null) {
            this.pictureId = b.getLong(EXTRA_PICTURE_ID);
        }
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(this.getResources().getString(R.string.title_activity_edit_picture));
        TextView toolbarSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        toolbarSubtitle.setVisibility(View.GONE);
        toolbar.inflateMenu(R.menu.menu_edit_picture_activity);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_done_toolbar_top:
                        onDoneClicked();
                        break;
                    case R.id.action_delete:
                        showDeleteConfirmation();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Type 1 checks the segment button and shows the start and end depths joined by " / ". Type 2
     * shows a single depth and checks a button chosen by source type: 1 for device camera, 3 for
     * external device. Any other source type leaves no button checked.
     */
    private void populateFields(){
        Picture picture = this.featureLinkManager.getPicture(this.pictureId);
        RadioButton rbSegment = (RadioButton) findViewById(R.id.radioButtonPictureTypeSegment);
        if(1 == picture.getPictureType()){
            rbSegment.setChecked(true);
        }

        if(2 == picture.getPictureType()){
            switch (picture.getSourceType()){
                case 1:
                    RadioButton rbDeviceCamera = (RadioButton) findViewById(R.id.radioButtonPictureTypeDeviceCamera);
                    rbDeviceCamera.setChecked(true);
                    break;
                case 3:
                    RadioButton rbExternalDevice = (RadioButton) findViewById(R.id.radioButtonPictureTypeExternalDevice);
                    rbExternalDevice.setChecked(true);
                    break;
            }
        }
        RadioGroup radioGroupPictureType = (RadioGroup) findViewById(R.id.radioGroupPictureType);
        // Every radio group child is disabled, so the type is shown but cannot be changed here.
        for (int i = 0; i < radioGroupPictureType.getChildCount(); i++) {
            (radioGroupPictureType.getChildAt(i)).setEnabled(false);
        }
        EditText editTextPictureName = (EditText) findViewById(R.id.editTextPictureName);
        editTextPictureName.setText(picture.getName());
        if (1 == picture.getPictureType()){
            TextView textViewPictureLocation = (TextView) findViewById(R.id.textViewPictureLocation);
            textViewPictureLocation.setText(FormatUtils.formatDepth(picture.getStartDepth()) + " / " + FormatUtils.formatDepth(picture.getEndDepth()));
        }
        if (2 == picture.getPictureType()){
            TextView textViewPictureLocation = (TextView) findViewById(R.id.textViewPictureLocation);
            textViewPictureLocation.setText(FormatUtils.formatDepth(picture.getDepth()));
        }
        EditText editTextNotes  = (EditText) findViewById(R.id.editTextPictureNotes);
        editTextNotes.setText(picture.getNotes());

        ImageView imageViewPicture = (ImageView) findViewById(R.id.imageViewPicture);
        try {
            // Source type 1 paths are relative to the external storage root. inSampleSize 4
            // decodes the image at roughly a quarter of each dimension, for example 4000x3000
            // becomes about 1000x750.
            if(picture.getSourceType() ==  1) {
                String imagePath = picture.getPath();
                File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + imagePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),options);
                // A file that cannot be decoded gives a null bitmap, and its getWidth throws. The
                // catch below absorbs that and leaves the image view unchanged.
                imageViewPicture.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight(), true));
            }
            // Source type 2 paths name a file inside the app's bundled assets.
            if(picture.getSourceType() ==  2) {
                AssetManager assetManager = getAssets();
                InputStream inputStream = null;
                inputStream = assetManager.open(picture.getPath());
                imageViewPicture.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                inputStream.close();
            }
        }catch(Exception e){
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        this.populateFields();
    }

    /**
     * Changes are saved before finishing, so the list screen sees them on its next resume.
     */
    private void onDoneClicked(){
        this.saveChanges();
        this.finish();
    }

    private void saveChanges(){
        // The record is fetched fresh so every field except name and notes keeps its stored value.
        Picture picture = this.featureLinkManager.getPicture(this.pictureId);
        EditText editTextPictureName = (EditText) findViewById(R.id.editTextPictureName);
        picture.setName(FormatUtils.getText(editTextPictureName));
        EditText editTextPictureNotes = (EditText) findViewById(R.id.editTextPictureNotes);
        picture.setNotes(FormatUtils.getText(editTextPictureNotes));
        this.featureLinkManager.updatePicture(picture);
    }

    /**
     * Only the Yes button deletes the picture. The No button has a null listener and just
     * dismisses the dialog.
     */
    private void showDeleteConfirmation() {
        android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        mBuilder.setTitle(this.getResources().getString(R.string.delete_picture));
        mBuilder.setMessage(this.getResources().getString(R.string.delete_picture_question));
        mBuilder.setPositiveButton(this.getResources().getString(R.string.general_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePicture();
                    }
                });
        mBuilder.setNegativeButton(this.getResources().getString(R.string.general_no), null);

        mBuilder.show();
    }

    private void deletePicture(){
        this.featureLinkManager.deletePicture(this.pictureId);
        this.finish();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

}
