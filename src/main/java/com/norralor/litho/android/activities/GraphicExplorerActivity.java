package com.norralor.litho.android.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.norralor.litho.android.images.ImageLoader;
import com.norralor.litho.android.location.GpsTracker;
import com.norralor.litho.android.util.FormatUtils;
import com.norralor.litho.graphics.GraphicView;
import com.norralor.litho.graphics.ReportData;
import com.norralor.litho.model.DepthRecord;
import com.norralor.litho.model.Picture;
import com.norralor.litho.model.Sample;
import com.bellerio.free.R;

import java.io.File;
import java.util.ArrayList;

public class GraphicExplorerActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, AndroidFragmentApplication.Callbacks {

    public static String EXTRA_TASK_ID = "MESSAGE_TASK_ID_DB";
    /**
     * Static so the nested static fragment can read it. onCreate assigns dataStore and imageLoader
     * before adding the fragment, and the fragment's onCreateView reads both.
     */
    private static ReportData dataStore;
    private static ImageLoader imageLoader;
    private long taskId;
    private GraphicExplorerFragment explorerFragment;
    private Uri pictureUri;
    /**
     * Assigned only in the fragment's onCreateView. Every pointer-based action below reads it, so
     * they all assume the fragment view already exists.
     */
    private static GraphicView graphicView;
    private GpsTracker gpsTracker = null;
    private ActionBarDrawerToggle drawerToggle = null;

