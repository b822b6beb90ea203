/*
 * Imports segment pictures for a task from the folder chosen in the base browser. Pressing the
 * floating button shows a progress dialog and runs the import on a worker thread: the task's
 * previous segment pictures and folders are removed, valid files are re-encoded as JPEG into the
 * task's segment folder, their names are parsed into depth ranges, 100-pixel-high copies go to a
 * low-resolution subfolder, and the pictures are stored in the database before the screen closes.
 * Failures are shown in dialogs posted to the UI thread, since the import runs off it. File names
 * must look like 12.5-13.25.jpg, base depth first.
 */
package com.bellerio.master.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.bellerio.master.R;
import com.bellerio.master.files.FileUtils;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class SegmentPictureImporter extends PictureImporter{

    // Dialogs
    private AlertDialog.Builder dialogWarningImportImage;

   @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the task's segment picture rows, then the low-resolution and segment folders, so
     * each import replaces the previous set instead of adding to it.
     */
    private void deleteOldFiles() {
        deletePreviousSegmentPictures();
        FileUtils.deleteFolder(getLowResolutionPicturePath());
        FileUtils.deleteFolder(getSegmentPicturePath());
    }

    /**
     * Each stage is gated by the previous one: a parse or depth failure stops before the
     * low-resolution copies and database rows are made and leaves the screen open, while the
     * deletion at the start has already taken place by then.
     */
    private void importImages() {
        ArrayList<Picture> listImportedPictures = new ArrayList<>();

        deleteOldFiles();

        // Copy all segment pictures to main folder
        copyPicturesFromTo(mainPath.getAbsolutePath(), getSegmentPicturePath());

        // Load list of imported pictures
        boolean selectionOK = loadPicturesToList(getPicturesInDirectory(new File(getSegmentPicturePath())),
                listImportedPictures);

        // Check depth of imported pictures
        if (selectionOK) {
            selectionOK = checkPicturesDepth(listImportedPictures);
            if (!selectionOK) {
                showDepthCollisionErrorDialog();
            }
        }

        // Generate low resolution folder
        if (selectionOK) {
            // Reads the segment folder again, so the low-resolution copies are made from the
            // re-encoded files rather than from the originals.
            generateLowResolutionFolder();

            // Add pictures to db
            addPicturesToDB(listImportedPictures);

            // Reached only on success, so after an error the browser stays open for another
            // choice.
            finish();
        }
    }

    private void showDepthCollisionErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SegmentPictureImporter.this, R.style
                        .AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle(SegmentPictureImporter.this.getResources().getString(R.string.import_picture));
                alertDialogBuilder.setMessage(SegmentPictureImporter.this.getResources().getString(R.string
                        .invalid_picture_depth));
                alertDialogBuilder.setPositiveButton(SegmentPictureImporter.this.getResources().getString(R.string
                        .general_accept), null);
                alertDialogBuilder.show();
            }
        });
    }

    @Override
    protected void floatingButtonPressed() {
        // The indeterminate dialog stays up until the worker thread posts its dismissal, whatever
        // the import outcome.
        progressDialog = ProgressDialog.show(SegmentPictureImporter.this, this.getResources().getString(R.string
                .loading_title), this.getResources().getString(R.string.loading_message), true);

        new Thread(new Runnable() {
            public void run() {

                // Runs off the UI thread, which is why every dialog reached from here is posted
                // with runOnUiThread.
                importImages();

                // dismiss the progressdialog
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    /**
     * Fill a list with pictures. Returns true if load was successfully.
     */
    private boolean loadPicturesToList(File[] filesToImport, ArrayList<Picture> listImportedPictures) {
        // Fill the list with all files to import
        boolean correctSelection = false;
        // Only a browsed folder without subfolders and a segment folder with at least one picture
        // are accepted; otherwise the method returns false without a dialog and importImages stops
        // quietly.
        if (directoryList.size() == 0 && filesToImport.length > 0) {
            try {
                for (File file : filesToImport) {
                    // First get filename
                    String fileName = file.getName();
                    // Stores the path relative to the external storage root, e.g.
                    // "/BelleRio/<task>/segment_pictures/12.5-13.25.jpg".
                    String fileAndroidPath = file.getAbsolutePath().replace(Environment
                            .getExternalStorageDirectory() + "", "");

                    // Extract depth
                    String components[] = fileName.split("-");
                    // For 12.5-13.25.jpg the split gives "12.5" and "13.25.jpg"; cutting the
                    // second at its last dot leaves "13.25", so the base depth is 12.5 and the top
                    // depth 13.25. A name without a dash or with a non-numeric part throws and
                    // lands in the catch below.
                    String minDepth = components[0];
                    String topDepth = components[1];
                    topDepth = topDepth.substring(0, topDepth.lastIndexOf('.'));

                    // create picture object to save on database
                    Picture picture = new Picture();
                    // Each picture is tied to the task from the intent and recorded as a segment
                    // picture kept on the device filesystem.
                    picture.setIdDBTask(idDbTask);
                    picture.setPictureType(Picture.PICTURE_TYPE_SEGMENT);
                    picture.setLocationType(Picture.LOCATION_TYPE_DEVICE_FILESYSTEM);
                    picture.setAndroidLocation(fileAndroidPath);
                    float auxDepth = Float.parseFloat(minDepth);
                    picture.setDepthBase(auxDepth);
                    auxDepth = Float.parseFloat(topDepth);
                    picture.setTopDepth(auxDepth);

                    listImportedPictures.add(picture);
                }
                // Set only after every file parsed, so one bad name rejects the whole selection
                // even though earlier pictures were already added to the list.
                correctSelection = true;
            } catch (Exception e) {
                // Nothing to do, correctSelection = false already
                // Show warning that the import format is not recognized
                showImportErrorDialog();
            }
        }

        return correctSelection;
    }

    private void showImportErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SegmentPictureImporter.this,
                        R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle(SegmentPictureImporter.this.getResources().getString(R.string.import_picture));
                alertDialogBuilder.setMessage(SegmentPictureImporter.this.getResources().getString(R.string
                        .invalid_picture_format));
                alertDialogBuilder.setPositiveButton(SegmentPictureImporter.this.getResources().getString(R.string
                        .general_accept), null);
                alertDialogBuilder.show();
            }
        });
    }

    private void deletePreviousSegmentPictures() {
        // Fetches only segment-type pictures of this task, so its other picture types stay in
        // place.
        ArrayList<Picture> listSegmentPictures = data.getPicturesList(idDbTask, Picture.PICTURE_TYPE_SEGMENT);
        for (Picture toDeletePicture : listSegmentPictures) {
            data.deletePicture(toDeletePicture.getIdDB());
        }
    }

    private void addPicturesToDB(ArrayList<Picture> listImportedPictures) {
        Task task = data.getTask(idDbTask);
        for (Picture picture : listImportedPictures) {
            // Core tasks store depths as negative values; the conversion happens per picture just
            // before each insert.
            if (task.getType() == Task.TASK_TYPE_CORE) {
                picture.transformDepthToNegativeValues();
            }
            data.newPicture(picture);
        }
    }

    private String getSegmentPicturePath() {
        // Pictures go under <external storage>/BelleRio/<task short name>/segment_pictures, with
        // low-resolution copies in its low_resolution subfolder.
        return Environment.getExternalStorageDirectory() + "/BelleRio/" + data.getTask(idDbTask).getShortName() +
                "/segment_pictures";
    }

    /**
     * The low-resolution folder sits inside the segment folder; its name ends in no picture
     * extension, so listing the segment folder for pictures skips it.
     */
    private String getLowResolutionPicturePath() {
        return getSegmentPicturePath() + "/low_resolution";
    }

    private void generateLowResolutionFolder() {
        File[] pictureList = getPicturesInDirectory(new File(getSegmentPicturePath()));

        // Each picture in the segment folder gets a reduced copy under the same name in the
        // low-resolution folder.
        for (int i = 0; i < pictureList.length; i++) {
            String newFileName = pictureList[i].getName();
            Bitmap resizedBitmap = getResizedBitmap(pictureList[i].getAbsolutePath());
            savePicture(resizedBitmap, newFileName, getLowResolutionPicturePath());
        }
    }

    /**
     * mkdirs creates the low-resolution folder on first use; each copy is written as JPEG at
     * quality 90, whatever its file name says.
     */
    private void savePicture(Bitmap bitmapImage, String fileName, String path) {
        File directory = new File(path);
        directory.mkdirs();
        File mypath = new File(directory, fileName);

        try (FileOutputStream fos = new FileOutputStream(mypath)) {
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (Exception e) {
            // A failure shows the copy dialog for that picture, and the caller's loop carries on
            // with the next one.
            showCopyErrorDialog();
        }
    }

    private void showCopyErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SegmentPictureImporter.this,
                        R.style.AppCompatAlertDialogStyle);
                alertDialogBuilder.setTitle(SegmentPictureImporter.this.getResources().getString(R.string
                        .error_copy_picture));
                alertDialogBuilder.setPositiveButton(SegmentPictureImporter.this.getResources().getString(R.string
                        .general_accept), null);
                alertDialogBuilder.show();
            }
        });
    }

    private static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferQualityOverSpeed = true;

        bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * Returns a reduced copy of the picture at the given path. Pictures lower than the limit keep their size,
     * the others are scaled to the limit as height.
     */
    private Bitmap getResizedBitmap(String photoPath) {
        final int MAX_PICTURE_HEIGHT = 100;
        // Decodes the full-size file before scaling, with no sampling applied.
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        if (bitmap.getHeight() > 0) {
            // Width over height, for example 333x200 gives 1.665.
            float imageBaseRelation = ((float) bitmap.getWidth() / bitmap.getHeight());
            int newHeight;
            int newWidth;

            // A height of 100 or more is scaled to height 100, so 400x200 (ratio 2.0) becomes
            // 200x100. Lower pictures keep their size, so 160x80 stays 160x80. A height of exactly
            // 100 takes the scaling branch, and a height of 0 skips scaling.
            if (MAX_PICTURE_HEIGHT / (float) bitmap.getHeight() > 1) {
                newHeight = bitmap.getHeight();
                newWidth = (int) (bitmap.getHeight() * imageBaseRelation);
            } else {
                newHeight = MAX_PICTURE_HEIGHT;
                // The int cast truncates the width: with ratio 1.665 the scaled width is 166, not
                // 167.
                newWidth = (int) (MAX_PICTURE_HEIGHT * imageBaseRelation);
            }


            // Filtering is on, giving smoother results when scaling down.
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }

        return bitmap;
    }

    /**
     * Lists every entry of the source folder, subfolders included; convertAndWriteImage skips
     * anything whose name does not pass isValidFile.
     */
    private void copyPicturesFromTo(String fromDirectory, String toDirectory) {
        File target = new File(toDirectory);

        File sourceLocation = new File(fromDirectory);

        File sourceFiles[] = sourceLocation.listFiles();

        // Creates the segment folder, which deleteOldFiles has just removed.
        target.mkdirs();
        // A folder that cannot be listed gives null, and nothing is copied.
        for (int i = 0; sourceFiles != null && i < sourceFiles.length; i++) {
            convertAndWriteImage(sourceFiles[i].getAbsoluteFile(), target);
        }
    }

    /**
     * Re-encodes each valid file as JPEG at quality 100 under its own name, whatever its
     * extension. A file that cannot be decoded raises the empty-image warning and a write failure
     * raises the copy error; in both cases the remaining files are still processed.
     */
    private void convertAndWriteImage(File inputImage, File outputDirectory) {
        try {
            if (isValidFile(inputImage)) {
                Bitmap bitmap = BitmapFactory.decodeFile(inputImage.getAbsolutePath());

                if (bitmap != null) {
                    try (FileOutputStream fos = new FileOutputStream(outputDirectory.getAbsolutePath() + "/" + inputImage.getName
                            ())) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    }
                } else {
                    showEmptyImageWarning();
                }
            }
        } catch (IOException exception) {
            // Internal error
            showCopyErrorDialog();
        }
    }

    private void showEmptyImageWarning() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only one warning dialog is built at a time; later calls while it is open do
                // nothing.
                if (dialogWarningImportImage == null) {
                    dialogWarningImportImage = new AlertDialog.Builder(SegmentPictureImporter.this, R.style
                            .AppCompatAlertDialogStyle);
                    dialogWarningImportImage.setTitle(getResources().getString(R.string.error_import_picture));
                    dialogWarningImportImage.setMessage(SegmentPictureImporter.this.getResources().getString(R.string
                            .warning_empty_or_corrupted_files));
                    dialogWarningImportImage.setPositiveButton(getResources().getString(R.string.general_accept), new
                            DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialogWarningImportImage = null;
                                }
                            });
                    dialogWarningImportImage.show();
                }
            }
        });
    }

    /**
     * Builds the alternation jpg|png|JPG|PNG from the extension list and requires the whole name
     * to match: digits, a dot and one or two digits, a dash, the same again, then a dot and an
     * extension. 12.5-13.25.jpg passes, while 12-13.jpg, 12.555-13.1.jpg and 12.5-13.25.jpeg fail.
     */
    private boolean isValidFile(File sourceFile) {
        String patternOfValidFiles = "";
        for (int i = 0; i < acceptedFileExtensions.length; i++) {
            patternOfValidFiles += acceptedFileExtensions[i] + "|";
        }
        patternOfValidFiles = patternOfValidFiles.substring(0, patternOfValidFiles.length() - 1);
        return Pattern.matches("(\\d)+\\.(\\d){1,2}-(\\d)+\\.(\\d){1,2}\\.(" + patternOfValidFiles + ")", sourceFile
                .getName());
    }

    private boolean checkPicturesDepth(ArrayList<Picture> picturesFileList) {
        boolean correctDepth = true;

        // TODO check pictures depth

        return correctDepth;
    }
}
