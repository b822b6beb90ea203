/*
 * Copies the app's database file to and from one fixed file on external storage, once write access
 * to that storage is granted. onCreate checks the storage permission: if it is already held, the
 * two buttons get their listeners at once; otherwise they get them only from
 * onRequestPermissionsResult after a grant, and a refusal shows a dialog whose button closes the
 * screen. Export copies the device database path reported by the inherited helper onto the
 * external file. Import asks for confirmation first and then copies the other way, overwriting the
 * device database. Both copies use FileChannel transfers whose channels are closed again in a
 * finally block.
 */
package com.bellerio.master.activities;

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

import com.bellerio.master.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DataSynchronizationActivity extends DatabaseInteractiveActivity {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. The two
     * must stay equal, or a grant never reaches setListeners.
     */
    protected final int WRITE_EXTERNAL_STORAGE = 0;

    /**
     * Relative to the external storage root. Export and import both use this path, so an exported
     * file is the one import reads back.
     */
    private static final String dbPath = "/BelleRio/database.db";
    private static final String lit3Path = "/BelleRio/database.lit3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_synchronization);
        // Until the permission is granted the buttons have no listeners, so the screen shows but
        // taps on them do nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE);
            }

        } else {
            setListeners();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only this request code is handled; any other code falls through the switch with no
            // effect.
            case WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setListeners();

                } else {
                    Log.d("Permission", "not granted");
                    // Without the permission the screen cannot be used, so close it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.required_permission);
                    builder.setPositiveButton(
                            R.string.general_accept,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Tapping accept closes the activity, because the screen has
                                    // nothing usable without storage access.
                                    finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the toolbar title and hides the subtitle on every resume, so the shared toolbar
        // layout shows this screen's title.
        initToolbars();
    }

    private void setListeners() {
        ImageButton imageButtonExportDatabase =
                (ImageButton) findViewById(R.id.imageButtonExportDatabase);
        imageButtonExportDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export runs straight away, with no confirmation, and replaces any earlier
                // exported file at dbPath.
                exportDatabase(dbPath);
            }
        });

        ImageButton imageButtonImportDatabase =
                (ImageButton) findViewById(R.id.imageButtonImportDatabase);
        imageButtonImportDatabase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Import only starts after the user confirms in the dialog, because it overwrites
                // the device database.
                alertUserAboutDataImport();
            }
        });
    }

    private void initToolbars() {
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.title_activity_data_synchronization));
        TextView toolbarSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        toolbarSubtitle.setVisibility(View.GONE);
    }

    /**
     * Copies the file at the helper's device database path to targetPath under the external
     * storage root. transferFrom starts at position 0 and asks for source.size() bytes, and
     * FileOutputStream truncates an existing file first, so the backup holds only what this
     * transfer wrote. A missing source, an unwritable destination or a failed transfer lands in
     * the catch, which shows a toast with the exception message.
     */
    private void exportDatabase(String targetPath) {
        String dbPathInPhone = data.getDBPathInPhone();
        File sd = Environment.getExternalStorageDirectory();
        FileChannel source = null;
        FileChannel destination = null;
        File currentDB = new File(dbPathInPhone);
        File backupDB = new File(sd, targetPath);
        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            // Closing here and again in finally does no harm, because closing an already closed
            // channel has no effect. The finally call still releases the channels when an
            // exception skips these lines.
            source.close();
            destination.close();
            Toast.makeText(this, getResources().getString(R.string.database_exported_to) + " " +
                    targetPath, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.problems_encountered_accessing_SD) +
                    " - " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            closeChannel(source);
            closeChannel(destination);
        }
    }

    private void alertUserAboutDataImport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.import_database));
        builder.setMessage(getResources().getString(R.string.import_database_question));
        builder.setPositiveButton(getResources().getString(R.string.general_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        importDatabase();
                    }
                });
        // A null listener means No just dismisses the dialog and nothing is copied.
        builder.setNegativeButton(getResources().getString(R.string.general_no),
                null);
        builder.show();
    }

    /**
     * Does the same as exportDatabase with the roles swapped: the external file at dbPath is the
     * source, and the device database file is truncated and overwritten. Failures only show a
     * toast and print no stack trace. The source is opened first, so if the external file is
     * missing, FileInputStream throws before the destination is opened, and the device database is
     * left untouched.
     */
    private void importDatabase() {
        String dbPathInPhone = data.getDBPathInPhone();
        File sd = Environment.getExternalStorageDirectory();
        FileChannel source = null;
        FileChannel destination = null;
        File currentDB = new File(dbPathInPhone);
        File backupDB = new File(sd, DataSynchronizationActivity.dbPath);
        try {
            source = new FileInputStream(backupDB).getChannel();
            destination = new FileOutputStream(currentDB).getChannel();
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            Toast.makeText(this, getResources().getString(R.string.database_imported_from) + " " +
                    DataSynchronizationActivity.dbPath, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(this, getResources().getString(R.string.database_not_imported) +
                    " - " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            closeChannel(source);
            closeChannel(destination);
        }
    }

    /**
     * Null-tolerant close used by both copy methods in finally. A channel that failed to open is
     * still null and is skipped. A close failure is swallowed, so it cannot replace an exception
     * that is already being handled.
     */
    private static void closeChannel(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException ignored) {
            }
        }
    }
}
