/*
 * Imports detail pictures for a task. Picture files are copied from the chosen source directory
 * into the task's detail_pictures folder on external storage, and one picture record is inserted
 * per file. Each file name must encode a depth, such as 12.5 followed by an allowed extension, and
 * that number becomes the picture's depth. Any stored picture already at that depth is deleted
 * before the new records are inserted. startImport runs the whole sequence on a background thread
 * behind a progress dialog, and error dialogs are posted back to the UI thread.
 */
package com.norralor.litho.android.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;

import com.norralor.litho.android.files.FileUtils;
import com.norralor.litho.model.Picture;
import com.bellerio.free.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class DetailPictureImporter extends BaseImportActivity {

    /**
     * Linear search for the first stored picture whose float depth equals this one exactly.
     * current is incremented after the match, so the match sits at current - 1. Example: for
     * depths [1.0, 2.5, 4.0] and a picture at 2.5, the loop stops with current at 2 and index 1 is
     * deleted. Only that first match is removed.
     */
    private void deleteExistingPicture(Picture picture, ArrayList<Picture> existingPictures){
        int current = 0;
        boolean found = false;
        while(!found && current < existingPictures.size()) {
            if (existingPictures.get(current).getDepth() == picture.getDepth()){
                found = true;
            }
            current++;
        }
        if(found) {
            Picture pictureFound = existingPictures.get(current - 1);
            this.featureLinkManager.deletePicture(pictureFound.getId());
        }
    }

    /**
     * The target folders are created before copying. Only names accepted by isPictureFileName are
     * copied. A failed copy shows the error dialog and the loop continues with the next file.
     */
    private void copyPictures(String sourcePath, String targetPath) {
        File toFile = new File(targetPath);
        File fromFile = new File(sourcePath);
        File[] files = fromFile.listFiles();
        toFile.mkdirs();
        for (int i = 0; i < files.length; i++) {
            if(this.isPictureFileName(files[i].getName())) {
                try {
                    FileUtils.copyFile(files[i].getAbsoluteFile(),toFile);
                } catch (IOException e) {
                    this.showCopyErrorDialog();
                }
            }
        }
    }

    private void savePictures(ArrayList<Picture> pictures){
        this.featureLinkManager.getTask(this.parentId);
        for(Picture activePicture: pictures){
            this.featureLinkManager.insertPicture(activePicture);
        }
    }

    /**
     * Builds an alternation of the allowed extensions: {"jpg","png"} gives "jpg|png|", and
     * substring trims the trailing bar. The whole name must match an optional sign, integer
     * digits, a dot, one or two decimal digits, a dot, and an extension. So -3.25.png matches,
     * while 3.png and 3.125.png do not. fileExtensions must not be empty, or substring would
     * receive a negative end index.
     */
    private boolean isPictureFileName(String fileName) {
        String validExtensions = "";
        for (int i = 0; i< this.fileExtensions.length; i++){
            validExtensions += this.fileExtensions[i] + "|";
        }
        String regexp = "(-|\\+){0,1}(\\d)+\\.(\\d){1,2}\\.(" +  validExtensions.substring(0, validExtensions.length() - 1) + ")";
        return Pattern.matches(regexp,fileName);
    }

    /**
     * Returns false without any dialog when importedItems is non-empty or no files exist. Any
     * exception, such as an unparsable name, shows the format dialog and returns false.
     */
    private boolean loadPicturesFromFiles(File[] files, ArrayList<Picture> pictures){
        boolean ok = true;
        ArrayList<Picture> existingPictures = this.featureLinkManager.getPictures(this.parentId);
        if((this.importedItems.size() == 0) && (files.length > 0)) {
            try {

                for (File file : files) {
                    String fileName = file.getName();
                    String absolutePath = file.getAbsolutePath();
                    // Removing the external storage root prefix stores the path relative to that
                    // root, which is how EditPictureActivity rebuilds it.
                    absolutePath = absolutePath.replace(String.valueOf(Environment.getExternalStorageDirectory()),"");
                    int pos = fileName.lastIndexOf('.');
                    // The name is cut at its last dot, so "12.5.jpg" gives "12.5", which is parsed
                    // as 12.5.
                    String strNumberValue = fileName.substring(0, pos);
                    Picture picture = new Picture();
                    picture.setTaskId(this.parentId);
                    picture.setPictureType(2);
                    picture.setSourceType(1);
                    picture.setPath(absolutePath);
                    picture.setDepth(Float.parseFloat(strNumberValue));
                    pictures.add(picture);
                }
                // Stored pictures at matching depths are deleted only once every name parsed.
                for (Picture picture : pictures) {
                    this.deleteExistingPicture(picture,existingPictures);
                }
            }catch(Exception e){
                ok = false;
                this.showInvalidFormatDialog();
            }
        }else{
            ok = false;
        }
        return ok;
    }

    private String getDetailPicturesPath() {
        // The target folder is the external storage root, then a fixed app folder, then the task's
        // folder name, then detail_pictures. Both calls in importPictures must produce the same
        // path.
        return Environment.getExternalStorageDirectory() + "/BelleRio/" + this.featureLinkManager.getTask(this.parentId).getFolderName() + "/detail_pictures";
    }

    /**
     * Runs on the worker thread. Files are copied first and then the target folder is listed, so
     * the records describe the copied files rather than the source. Pictures are saved, and the
     * activity finished, only when loading succeeds.
     */
    private void importPictures(){
        ArrayList<Picture> pictures = new ArrayList<Picture>();
        this.copyPictures(this.sourceDirectory.getAbsolutePath(), this.getDetailPicturesPath());
        File[] files = this.getFiles(new File(this.getDetailPicturesPath()));
        if(this.loadPicturesFromFiles(files,pictures)){
            this.savePictures(pictures);
            this.finish();
        }
    }

    private void showInvalidFormatDialog(){
        // Posted with runOnUiThread because this dialog is shown from the import thread.
        this.runOnUiThread(new Runnable() {
            public void run()
            {
                android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(DetailPictureImporter.this,  R.style.AppCompatAlertDialogStyle); //Create the pop up
                mBuilder.setTitle(getResources().getString(R.string.import_picture));
                mBuilder.setMessage(getResources().getString(R.string.invalid_detail_picture_format));
                mBuilder.setPositiveButton(getResources().getString(R.string.general_accept), null);
                mBuilder.show();
            }
        });
    }

    private void showCopyErrorDialog(){
        this.runOnUiThread(new Runnable() {
            public void run()
            {
                android.support.v7.app.AlertDialog.Builder mBuilder = new android.support.v7.app.AlertDialog.Builder(DetailPictureImporter.this,  R.style.AppCompatAlertDialogStyle); //Create the pop up
                mBuilder.setTitle(getResources().getString(R.string.error_copy_picture));
                mBuilder.setPositiveButton(getResources().getString(R.string.general_accept), null);
                mBuilder.show();
            }
        });
    }

    @Override
    protected void startImport(){
        // The progress dialog is indeterminate. It is dismissed on the UI thread after
        // importPictures returns, whether or not that call saved anything.
        this.progressDialog = ProgressDialog.show(this, getResources().getString(R.string.loading_title),
                getResources().getString(R.string.loading_message), true);
        new Thread(new Runnable() {
            public void run() {
                DetailPictureImporter.this.importPictures();//cargar las imagenes desde el metodo que abre el thread
                DetailPictureImporter.this.runOnUiThread(new Runnable() {
                    public void run() {
                        DetailPictureImporter.this.progressDialog.dismiss();//quitar la barra de carga
                    }
                });
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


}
