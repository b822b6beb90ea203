package com.norralor.litho.android.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.norralor.litho.android.storage.FileHelper;
import com.norralor.litho.model.Picture;
import com.norralor.litho.model.Task;
import com.bellerio.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Class used to import segment pictures into the task's folder inside the
 * external storage
 */
public class SegmentPictureImporter extends BaseImportActivity {

    /**
     * Dialog builder for the import error, kept while the dialog is shown
     */
    private AlertDialog.Builder importErrorDialog;

    /**
     * Shows the copy error dialog
     */
    private void showCopyError() {

        // Called from the import thread started in startImport, so the dialog is built and shown
        // on the UI thread.
        SegmentPictureImporter.this.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(SegmentPictureImporter.this,
                        R.style.AppCompatAlertDialogStyle);

                builder.setTitle(SegmentPictureImporter.this.getResources().getString(R.string.error_copy_picture));

                builder.setPositiveButton(SegmentPictureImporter.this.getResources().getString(
                        R.string.general_accept), null);

                builder.show();
            }
        });
    }

    /**
     * Shows the reading error dialog
     */
    private void showImportError() {

        SegmentPictureImporter.this.runOnUiThread(new Runnable() {
            public void run() {

                // While the builder is held, later decode failures in the same import add no new
                // dialog, so only one such dialog is shown at a time.
                if (SegmentPictureImporter.this.importErrorDialog == null) {

                    //set input parameters for the error dialog
                    SegmentPictureImporter.this.importErrorDialog = new AlertDialog.Builder(
                            SegmentPictureImporter.this,
                            R.style.AppCompatAlertDialogStyle);

                    SegmentPictureImporter.this.importErrorDialog.setTitle(SegmentPictureImporter.this
                            .getResources().getString(R.string.error_import_picture));

                    SegmentPictureImporter.this.importErrorDialog
                            .setMessage(SegmentPictureImporter.this.getResources().getString(
                                    R.string.warning_empty_or_corrupted_files));

                    SegmentPictureImporter.this.importErrorDialog.setPositiveButton(
                            SegmentPictureImporter.this.getResources().getString(
                                    R.string.general_accept),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Clearing the builder on accept lets a later failed file show
                                    // the dialog again.
                                    SegmentPictureImporter.this.importErrorDialog = null;
                                }
                            });

                    SegmentPictureImporter.this.importErrorDialog.show();
                }
            }
        });
    }

    /**
     * Create a bitmap scaled with smaller values
     *
     * @param fileName File name of the picture
     * @return Bitmap with smaller dimensions
     */
    private Bitmap loadScaledBitmap(String fileName) {

        //load original JPEG picture
        Bitmap returnBitmap = BitmapFactory.decodeFile(fileName);

        //Calculate new dimensions
        int height = returnBitmap.getHeight();

        //desired width
        int newWidth = 100;

        // A zero height skips scaling and returns the decoded bitmap unchanged.
        if (height > 0) {

            // The proportion is width over height. For a 400x300 picture it is about 1.333.
            float proportion = (float) returnBitmap.getWidth()
                    / (float) returnBitmap.getHeight();

            //calculate the scaled dimensions, small pictures keep their size
            if ((float) 100 / (float) height > 1) {

                // Heights under 100 keep the original size: a 60x50 picture gives 50 * 1.2 = 60
                // wide and stays 50 high.
                newWidth = (int) ((float) height * proportion);
            }
            else {

                // Heights of 100 or more are scaled to 100 wide. A 400x300 picture becomes 100x75
                // (100 / 1.333).
                height = (int) ((float) 100 / proportion);
            }

            //create and return the resized bitmap
            returnBitmap = Bitmap.createScaledBitmap(returnBitmap, newWidth,
                    height, true);
        }
        return returnBitmap;
    }

    /**
     * Saves a bitmap into a JPEG file
     *
     * @param poPicture      Bitmap to be exported
     * @param fileName       File name for the new file
     * @param targetLocation Final location where the bitmap will be saved
     */
    private void saveJpeg(Bitmap poPicture, String fileName,
                          String targetLocation) {

        //create file descriptor
        File targetFolder = new File(targetLocation);
        // Creates missing parent folders. A folder that already exists is fine.
        targetFolder.mkdirs();
        File targetFile = new File(targetFolder, fileName);

        //write picture data into the new jpeg file
        try (FileOutputStream foStream = new FileOutputStream(targetFile)) {

            // Low resolution copies use quality 90, while exportPicture writes the imported
            // pictures at 100.
            poPicture.compress(Bitmap.CompressFormat.JPEG, 90, foStream);
            foStream.flush();
            foStream.close();
        }
        catch (Exception foException) {

            // A failure here reports a copy error, but the caller still goes on with the next
            // picture.
            showCopyError();
        }
    }

    /**
     * Export a picture file into the application's folder
     *
     * @param inputFile    Picture file to be loaded
     * @param outputFolder Folder that will contain the exported picture
     */
    private void exportPicture(File inputFile, File outputFolder) {

        // Only files named as a depth range with a picture extension are copied. Other files are
        // skipped without any message.
        try {

            //create a bitmap from the file
            if (isSegmentPictureName(inputFile)) {

                // Decoding and then compressing again means every copied file holds JPEG data
                // under its original name, whatever extension it had.
                Bitmap bitmap = BitmapFactory.decodeFile(inputFile
                        .getAbsolutePath());

                // decodeFile returns null for data it cannot decode. Such a file is not copied,
                // and the read error dialog is shown instead.
                if (bitmap != null) {

                    //write picture data into the new jpeg file
                    try (FileOutputStream outputDataStream = new FileOutputStream(
                            outputFolder.getAbsolutePath() + "/"
                                    + inputFile.getName())) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                outputDataStream);
                        outputDataStream.flush();
                        outputDataStream.close();
                    }
                }
                else {

                    showImportError();
                }
            }
        }
        catch (IOException exception) {

            showCopyError();
        }
    }

    /**
     * Copies the picture files of a folder into another folder
     *
     * @param inputFromPicturePath Path where the pictures are stored
     * @param outputFolder         Folder that will contain the exported pictures
     */
    private void copyPictures(String inputFromPicturePath, String outputFolder) {
        //copy the picture files
        File targetFolder = new File(outputFolder);
        File currentFolder = new File(inputFromPicturePath);
        File[] pictureFiles = currentFolder.listFiles();
        // The target folder must exist before exportPicture opens output streams inside it.
        targetFolder.mkdirs();
        for (int i = 0; i < pictureFiles.length; i++) {

            File inputFile = pictureFiles[i].getAbsoluteFile();
            exportPicture(inputFile, targetFolder);
        }
    }

    /**
     * Checks if the depth values are correct; every list is accepted
     *
     * @param segments list of depth segments
     * @return always true
     */
    private boolean isListValid(ArrayList<Picture> segments) {

        return true;
    }

    /**
     * Create depth segments with the file's names
     *
     * @param inputFiles input files
     * @param pictures   output segment list
     * @return true if depth segments were correctly imported
     */
    private boolean parsePictureFiles(File[] inputFiles,
                                      ArrayList<Picture> pictures) {

        //variables for return value, file character parsing and UI dialog
        boolean returnValue = true;

        // Parsing runs only when importedSegments is empty and there is at least one file.
        // Otherwise the method returns false without showing a dialog.
        if (importedSegments.size() == 0 && inputFiles.length > 0) {

            try {

                for (File pictureFile : inputFiles) {

                    //parse the file's name characters to get the depth values
                    String fileName = pictureFile.getName();
                    // The stored path drops the external storage root, so it starts at
                    // "/BelleRio/..." as built in getSegmentDirectory.
                    String filePath = pictureFile.getAbsolutePath().replace(
                            String.valueOf(Environment
                                    .getExternalStorageDirectory()), "");

                    //get the top and bottom parts of the file name
                    String[] depthParts = fileName.split("-");
                    // For "12.5-13.75.jpg", the top part is "12.5" and the bottom part is "13.75",
                    // because lastIndexOf('.') cuts off the extension. A name with no '-', no dot
                    // or a bad number jumps to the catch and rejects the whole batch.
                    String topPart = depthParts[0];
                    String bottomPartWithExtension = depthParts[1];
                    String bottomPart = bottomPartWithExtension.substring(0,
                            bottomPartWithExtension.lastIndexOf('.'));

                    //save the new values for the current segment
                    Picture auxPicture = new Picture();
                    auxPicture.setTaskId(taskId);
                    // Type 1 is the value removeExistingSegments passes to getPictures, so a later
                    // import finds and deletes these rows.
                    auxPicture.setType(1);
                    auxPicture.setStatus(1);
                    auxPicture.setPath(filePath.toString());
                    // Depths are stored exactly as parsed from the name, without any sign change.
                    auxPicture.setTopDepth(Float.parseFloat(topPart));
                    auxPicture.setBottomDepth(Float.parseFloat(bottomPart));
                    pictures.add(auxPicture);
                }
            }
            catch (Exception e) { //invalid format

                showInvalidFormatError();
                returnValue = false;
            }
        }
        else {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * Save valid segments into the DB
     *
     * @param segmentList list of depth segments
     */
    private void saveSegments(ArrayList<Picture> segmentList) {

        Task depthTask = dbHelper.getTask(taskId);

        for (Picture current : segmentList) {

            // Type 0 is what TaskCoreManager sets for cores. Outcrop tasks (type 1) are saved
            // without adjustForCore.
            if (depthTask.getType() == 0) {

                current.adjustForCore();
            }
            dbHelper.insertPicture(current);
        }
    }

    /**
     * Check if a file is a segment picture file
     *
     * @param inputFile File to check
     * @return True if the file is a segment picture file
     */
    private boolean isSegmentPictureName(File inputFile) {

        // Builds an alternation of the extensions with a trailing "|", which the substring below
        // removes. At least one extension is needed, since an empty array makes substring(0, -1)
        // throw.
        String fileExtensionsPattern = "";

        for (int i = 0; i < pictureExtensions.length; i++) {

            fileExtensionsPattern += pictureExtensions[i] + "|";
        }

        // The pattern accepts "12.5-13.75.jpg" but not "12-13.jpg" or "12.125-13.5.jpg". Each
        // depth needs one or more digits, a dot, and one or two decimals. The extension match is
        // case-sensitive.
        return Pattern.matches("(\\d)+\\.(\\d){1,2}-(\\d)+\\.(\\d){1,2}\\."
                + "(" + fileExtensionsPattern.substring(0,
                fileExtensionsPattern.length() - 1) + ")", inputFile.getName());
    }

    /**
     * Removes the existing segments and prepares the import and low
     * resolution directories
     */
    private void prepareDirectories() {

        // The task's old segment rows are deleted before the new files are copied, so each import
        // replaces them rather than adding to them.
        removeExistingSegments();

        FileHelper.prepareDirectory(getLowResolutionDirectory());
        FileHelper.prepareDirectory(getSegmentDirectory());
    }

    /**
     * Imports the depth segments
     */
    private void importPictures() {

        //create variable for segments list
        ArrayList<Picture> currentSegments = new ArrayList<>();

        //prepare directories
        prepareDirectories();

        //save the segment pictures into the segment directory
        copyPictures(importFolder.getAbsolutePath(),
                getSegmentDirectory());

        //Get picture files and create the depth segments for the current task
        File currentFolder = new File(getSegmentDirectory());
        // The segment directory is listed again, so parsing works on the copied files and not on
        // the import folder.
        File[] pictureFiles = listFolderFiles(currentFolder);

        boolean validPictures = parsePictureFiles(pictureFiles,
                currentSegments);

        //validate the current list of depth segments
        if (validPictures) {

            validPictures = isListValid(currentSegments);

            if (!validPictures) {

                showInvalidDepthError();
            }
        }

        //if the list is valid,
        //import segment pictures and save them into the DB
        if (validPictures) {

            // The low resolution copies are made before the rows are saved. The activity finishes
            // only when parsing succeeded; on failure it stays open behind the error dialog.
            createLowResolutionPictures();
            saveSegments(currentSegments);
            finish();
        }
    }

    /**
     * Shows the invalid depth message
     */
    private void showInvalidDepthError() {
        SegmentPictureImporter.this.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(SegmentPictureImporter.this,
                        R.style.AppCompatAlertDialogStyle);

                builder.setTitle(SegmentPictureImporter.this.getResources().getString(
                        R.string.import_picture));

                builder.setMessage(SegmentPictureImporter.this.getResources().getString(
                        R.string.invalid_picture_depth));

                builder.setPositiveButton(SegmentPictureImporter.this.getResources().getString(
                        R.string.general_accept), null);

                builder.show();
            }
        });
    }

    /**
     * Shows the invalid picture format message
     */
    private void showInvalidFormatError() {
        SegmentPictureImporter.this.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(SegmentPictureImporter.this,
                        R.style.AppCompatAlertDialogStyle);

                builder.setTitle(SegmentPictureImporter.this.getResources().getString(
                        R.string.import_picture));

                builder.setMessage(SegmentPictureImporter.this.getResources().getString(
                        R.string.invalid_picture_format));

                builder.setPositiveButton(SegmentPictureImporter.this.getResources().getString(
                        R.string.general_accept), null);

                builder.show();
            }
        });
    }

    /**
     * Removes the segment pictures already stored for the current task
     */
    private void removeExistingSegments() {

        // Removes only the database rows; the files of earlier imports are left as they are.
        for (Picture existingSegment : dbHelper.getPictures(taskId, 1)) {

            dbHelper.deletePicture(existingSegment.getId());
        }
    }

    /**
     * Returns the directory where the new segment pictures will be located
     *
     * @return Directory path where the segment pictures will be located
     */
    private String getSegmentDirectory() {

        // All segment files live under the task's short name, so two tasks with the same short
        // name would share this folder.
        return Environment.getExternalStorageDirectory() + "/BelleRio/" +
                dbHelper.getTask(taskId).getShortName() + "/segment_pictures";
    }

    /**
     * Returns the directory where the low resolution segment pictures will be
     * located
     *
     * @return Directory path where the newly low resolution segment pictures
     * will be located
     */
    private String getLowResolutionDirectory() {

        return getSegmentDirectory() + "/low_resolution";
    }

    /**
     * Create the low resolution segment pictures
     */
    private void createLowResolutionPictures() {

        //Create low resolution pictures
        File currentFolder = new File(getSegmentDirectory());
        File[] pictureFiles = listFolderFiles(currentFolder);

        for (int i = 0; i < pictureFiles.length; i++) {

            String currentName = pictureFiles[i].getName();
            String fullPath = pictureFiles[i].getAbsolutePath();
            Bitmap lowResBitmap = loadScaledBitmap(fullPath);
            // Each low resolution copy keeps the same file name inside the low_resolution
            // subfolder.
            saveJpeg(lowResBitmap, currentName, getLowResolutionDirectory());
        }
    }

    @Override
    protected void startImport() {


        // The progress dialog is shown on the UI thread before the worker starts.
        progressDialog = ProgressDialog.show(this, this.getResources()
                .getString(R.string.loading_title), this.getResources()
                .getString(R.string.loading_message), true);


        //Create an import thread
        Thread importThread = new Thread(new Runnable() {

            public void run() {

                // The import runs off the UI thread so that decoding and copying do not block it.
                // This is why every dialog above goes through runOnUiThread.
                importPictures();

                SegmentPictureImporter.this.runOnUiThread(new Runnable() {

                    public void run() {

                        // Dismissed once importPictures returns, whether or not the import
                        // succeeded.
                        progressDialog.dismiss();
                    }
                });
            }
        });

        importThread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