    /**
     * Checks the storage permission before taking pictures,
     * shows the picture type dialog when approved.
     */
    private void ensureStoragePermissionForPicture() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Below Lollipop no request is made, so a missing permission leaves the action undone
            // without any message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            showPictureTypeDialog();
        }
    }

    /**
     * Checks the camera permission before taking pictures.
     */
    private void ensureCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA}, 3);
            }
        } else {
            launchCamera();
        }
    }

    /**
     * Opens the camera app to take a picture at the current depth.
     */
    private void launchCamera() {
        // Clears the VM policy so a file:// Uri can be handed to the camera app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent recordPictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File picturePath = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), pictureDirectory());
        if (!picturePath.isDirectory()) {
            picturePath.mkdirs();
        }
        // The name comes from the pointer depth, under /BelleRio/<task name>/detail_pictures. A
        // second capture at the same depth targets the same file.
        File pictureFile = new File(picturePath, pictureFileName());
        recordPictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
        pictureUri = Uri.fromFile(pictureFile);
        // Request code 100 returns to onActivityResult, which stores the picture only when the
        // camera reports RESULT_OK.
        startActivityForResult(recordPictureIntent, 100);
    }

    /**
     * Creates a picture and opens it for edition.
     */
    private void createPictureAndEdit() {
        Picture picture = new Picture();
        picture.setTaskId(taskId);
        picture.setDepth(graphicView.getPointerDepth());
        // Type 2 matches what openNearestPicture searches. Source 3 here differs from the 1 set on
        // camera captures.
        picture.setType(2);
        picture.setSource(3);
        long pictureId = database.addPicture(picture);
        Intent editPicture = new Intent(getApplicationContext(), EditPictureActivity.class);
        editPicture.putExtra(EditPictureActivity.EXTRA_PICTURE_ID, pictureId);
        startActivity(editPicture);
    }

    /**
     * Creates a sample at current depth and opens it for editing
     */
    private void createSampleAndEdit() {
        float currentDepth = graphicView.getPointerDepth();
        Sample sample = new Sample();
        sample.setTaskId(taskId);
        sample.setDepth(currentDepth);
        // The name is the task name, a dash and the absolute depth, e.g. task "Well" at -12.5
        // gives "Well-12.5". Depths of equal magnitude but opposite sign get the same name.
        sample.setName(
                database.getTask(taskId).getName() + "-" + Math.abs(currentDepth)
        );
        long sampleId = database.addSample(sample);
        Intent openSampleEditor = new Intent(getApplicationContext(), EditSampleActivity.class);
        openSampleEditor.putExtra(EditSampleActivity.sampleIdExtra, sampleId);
        startActivity(openSampleEditor);
    }

    /**
     * Creates a screenshot of the current view in the graphic view.
     */
    private void saveScreenshot() {
        // This one relative path is used for the folder, the screenshot call and the toast, so all
        // three agree.
        String localDirectory = "/BelleRio/" + database
                .getTask(taskId).getName() + "/screen_images/";
        File externalStorage = Environment.getExternalStorageDirectory();
        File screenFolder = new File(externalStorage, localDirectory);
        if (!screenFolder.exists()) {
            screenFolder.mkdirs();
        }
        String filename = graphicView.takeScreenshot(localDirectory);
        Toast.makeText(this, getString(R.string.screen_saved_to) + ": " + localDirectory + filename
                , Toast.LENGTH_LONG).show();
    }

    /**
     * Makes sure that the app has permission to write to secondary storage
     * also creates the screen shot.
     */
    private void ensureStoragePermissionForScreenshot() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            }
        } else {
            saveScreenshot();
        }
    }

    /**
     * Makes a path relative to the primary external storage.
     *
     * @param absolutePath the absolute path
     * @return the relative with respect to primary external storage app
     */
    private String toRelativePath(String absolutePath) {
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Both paths are compared as file URIs. When absolutePath is not under external storage,
        // relativize returns it unchanged, so the result keeps the full path.
        return new File(external).toURI().relativize(new File(absolutePath).toURI()).getPath();
    }

    /**
     * Finds the sample nearest to the given depth
     * and opens the sample editor
     *
     * @param depth the pointer depth.
     */
    private void openNearestSample(float depth ) {
        ArrayList<Sample> allSamples = database.getSamples(taskId);
        // Integer.MIN_VALUE marks "no match". With an empty list or a NaN depth it stays unset and
        // nothing opens. The strict < keeps the first of equally near samples: samples at 10 and
        // 14 with depth 12 picks 10.
        float minimumDistanceFinal = Float.MAX_VALUE;
        int closestIndexFinal = Integer.MIN_VALUE;
        for (int i = 0; i < allSamples.size(); i++) {
            float distance = Math.abs(allSamples.get(i).getDepth() - depth);
            if (distance < minimumDistanceFinal) {
                minimumDistanceFinal = distance;
                closestIndexFinal = i;
            }
        }

        if (closestIndexFinal > Integer.MIN_VALUE) {
            long sampleId = allSamples.get(closestIndexFinal).getId();
            Intent editSample = new Intent(getApplicationContext(), EditSampleActivity.class);
            editSample.putExtra(EditSampleActivity.sampleIdExtra, sampleId);
            startActivity(editSample);
        }
    }

    /**
     * Asks whether to open the image editor for a created picture.
     *
     * @param pictureId the picture ID.
     */
    private void confirmEditPicture(final long pictureId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.edit_picture));
        builder.setMessage(getResources().getString(R.string.edit_picture_question));
        builder.setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent editPictureIntent = new Intent(getApplicationContext(), EditPictureActivity.class);
                editPictureIntent.putExtra(EditPictureActivity.EXTRA_PICTURE_ID, pictureId);
                startActivity(editPictureIntent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.general_no), null);
        builder.show();
    }

    /**
     * Opens the image editor for the picture nearest
     * to the given depth.
     *
     * @param depth the pointer depth.
     */
    private void openNearestPicture(float depth) {
        // Only type-2 pictures are searched, which covers both camera captures and pictures
        // created on this screen.
        ArrayList<Picture> allPictures =
                database.getPictures(taskId, 2);
        // Same nearest search as for samples. An empty list opens nothing.
        int closestIndexFinal = Integer.MIN_VALUE;
        float minimumDistanceFinal = Float.MAX_VALUE;
        for (int i = 0; i < allPictures.size(); i++) {
            float distance = Math.abs(allPictures.get(i).getDepth() - depth);
            if (distance < minimumDistanceFinal) {
                closestIndexFinal = i;
                minimumDistanceFinal = distance;
            }
        }

        if (closestIndexFinal > Integer.MIN_VALUE) {
            long pictureId = allPictures.get(closestIndexFinal).getId();
            Intent editPicture = new Intent(getApplicationContext(), EditPictureActivity.class);
            editPicture.putExtra(EditPictureActivity.EXTRA_PICTURE_ID, pictureId);
            startActivity(editPicture);
        }
    }

    /**
     * Opens the info editor for the current pointer position
     *
     * @param depth the current pointer depth.
     */
    private void openRecordEditor(float depth) {
        Intent editRecords = new Intent(getApplicationContext(), EditRecordActivity.class);
        editRecords.putExtra(EditRecordActivity.taskIdExtra, taskId);
        editRecords.putExtra(EditRecordActivity.pointerDepthExtra, depth);
        startActivity(editRecords);
    }

    /**
     * Loads the data of the task to create the report view.
     */
    private void loadTask() {
        // Without extras, taskId keeps its field value (0 on a fresh instance), and the database
        // lookups below use it.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            taskId = extras.getLong(EXTRA_TASK_ID);
        }

        // Only type-1 tasks get a GPS tracker. Code using gpsTracker must check the task type
        // first or handle null.
        if (database.getTask(taskId).getType() == 1) {
            gpsTracker = new GpsTracker(getApplicationContext());
            if (!gpsTracker.isGpsEnabled()) {
                showGpsDisabledDialog();
            } else {
                startLocationIfPermitted();
            }
        }
    }

    /**
     * Shows a dialog informing the user that the GPS
     * tracker service is disabled, after the user
     * agrees the system configuration page for
     * location services is opened.
     */
    private void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.gps_disabled);
        builder.setMessage(R.string.enable_gps);
        // Request code 101 returns to onActivityResult, which retries starting location updates
        // whatever the settings page returns.
        builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent gotoSettings =
                        new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(gotoSettings, 101);
            }
        });
        builder.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog gpsDisabled = builder.create();
        // Touching outside does not dismiss it; the user must pick yes or no.
        gpsDisabled.setCanceledOnTouchOutside(false);
        gpsDisabled.show();
    }

    /**
     * Starts the location monitor if allowed by the user/hardware.
     */
    private void startLocationIfPermitted() {
        // Either fine or coarse permission is enough to start updates. When neither is granted,
        // only fine is requested, under code 0.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            }
        } else {
            gpsTracker.startUpdates();
        }
    }

    /**
     * Initializes the drawer view for the
     * left navigation options.
     */
    private void setupDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top_graphic_explorer);
        // The title is read from the database on every resume, so changes made in the properties
        // editor show on return.
        toolbar.setTitle(database.getTask(taskId).getTitle());
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_graphic_explorer);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Runs on every resume, so the toggle of the last resume is replaced, not added to.
        if (drawerToggle != null)
            drawer.removeDrawerListener(drawerToggle);
        drawerToggle = toggle;
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Sets up the functionality for the floating action button.
     */
    private void setupFab() {
        FloatingActionButton fabButton = (FloatingActionButton) findViewById(R.id.fab_graphic_explorer);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addRecord();
            }
        });
    }

    /**
     * Opens the editor for a new depth records.
     */
    private void addRecord() {
        int taskType = database.getTask(taskId).getType();
        Intent editRecord = new Intent(getApplicationContext(), EditRecordActivity.class);
        editRecord.putExtra(EditRecordActivity.taskIdExtra, taskId);
        editRecord.putExtra(EditRecordActivity.pointerDepthExtra, graphicView.getPointerDepth());

        // Check emptiness at depth
        if (taskType == 1 &&
                !hasRecordAtCurrentPosition() && gpsTracker.isGpsEnabled()) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                gpsTracker.startUpdates();
                editRecord.putExtra(
                        EditRecordActivity.gpsLatitudeExtra, gpsTracker.getLatitude());
                editRecord.putExtra(
                        EditRecordActivity.gpsLongitudeExtra, gpsTracker.getLongitude());
                editRecord.putExtra(
                        EditRecordActivity.gpsAltitudeExtra, gpsTracker.getAltitude());
                editRecord.putExtra(
                        EditRecordActivity.gpsAccuracyExtra, gpsTracker.getAccuracy());
            }
        }
        startActivity(editRecord);
    }

    /**
     * Sends an Intent to open the record delete
     * activity.
     */
    private void openDeleteRecord() {
        float depth = graphicView.getPointerDepth();
        // Nothing opens when no record exists at the pointer depth.
        DepthRecord record = database.findRecordAt(taskId, depth);
        if (record != null) {
            Intent deleteRecord = new Intent(getApplicationContext(), DeleteRecord.class);
            deleteRecord.putExtra(DeleteRecord.EXTRA_RECORD_ID, record.getId());
            startActivity(deleteRecord);
        }
    }

    /**
     * Shows a dialog that makes sure the user really
     * wants to delete the task.
     */
    private void confirmDeleteTask() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.delete_task));
        builder.setMessage(getResources().getString(R.string.delete_task_question));
        builder.setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTask();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.general_no), null);
        builder.show();
    }

    /**
     * Removes the task data and closes the view.
     */
    private void deleteTask() {
        database.deleteTask(taskId);
        Toast.makeText(this, getString(R.string.delete_task_message)
                , Toast.LENGTH_LONG).show();
        this.finish();
    }

    /**
     * Gets the file name of the picture that
     * will be taken for the current depth.
     *
     * @return Relative file path.
     */
    private String pictureFileName() {
        // Float.toString names the file by depth, e.g. depth -12.5 gives "/-12.5.jpg".
        // launchCamera and onActivityResult both call this, so they name the same file only while
        // the pointer stays at one depth.
        return "/" + Float.toString( graphicView.getPointerDepth()) + ".jpg";
    }

    /**
     * Gets the file path directory for pictures
     * capture during the interpretation of the
     * task.
     *
     * @return relative directory
     */
    private String pictureDirectory(){
        return "/BelleRio/" + database.getTask(taskId).getName() +
                "/detail_pictures";
    }

    /**
     * Shows the dialog with options to take or create pictures
     * at current depth.
     */
    private void showPictureTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_picture_type);
        // Index 0 takes a photo after the camera permission check, and index 1 creates a picture
        // without the camera. Other indices do nothing.
        builder.setItems(R.array.task_graphic_explorer_picture_type_array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    ensureCameraPermission();
                } else if (which == 1) {
                    createPictureAndEdit();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Opens the editor for the nearest sample or picture,
     * or the record editor, based on the type specified.
     *
     * @param type  The collection type to explore.
     * @param depth The pointer depth.
     */
    public void openNearestByType(int type, float depth) {
        // Type 1 opens samples, 2 pictures and 3 the record editor; other values are ignored.
        switch (type) {
            case 1:
                openNearestSample(depth);
                break;
            case 2:
                openNearestPicture(depth);
                break;
            case 3:
                openRecordEditor(depth);
                break;
            default:
                break;
        }
    }

    /**
     * Executes action when a menu item from the left
     * navigation drawer is selected.
     *
     * @param item the menu item.
     * @return always true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.nav_properties_graphic_explorer:
                // Task type 0 opens the core manager and type 1 the outcrop manager, both in mode
                // 2. Other types open nothing.
                if (database.getTask(taskId).getType() == 0) {
                    Intent editCore = new Intent(getApplicationContext(), TaskCoreManager.class);
                    editCore.putExtra(TaskCoreManager.taskIdExtraKey, taskId);
                    editCore.putExtra(TaskCoreManager.modeExtraKey, 2);
                    startActivity(editCore);
                }
                if (1 == database.getTask(taskId).getType()) {
                    Intent editOutcrop = new Intent(getApplicationContext(), TaskOutcropManager.class);
                    editOutcrop.putExtra(TaskOutcropManager.taskIdExtraKey, taskId);
                    editOutcrop.putExtra(TaskOutcropManager.modeExtraKey, 2);
                    startActivity(editOutcrop);
                }
                break;
            case R.id.nav_view_settings_graphic_explorer:
                Intent viewSettings = new Intent(getApplicationContext(), ViewPreferencesActivity.class);
                viewSettings.putExtra(ViewPreferencesActivity.EXTRA_TASK_ID, taskId);
                startActivity(viewSettings);
                break;
            case R.id.nav_import_pictures_graphic_explorer:
                FormatUtils.importPictures(this);
                break;
            case R.id.nav_edit_pictures_graphic_explorer:
                Intent editPictures = new Intent(getApplicationContext(), EditPictureListActivity.class);
                editPictures.putExtra(EditPictureListActivity.EXTRA_TASK_ID, taskId);
                startActivity(editPictures);
                break;
            case R.id.nav_edit_samples_graphic_explorer:
                Intent editSamples = new Intent(getApplicationContext(), EditSampleListActivity.class);
                editSamples.putExtra(EditSampleListActivity.EXTRA_TASK_ID, taskId);
                startActivity(editSamples);
                break;
            case R.id.nav_export_graphic_explorer:
                Intent exportActivity = new Intent(getApplicationContext(), ExportTaskActivity.class);
                exportActivity.putExtra(ExportTaskActivity.EXTRA_TASK_ID, taskId);
                startActivity(exportActivity);
                // This screen closes after starting the export, so leaving the export does not
                // return here.
                this.finish();
                break;
            case R.id.nav_delete_task_graphic_explorer:
                confirmDeleteTask();
                break;
            default:
                break;
        }

        // Collapse the drawer after a click.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_graphic_explorer);
        // Runs for every item, unknown ones included, and the method always reports the item as
        // handled.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * True when the database has a record at the current pointer depth.
     */
    boolean hasRecordAtCurrentPosition() {
        float depth = graphicView.getPointerDepth();
        DepthRecord record = database.findRecordAt(taskId, depth);
        return record != null;
    }

    /**
     * Gets the result from the camera app, and offers
     * to open the image editor if the image was actually
     * created.
     *
     * @param requestCode ID of the request.
     * @param resultCode ID of the result.
     * @param data the Intent with additional data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    Picture picture = new Picture();
                    picture.setTaskId(taskId);
                    picture.setType(2);
                    // Camera captures get source 1. The depth is stored as the capture depth and as
                    // the depth, which the editor shows and openNearestPicture searches.
                    picture.setSource(1);
                    picture.setCaptureDepth(graphicView.getPointerDepth());
                    picture.setDepth(graphicView.getPointerDepth());
                    // The path is rebuilt from the current pointer depth, the same way
                    // launchCamera built the file it handed to the camera.
                    picture.setPath(toRelativePath(pictureDirectory()+pictureFileName()));
                    long pictureId = database.addPicture(picture);
                    // The picture row is already stored; the dialog only decides whether the
                    // editor opens.
                    confirmEditPicture(pictureId);
                }
                break;
            case 101:
                startLocationIfPermitted();
                break;
        }
    }

    /**
     * Closes the drawer on back press if it is open.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_graphic_explorer);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic_explorer);

        loadTask();

        imageLoader = new ImageLoader(this);
        dataStore = new ReportData(database, taskId);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second view.
        if (savedInstanceState == null) {
            explorerFragment = new GraphicExplorerFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.coordinator_layout_graphic_explorer, explorerFragment)
                    .commit();
        }
    }

    /**
     * Creates the options menu.
     *
     * @param menu Options.
     * @return Valid and shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_graphic_explorer, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null for every task type except 1.
        if (gpsTracker != null)
            gpsTracker.stopUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_screenShot:
                ensureStoragePermissionForScreenshot();
                break;
            case R.id.action_picture:
                ensureStoragePermissionForPicture();
                break;
            case R.id.action_sample:
                createSampleAndEdit();
                break;
            case R.id.action_delete:
                openDeleteRecord();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Obtains the result from permissions request, if
     * approved the requested action continues.
     *
     * @param requestCode  Code uses to ask for permissions.
     * @param permissions  Permission asked.
     * @param grantResults Approved or denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes: 0 fine location, 1 screenshot storage, 2 picture storage, 3 camera. Each
        // continues only when the first grant result is granted; an empty result from a cancelled
        // request does nothing.
        if (requestCode == 0) {
            // Code 0 also requires exactly one requested permission, and it must be fine location.
            if (permissions.length == 1 &&
                    Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gpsTracker.startUpdates();
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveScreenshot();
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showPictureTypeDialog();
            }
        } else if (requestCode == 3) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer and fab are set up on each resume, after onCreate has inflated the layout.
        setupDrawer();
        setupFab();
    }

    /**
     * Hosts GraphicView in a libGDX fragment, building it from the static dataStore and imageLoader
     * and storing it in graphicView for the activity.
     */
    public static class GraphicExplorerFragment extends AndroidFragmentApplication {
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            graphicView = new GraphicView(dataStore, imageLoader);
            return initializeForView(graphicView);
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }
}
