/*
 * Base screen for choosing a folder of pictures on external storage, with a subclass deciding what
 * the floating button does with the chosen folder. Setup waits for the storage write permission:
 * once it is held, initActivity sets the layout, reads the task ID, starts at the storage root and
 * wires the lists, toolbar and button. Tapping a folder descends into it and the toolbar's up item
 * climbs back, both updating mainPath, the subtitle and the two lists. The picture list shows
 * files only when the current folder has no visible subfolders.
 */
package com.bellerio.master.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.adapters.AdapterDirectoryList;
import com.bellerio.master.adapters.AdapterPictureList;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Basic class to import segment pictures. It includes a basic directory browser to choose a directory with 
 * pictures inside.
 *
 */
public abstract class PictureImporter extends DatabaseInteractiveActivity {

    /**
     * Intent extra key for the database ID of the task the pictures belong to.
     */
    public static String MESSAGE_TASK_ID_DB =
            "MESSAGE_TASK_ID_DB";

    /**
     * Request code for the permission request, matched again in onRequestPermissionsResult.
     */
    protected final int WRITE_EXTERNAL_STORAGE = 0;

    /**
     * Visible subfolders of mainPath in sorted order; positions match directoryNamesList and the
     * rows of the folder list, so a tapped row index picks the folder here.
     */
    protected ArrayList<File> directoryList;
    protected ArrayList<String> directoryNamesList;
    /**
     * Folder currently browsed; starts at the external storage root and is shared by navigation,
     * the subtitle and subclasses that import from it.
     */
    protected File mainPath;

    protected long idDbTask;


    // reference to views
    protected Toolbar toolbarTop;
    protected String location;
    protected ListView listViewDirectory;
    protected ListView listViewPictures;
    protected ProgressDialog progressDialog;

    /**
     * Matched against lower-cased file names, so the lower-case entries also accept upper-case
     * names such as PHOTO.JPG.
     */
    protected final String acceptedFileExtensions[] = {"jpg", "png", "JPG", "PNG"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without the permission the layout is not set here; it is set in initActivity once a
        // granted result arrives.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // Only ask for these permissions on runtime when running Android 5.0 or
                // higher

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE);
            }
        } else {
            initActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // A grant runs the same setup that onCreate runs when the permission was
                    // already held; a denial or an empty result closes the screen.
                    initActivity();
                } else {
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected void processIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            idDbTask = bundle.getLong(MESSAGE_TASK_ID_DB);
        }
    }

    /**
     * The order matters: the layout must exist before any view lookup, the list views and mainPath
     * must be set before loadFileList, and initStoragePath must run before initToolbar because the
     * subtitle reads mainPath's name.
     */
    protected void initActivity() {
        setContentView(R.layout.activity_picture_importer);

        processIntent();
        initStoragePath();
        initListeners();
        initToolbar();
        loadFileList();
        initFloatingButton();
    }

    protected void initStoragePath() {
        mainPath = new File(Environment.getExternalStorageDirectory() + "");
    }

    /**
     * The index is the tapped row position, which matches directoryList because both come from the
     * same loadFileList pass.
     */
    protected void fileSelected(int index) {
        mainPath = directoryList.get(index);

        updateToolbarSubtitle();

        loadFileList();
    }

    protected void loadFileList() {
        FileFilter directoryFilter = new FileFilter() {
            @Override
            public boolean accept(File file) {

                if (file.isDirectory()) {

                    // Folders whose names start with a dot are left out; plain files are rejected
                    // too.
                    return !file.getName().toLowerCase().startsWith(".");
                }
                return false;
            }
        };
        // When this check fails, both lists keep what they showed before.
        if (mainPath.exists() && mainPath.length() > 0) {
            File[] files = mainPath.listFiles(directoryFilter);
            // A folder that cannot be listed gives null, and shows as empty.
            if (files == null)
                files = new File[0];
            // Sorting by path gives a stable alphabetical order in the folder list.
            Arrays.sort(files);

            directoryList = new ArrayList<File>();
            directoryNamesList = new ArrayList<>();
            for (File file : files) {
                directoryList.add(file);
                directoryNamesList.add(file.getName());
            }

            // update list view directory. Used to navigate between directories
            listViewDirectory.setAdapter(new AdapterDirectoryList(PictureImporter.this, directoryNamesList));

            // update list view pictures
            // First get all files to import
            File[] filesToImport = getPicturesInDirectory(mainPath);
            ArrayList<String> namesFilesToImport = new ArrayList<>();
            // For example a folder with two subfolders and five JPG files lists only the two
            // subfolders and an empty picture list, while a folder with no subfolders and five JPG
            // files lists all five.
            if (directoryList.size() == 0 && filesToImport != null && filesToImport.length > 0) {
                for (File file : filesToImport) {
                    namesFilesToImport.add(file.getName());
                }
            }
            listViewPictures.setAdapter(new AdapterPictureList(PictureImporter.this, namesFilesToImport));
        }
    }

    /**
     * Matches file names only against the extension list; listFiles returns null when the folder
     * cannot be read, which callers have to handle.
     */
    protected File[] getPicturesInDirectory(File baseDirectory) {
        return baseDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {

                for (String fileExtension : acceptedFileExtensions) {
                    if (file.getName().toLowerCase().endsWith(fileExtension)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    protected void updateToolbarSubtitle() {
        TextView toolbarSubTitle = (TextView) findViewById(R.id.toolbar_subtitle);
        // Shows the location label and only the last folder name, not the full path; location must
        // already be set, which initToolbar does before its first call.
        toolbarSubTitle.setText(location + ": " + mainPath.getName());
    }

    protected void initListeners() {
        listViewDirectory = (ListView) findViewById(R.id.list_view_directory_picture_importer);
        listViewDirectory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                fileSelected(i);
            }
        });

        listViewPictures = (ListView) findViewById(R.id.list_view_pictures_picture_importer);
    }

    protected void initToolbar() {
        toolbarTop = (Toolbar) findViewById(R.id.toolbar);
        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Only the up item is handled, yet every click is reported as consumed.
                switch (menuItem.getItemId()) {
                    case R.id.up_directory:
                        upButtonPressed();
                        break;
                }
                return true;
            }
        });
        toolbarTop.inflateMenu(R.menu.menu_device_picture_selector);

        // set toolbar title
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.title_activity_device_storage_pictures_selector));

        // set toolbar subtitle
        location = getResources().getString(R.string.location);
        updateToolbarSubtitle();
    }

    private void upButtonPressed() {
        File temporalFile = mainPath.getParentFile();

        // The root check stops the climb at external storage, where a press does nothing. mainPath
        // starts from the same root path, so equals compares matching paths.
        if (!mainPath.equals(Environment.getExternalStorageDirectory())) {
            mainPath = temporalFile;
            updateToolbarSubtitle();
            loadFileList();
        }
    }

    /**
     * Called when the floating button is tapped; subclasses perform the import from mainPath.
     */
    abstract void floatingButtonPressed();

    private void initFloatingButton() {
        FloatingActionButton saveButton = (FloatingActionButton) findViewById(R.id.fab_picture_importer);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                floatingButtonPressed();
            }
        });
    }
}
