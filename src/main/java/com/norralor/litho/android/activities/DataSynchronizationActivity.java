/*
 * Copies the app's database file to and from a fixed backup path on external storage. On creation
 * it checks the external-storage write permission, and the two buttons get their click handlers
 * only once that permission is known to be granted, either at once or in the permission callback.
 * Export copies the live file straight to the backup. Import first asks for confirmation in a
 * dialog, then copies the backup over the live file. Both copies take the live path from
 * featureLinkManager, resolve it against the data directory, and report success with a toast.
 */
package com.norralor.litho.android.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerio.free.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DataSynchronizationActivity extends BaseActivity{

    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult. It can
     * serve as a case label only because it is final with a constant initializer, which makes it a
     * compile-time constant.
     */
    final protected int permissionRequestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_synchronization);

        // When the permission is missing, binding is deferred to onRequestPermissionsResult. The
        // request itself is issued only on LOLLIPOP and later.
        if( ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){//si no tiene permiso
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){//si es version alta
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        }else{
            this.bindExportImportButtons();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Only the request code issued in onCreate is handled. An empty grantResult array, which
        // occurs when the request is interrupted, is treated like a denial.
        switch (requestCode) {
            case permissionRequestCode: {//que tipo de request es
                if (grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                    this.bindExportImportButtons();
                } else {
                    Log.d("Permission", "not granted");
                    // On denial the buttons were never bound, so the dialog's accept button closes
                    // the activity.
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                    mBuilder.setMessage(R.string.required_permission);
                    mBuilder.setPositiveButton(R.string.general_accept,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DataSynchronizationActivity.this.finish();
                                }
                            });
                    mBuilder.create();
                    mBuilder.show();
                }
                break;
            }
        }
    }

    /**
     * backupDBPath is resolved against the external storage root, while the live path is resolved
     * against the data directory. Opening the output stream creates or truncates the backup file,
     * and transferFrom then copies src.size() bytes starting at position 0.
     */
    private void exportDatabase(String backupDBPath) {
        String currentDBPath = this.featureLinkManager.getDatabaseFilePath();

        //Open your local db as the input stream
        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();

        File currentDB = new File(data, currentDBPath);
        File backupDB = new File(sd, backupDBPath);

        try(FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = new FileOutputStream(backupDB).getChannel()){
            // The explicit close calls finish the copy before the toast is shown. The
            // try-with-resources then closes both channels again, which has no effect on a channel
            // that is already closed.
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();

            Toast.makeText(this,getResources().getString(R.string.database_exported_to) + " " + backupDBPath, Toast.LENGTH_LONG).show();

        }catch(IOException e){
            // An IOException is only printed here, so no toast appears when the export fails.
            e.printStackTrace();
        }

    }

    /**
     * Must run after setContentView because it looks up the buttons. Export writes to the same
     * fixed path that importDatabase reads, so an exported file can later be restored by an
     * import.
     */
    private void bindExportImportButtons(){

        ImageButton imageButtonExportDatabase = (ImageButton) findViewById(R.id.imageButtonExportDatabase);
        imageButtonExportDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDatabase("/BelleRio/database.db");
            }
        });

        ImageButton imageButtonImportDatabase = (ImageButton) findViewById(R.id.imageButtonImportDatabase);
        imageButtonImportDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImportDialog();
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The toolbar title is set again on every resume and the subtitle is hidden.
        setupToolbar();
    }

    private void setupToolbar(){
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.title_activity_data_synchronization));
        TextView toolbarSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        toolbarSubtitle.setVisibility(View.GONE);
    }

    /**
     * Only the Yes button calls importDatabase. The No button has a null listener, so it just
     * dismisses the dialog.
     */
    private void showImportDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this,  R.style.AppCompatAlertDialogStyle);
        mBuilder.setTitle(getResources().getString(R.string.import_database));
        mBuilder.setMessage(getResources().getString(R.string.import_database_question));
        mBuilder.setPositiveButton(getResources().getString(R.string.general_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        importDatabase();
                    }
                });
        mBuilder.setNegativeButton(getResources().getString(R.string.general_no), null);

        mBuilder.show();
    }

    /**
     * Overwrites the live database file with the backup, copying as many bytes as the backup
     * holds. Unlike export, a failure here shows a toast containing the exception message.
     */
    private void importDatabase() {
        String currentDBPath = this.featureLinkManager.getDatabaseFilePath();

        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        File currentDB = new File(data, currentDBPath);

        String backupDBPath = "/BelleRio/database.db";
        File backupDB = new File(sd, backupDBPath);

        // Order matters: the backup is opened first, so a missing or unreadable backup fails
        // before opening the live database truncates it.
        try(FileChannel src = new FileInputStream(backupDB).getChannel();
            FileChannel dst = new FileOutputStream(currentDB).getChannel()){
            dst.transferFrom(src, 0, src.size());
            src.close();
            dst.close();
            Toast.makeText(this,getResources().getString(R.string.database_imported_from) + " " + backupDBPath, Toast.LENGTH_LONG).show();

        }catch(IOException e){
            Toast.makeText(this,getResources().getString(R.string.database_not_imported) + " - " +  e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
