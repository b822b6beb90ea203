/*
 * Imports detail pictures into the current task from the folder held in mainPath, on a background
 * thread behind a progress dialog. Files whose names are a signed depth with one or two decimals
 * plus an accepted extension are copied into a detail_pictures folder named after the task's short
 * name. Every file then found in that folder becomes a Picture whose detail depth comes from the
 * file name. A task picture already stored at the same depth is deleted before the new ones are
 * added, and the activity finishes only when every file parsed. Errors show in dialogs posted to
 * the UI thread.
 */
package com.bellerio.master.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.bellerio.master.R;
import com.bellerio.master.files.FileUtils;
import com.bellerio.master.model.Picture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class DetailPictureImporter extends PictureImporter {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Absolute path of the task's picture folder; for example, a task short name T gives <external
     * root>/BelleRio/T/detail_pictures.
     */
    private String getDetailPicturePath() {
        return Environment.getExternalStorageDirectory() +
                "/BelleRio/" + data.getTask(idDbTask).getShortName() + "/detail_pictures";
    }

    /**
     * Scans picsList for the first picture whose detail depth equals the new one, and deletes only
     * that match from the database. picsList itself is not changed, so a later file with the same
     * depth finds the same entry again. Depths are compared as floats, so 1.5 and 1.50 parse to
     * the same value and collide.
     */
    private void deletePictureInCollision(Picture detailPicture, ArrayList<Picture> picsList) {
        boolean foundCollision = false;
        int i = 0;
        while (!foundCollision && i < picsList.size()) {
            if (picsList.get(i).getDepthDetail() == detailPicture.getDepthDetail()) {
                foundCollision = true;
            } else {
                i++;
            }
        }
        if (foundCollision) {
            Picture pictureInCollision = picsList.get(i);
            data.deletePicture(pictureInCollision.getIdDB());
        }
    }

    /**
     * Runs on the worker thread started by floatingButtonPressed. The copy happens before the
     * listing, so the listing covers every file in the task folder, including files copied by
     * earlier imports.
     */
    private void importImages() {
        ArrayList<Picture> pictures = new ArrayList<>();

        String detailPicturePath = getDetailPicturePath();
        String userSelectedPicturePath = mainPath.getAbsolutePath();

        copyPicturesFromTo(userSelectedPicturePath, detailPicturePath);

        File picturesDirectoryInAndroid = new File(detailPicturePath);
        File[] detailPicturesInAndroid = getPicturesInDirectory(picturesDirectoryInAndroid);

        if (loadPicturesToList(detailPicturesInAndroid, pictures)) {
            addPicturesToDB(pictures);
            finish();
        }

    }

    private void addPicturesToDB(ArrayList<Picture> pictures) {
        data.getTask(idDbTask);

        // Each picture is added with its own newPicture call, in file order.
        for (Picture picture : pictures) {
            data.newPicture(picture);
        }
    }

    /**
     * Builds a Picture for each file and returns true only when directoryList is empty, the array
     * is not empty and every file name parsed. Example: for -3.25.jpg the last dot is at index 5,
     * so the depth text is -3.25 and setDepthDetail gets -3.25f. A name with no dot gives
     * lastIndexOf -1, so substring throws and the catch shows the format dialog. Collisions
     * already deleted stay deleted, but returning false keeps the new pictures out of the
     * database.
     */
    private boolean loadPicturesToList(File[] picturesInDirectory, ArrayList<Picture> pictures) {
        boolean completed = false;
        ArrayList<Picture> picsList = data.getPicturesList(idDbTask);

        if (directoryList.size() == 0) {
            if (picturesInDirectory.length > 0) {
                try {
                    for (File picture : picturesInDirectory) {
                        String pictureName = picture.getName();

                        // Stores the location relative to the external storage root, because
                        // EditPictureActivity prefixes that root again when loading. For example,
                        // <root>/BelleRio/T/detail_pictures/1.5.jpg is stored as
                        // /BelleRio/T/detail_pictures/1.5.jpg.
                        String pictureLocation = picture.getAbsolutePath().replace(Environment.getExternalStorageDirectory() + "", "");
                        int indexOfPoint = pictureName.lastIndexOf('.');
                        // The file name without extension is the detail depth
                        String pictureDetailDepthName = pictureName.substring(0, indexOfPoint);

                        Picture detailPicture = new Picture();
                        detailPicture.setIdDBTask(idDbTask);
                        detailPicture.setPictureType(Picture.PICTURE_TYPE_DETAIL);
                        detailPicture.setLocationType(Picture.LOCATION_TYPE_DEVICE_FILESYSTEM);
                        detailPicture.setAndroidLocation(pictureLocation);
                        detailPicture.setDepthDetail(Float.parseFloat(pictureDetailDepthName));
                        deletePictureInCollision(detailPicture, picsList);

                        pictures.add(detailPicture);
                    }

                    completed = true;
                } catch (Exception e) {
                    showErrorImportDialog();
                }

            }
        }

        return completed;
    }

    private void showErrorImportDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(DetailPictureImporter.this,
                                R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getResources().getString(R.string.import_picture));
                builder.setMessage(
                        getResources().getString(R.string.invalid_detail_picture_format));
                builder.setPositiveButton(
                        getResources().getString(R.string.general_accept),
                        null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Copies each file in source whose name passes isValidFile into destination, creating that
     * folder first with mkdirs. A failed copy shows a dialog, and the loop goes on with the next
     * file.
     */
    private void copyPicturesFromTo(String source, String destination) {
        File destinationFile = new File(destination);
        File sourceFiles = new File(source);

        File[] picturesInSource = sourceFiles.listFiles();

        File folder = new File(destination);
        folder.mkdirs();

        for (int i = 0; i < picturesInSource.length; i++) {
            String pictureName = picturesInSource[i].getName();
            if (isValidFile(pictureName)) {
                try {
                    FileUtils.copyFileFromTo(picturesInSource[i].getAbsoluteFile(), destinationFile);
                } catch (IOException e) {
                    showCopyErrorDialog();
                }
            }
        }
    }

    /**
     * Builds an alternation from acceptedFileExtensions and matches it against the whole name; the
     * substring drops the trailing bar, so with jpg and png the pattern ends in (jpg|png).
     * Example: 12.5.jpg and -0.75.png match, while 12.jpg (no decimal part) and 1.234.jpg (three
     * decimals) do not. Matching is case-sensitive.
     */
    private boolean isValidFile(String picture) {
        String fileExtensionRegex = "";
        for (int i = 0; i < acceptedFileExtensions.length; i++) {
            fileExtensionRegex += acceptedFileExtensions[i] + "|";
        }
        // Signed depth with one or two decimals followed by an accepted extension
        String expression =
                "(-|\\+){0,1}(\\d)+\\.(\\d){1,2}\\.(" +
                        fileExtensionRegex.substring(0, fileExtensionRegex.length() - 1) + ")";
        boolean isValid = Pattern.matches(expression, picture);
        return isValid;
    }

    private void showCopyErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(DetailPictureImporter.this,
                                R.style.AppCompatAlertDialogStyle);
                builder.setTitle(
                        getResources().getString(R.string.error_copy_picture));
                builder.setPositiveButton(
                        getResources().getString(R.string.general_accept),
                        null);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    @Override
    protected void floatingButtonPressed() {
        // An indeterminate progress dialog that stays shown while the worker thread runs.
        progressDialog = ProgressDialog.show(this,
                getResources().getString(R.string.loading_title),
                getResources().getString(R.string.loading_message),
                true);
        // The import runs off the UI thread so file copying does not block it. The dialog is
        // dismissed back on the UI thread once importImages returns, whether or not it finished
        // the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                importImages();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }
}
