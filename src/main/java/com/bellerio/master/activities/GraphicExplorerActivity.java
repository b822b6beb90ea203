package com.bellerio.master.activities;

import android.Manifest;
import android.app.Activity;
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
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.bellerio.master.R;
import com.bellerio.master.common.Common;
import com.bellerio.master.events.LibGDXEventPropagator;
import com.bellerio.master.location.GPSTracker;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;
import com.bellerio.master.model.Task;
import com.bellerio.master.painter.InteractivePainter;
import com.bellerio.master.painter.RecordManager;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

/*
 *  General class to work with a stratigraphic task within the app
 *  In this class the user can deal with records, pictures, samples and general properties of the tasks.
 */
public class GraphicExplorerActivity extends DatabaseInteractiveActivity
        implements AndroidFragmentApplication.Callbacks,
        NavigationView.OnNavigationItemSelectedListener
{
    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";
    private long taskIDDB;
    /**
     * These are static so the static GameFragment can reach them. onCreate must assign
     * recordManager and propagator before the fragment builds its view, and interactivePainter
     * only exists after that view is built.
     */
    private static InteractivePainter   interactivePainter;
    private static RecordManager        recordManager;
    private static LibGDXEventPropagator propagator;
    private GPSTracker gps = null;
    private static final int MY_PERMISSIONS_REQUEST_GPS = 0;               // Request GPS Permission (ask for GPS)
    private static final int MY_PERMISSIONS_SAVE_SCREENSHOT = 1;
    private static final int MY_PERMISSIONS_SAVE_PICTURES = 2;             // Permission used to save the pictures
    private static final int MY_PERMISSIONS_ACCESS_DEVICE_CAMERA = 3;      // Permission to access to the device camera
    private static final int INTENT_REQUEST_IMAGE_CAPTURE = 100;
    private static final int INTENT_REQUEST_GPS = 101;
    private GameFragment fragment;
    private Uri imageUri;
    private ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphic_explorer);
        processIntent();
        propagator = new LibGDXEventPropagator(this);
        recordManager = new RecordManager(data, taskIDDB);
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second one. In that case the fragment field stays null.
        if(savedInstanceState == null)       // Create fragment
        {
            fragment = new GameFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.coordinator_layout_graphic_explorer, fragment).commit();
        }
        else
            imageUri = savedInstanceState.getParcelable("imageUri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The camera result may reach a recreated activity, which needs the file it handed over.
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so the toolbar re-reads the task's long name after the user
        // returns from the properties screen.
        initToolbarsAndDrawer();
        initFloatingButton();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // gps is null for non-outcrop tasks, so the guard is needed.
        if(gps != null)
            gps.stopUsingGPS();
    }

    /*
     *  Read the information used to create the GUI
     */
    private void processIntent()
    {
        Bundle b = getIntent().getExtras();
        // With no extras, taskIDDB keeps its default of 0.
        if(b != null)
            taskIDDB = b.getLong(MESSAGE_TASK_ID_DB);
        // Type 1 is an outcrop task and type 0 a core task. Only outcrop tasks create the GPS
        // tracker, so gps stays null for cores.
        if (data.getTask(taskIDDB).getType() == Task.TASK_TYPE_OUTCROP)      // Outcrop task
        {
            gps = new GPSTracker(getApplicationContext());
            if (!gps.canGetLocation()) // GPS disabled
                enableGPS();
            else
                requestGPSPermissions();
        }
    }

    /*
     *  Dialog to ask the user if wants to enable the GPS
     */
    private void enableGPS()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.gps_disabled);
        builder.setMessage(R.string.enable_gps);
        builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // The result comes back to onActivityResult under INTENT_REQUEST_GPS, which runs
                // the permission request again after the user leaves the settings screen.
                startActivityForResult(callGPSSettingIntent, INTENT_REQUEST_GPS);
            }
        });
        builder.setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener()
        {
            // Choosing No leaves GPS off. The floating button checks canGetLocation again before
            // reading coordinates.
            public void onClick(DialogInterface dialog, int which) {  }
        });
        Dialog alertDialog = builder.create();
        // Only outside taps are blocked. The dialog still closes through its buttons or the back
        // key.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /*
     * Request the required permissions to access the GPS
     */
    private void requestGPSPermissions()
    {
        // A request is made only when neither fine nor coarse location is granted. If either one
        // is granted, the location is read straight away.
        if  (
                ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION)   != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                )
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_GPS);
        }
        else
            gps.getLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_GPS) {
            // If request is cancelled, the result arrays are empty.
            if (permissions.length == 1 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                gps.getLocation();
        }
        else if (requestCode == MY_PERMISSIONS_SAVE_SCREENSHOT) {             // Result of the permission dialog to save screen shot
            // An empty grantResults means the permission dialog was dismissed, so nothing is
            // saved.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                takeScreenShot();
        }
        else if (requestCode == MY_PERMISSIONS_SAVE_PICTURES) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                selectPictureType();
        }
        else if (requestCode == MY_PERMISSIONS_ACCESS_DEVICE_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                takeDeviceCameraPicture();
        }
    }

    /*
     * 	Init the toolbars and the drawer
     */
    private void initToolbarsAndDrawer()
    {
        Toolbar top = (Toolbar) findViewById(R.id.toolbar_top_graphic_explorer);
        top.setTitle(data.getTask(taskIDDB).getLongName());
        setSupportActionBar(top);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_graphic_explorer);
        // The toggle of the previous resume stops listening, so the drawer keeps a single one.
        if (toggle != null)
            drawer.removeDrawerListener(toggle);
        toggle = new ActionBarDrawerToggle(this, drawer, top, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /*
     *  Static Class for Libgdx fragment
     */
    public static class GameFragment extends AndroidFragmentApplication
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // A new painter is built each time the fragment view is created. The activity methods
            // that read the pointer depth rely on this having run first.
            interactivePainter = new InteractivePainter(recordManager, propagator);
            return initializeForView(interactivePainter);
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }

    /*
     *  Set the menu of graphic explorer (top-right-corner menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu: this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_graphic_explorer, menu);
        return true;
    }

    @Override   // Process click on top-right-corner menu
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.action_delete:
                deleteButtonPressed();
                break;
            case R.id.action_picture:
                handlePermissionBeforeSavingPictures();
                break;
            case R.id.action_sample:
                sampleButtonPressed();
                break;
            case R.id.action_screenShot:
                handlePermissionBeforeScreenShot();
                break;
            default:
                break;
        }
        // The parent still receives every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override   // Process click on navigation drawer item selection
    public boolean onNavigationItemSelected(MenuItem item)
    {
        switch (item.getItemId())                   // Handle navigation view item clicks here.
        {
            case R.id.nav_edit_pictures_graphic_explorer:
                Intent pictureListIntent = new Intent(getApplicationContext(), EditPictureListActivity.class);
                pictureListIntent.putExtra(EditPictureListActivity.MESSAGE_TASK_ID_DB, taskIDDB);
                startActivity(pictureListIntent);
                break;
            case R.id.nav_edit_samples_graphic_explorer:
                Intent sampleListIntent = new Intent(getApplicationContext(), EditSampleListActivity.class);
                sampleListIntent.putExtra(EditSampleListActivity.MESSAGE_TASK_ID_DB, taskIDDB);
                startActivity(sampleListIntent);
                break;
            case R.id.nav_view_settings_graphic_explorer:
                Intent preferencesIntent = new Intent(getApplicationContext(), ViewPreferencesActivity.class);
                preferencesIntent.putExtra(ViewPreferencesActivity.MESSAGE_TASK_ID_DB, taskIDDB);
                startActivity(preferencesIntent);
                break;
            case R.id.nav_delete_task_graphic_explorer:
                deleteTaskPressed();
                break;
            case R.id.nav_import_pictures_graphic_explorer:
                Common.messageNotInThisVersion(this);
                break;
            case R.id.nav_properties_graphic_explorer:
                if (data.getTask(taskIDDB).getType() == Task.TASK_TYPE_CORE)                           // Launch the edition of the properties of the core
                {
                    Intent propertiesIntent = new Intent(getApplicationContext(), TaskCoreManager.class);
                    propertiesIntent.putExtra(TaskCoreManager.MESSAGE_TASK_ID_DB, taskIDDB);
                    // The same mode value is passed to both task managers.
                    propertiesIntent.putExtra(TaskCoreManager.MESSAGE_OPERATION_MODE, TaskCoreManager.OPERATION_MODE_EDITION);
                    startActivity(propertiesIntent);
                }
                if (Task.TASK_TYPE_OUTCROP == data.getTask(taskIDDB).getType())                        // Launch the edition of the properties of the outcrop
                {
                    Intent propertiesIntent = new Intent(getApplicationContext(), TaskOutcropManager.class);
                    propertiesIntent.putExtra(TaskOutcropManager.MESSAGE_TASK_ID_DB, taskIDDB);
                    propertiesIntent.putExtra(TaskOutcropManager.MESSAGE_OPERATION_MODE, TaskOutcropManager.OPERATION_MODE_EDITION);
                    startActivity(propertiesIntent);
                }
                break;
            case R.id.nav_export_graphic_explorer:
                Intent exportIntent = new Intent(getApplicationContext(), ExportTaskActivity.class);
                exportIntent.putExtra(ExportTaskActivity.MESSAGE_TASK_ID_DB, taskIDDB);
                startActivity(exportIntent);
                // The explorer closes after starting the export, so going back from the export
                // screen does not return here.
                finish();
                break;
        }
        // The drawer is closed for every item, including ones that started another screen or
        // finished this one.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_graphic_explorer);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /*
     *  Method that shows a dialog to allow the user select the mode of importing the pictures (Segmented or detail)
     */
    private void showDialogSelectTypeOfImport()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_picture_type);
        builder.setItems(R.array.type_import_picture, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Positions follow the order of the type_import_picture array, and any other
                // position is ignored.
                switch (which) {
                    case 0:
                        Intent segmentIntent = new Intent(getApplicationContext(), SegmentPictureImporter.class);
                        segmentIntent.putExtra(SegmentPictureImporter.MESSAGE_TASK_ID_DB, taskIDDB);
                        startActivity(segmentIntent);
                        break;
                    case 1:
                        Intent detailIntent = new Intent(getApplicationContext(), DetailPictureImporter.class);
                        detailIntent.putExtra(DetailPictureImporter.MESSAGE_TASK_ID_DB, taskIDDB);
                        startActivity(detailIntent);
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_graphic_explorer);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /*
     *  Initialize the floating button
     */
    private void initFloatingButton()
    {
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab_graphic_explorer);
        floatingActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                floatingButtonPressed();
            }
        });
    }

    /*
     * Rutine performed when the floating button is pressed
     */
    private void floatingButtonPressed()
    {
        int type = data.getTask(taskIDDB).getType();
        Intent intent = new Intent(getApplicationContext(), EditRecordActivity.class);      // new record
        intent.putExtra(EditRecordActivity.MESSAGE_TASK_ID_DB, taskIDDB);
        intent.putExtra(EditRecordActivity.MESSAGE_POINTER_DEPTH, interactivePainter.getPointerDepth());
        // The type check comes first, so gps, which is created only for outcrop tasks, is never
        // read for other task types. Coordinates are attached only when the pointer is not inside
        // an existing record.
        if(type == Task.TASK_TYPE_OUTCROP && !isRecord() && gps.canGetLocation())      // Is outcrop & not a record
            if (ActivityCompat.checkSelfPermission(this,  Manifest.permission.ACCESS_FINE_LOCATION)   == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)    // If GPS permissions
            {
                gps.getLocation();
                intent.putExtra(EditRecordActivity.GPS_LATITUDE, gps.getLatitude());
                intent.putExtra(EditRecordActivity.GPS_LONGITUDE, gps.getLongitude());
                intent.putExtra(EditRecordActivity.GPS_ALTITUDE, gps.getAltitude());
                intent.putExtra(EditRecordActivity.GPS_ACCURACY, gps.getAccuracy());
            }
        startActivity(intent);
    }

    /*
     *  @return true if the current depth is at the middle of other a record, false otherwise
     */
    boolean isRecord()
    {
        float posY = interactivePainter.getPointerDepth();
        // Only the null check matters here, and the record itself is not used.
        Record record = data.getRecordAtPoint(taskIDDB, posY);      // the intend of this method is not really to retrieve the record
        return record != null;
    }

    /*
     * Rutine performed when the delete button is pressed
     */
    private void deleteButtonPressed()
    {
        float posY = interactivePainter.getPointerDepth() ;
        // When no record covers the pointer depth, nothing happens.
        Record record = data.getRecordAtPoint(taskIDDB, posY);
        if(record != null)
        {
            Intent intent = new Intent(getApplicationContext(), DeleteRecord.class);
            intent.putExtra(DeleteRecord.MESSAGE_RECORD_ID_DB, record.getIdDB());
            startActivity(intent);
        }
    }

    private void deleteTaskPressed()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.delete_task));
        builder.setMessage(getResources().getString(R.string.delete_task_question));
        builder.setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                deleteActualTask();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.general_no), null);
        builder.show();
    }

    /*
     *  Delete the actual task from the database
     */
    private void deleteActualTask()
    {
        // Removes the current task from the database. This runs only after the user confirms in
        // the dialog.
        data.deleteTask(taskIDDB);
        Toast.makeText(this, getString(R.string.delete_task_message), Toast.LENGTH_LONG).show();
        // The task no longer exists, so the explorer cannot stay open on it.
        finish();
    }

    /*
     *  Return the picture name related to the current pointer depth
     */
    private String getPictureName()
    {
        float zPosition = interactivePainter.getPointerDepth();
        // The name depends only on the pointer depth. A depth of -12.5 gives "/-12.5.jpg", so
        // captures at the same depth get the same name; takeDeviceCameraPicture then adds the time.
        return "/" + Float.toString(zPosition) + ".jpg";
    }

    /*
     *  Return the folder to save the pictures of the task
     */
    private String getDestinationFolderPath()
    {
        // The path is relative to the external storage root. A short name "A1" gives
        // "/BelleRio/A1/detail_pictures".
        return "/BelleRio/" + data.getTask(taskIDDB).getShortName() + "/detail_pictures";
    }

    /*
     * Correspond to the dialog we want to show when we want to import a picture
     * Options: camera, external picture
     */
    private void selectPictureType()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_picture_type);
        builder.setItems(R.array.task_graphic_explorer_picture_type_array, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // 0-Import device camera picture     1-Add external picture
                switch (which)
                {
                    case 0:
                        handlePermissionBeforeAccessingCamera();
                        break;
                    case 1:
                        addExternalPicture();
                        break;
                }
            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Handle the permission for access the File in order to save pictures
     */
    private void handlePermissionBeforeSavingPictures()
    {
        // If the permission is granted later, onRequestPermissionsResult continues with
        // selectPictureType.
        if  (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_SAVE_PICTURES);
        }
        else
            selectPictureType();
    }

    /**
     * Handle the permission for access the Camera
     */
    private void handlePermissionBeforeAccessingCamera()
    {
        // If the permission is granted later, onRequestPermissionsResult continues with
        // takeDeviceCameraPicture.
        if  (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_ACCESS_DEVICE_CAMERA);
        }
        else
            takeDeviceCameraPicture();
    }

    /*
     *  Take a picture from device camera
     */
    private void takeDeviceCameraPicture()
    {
        // Reset the VM policy so a file:// URI can be handed to the camera app
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with nothing enabled replaces any VM policy set earlier for the whole process,
        // not only for this call.
        StrictMode.setVmPolicy(builder.build());
        Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The folder path starts with "/", but File(parent, child) still places it under the
        // external storage root.
        File dest = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), getDestinationFolderPath());
        if (!dest.isDirectory())
            dest.mkdirs();
        File file = new File(dest, getPictureName());
        // A picture taken earlier at the same depth keeps its file: this one's name adds the time.
        if (file.exists())
            file = new File(dest, getPictureName().replace(".jpg", "_" + System.currentTimeMillis() + ".jpg"));
        photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // The same file URI is handed to the camera and kept here.
        imageUri = Uri.fromFile(file);
        startActivityForResult(photoCaptureIntent, INTENT_REQUEST_IMAGE_CAPTURE);   // Show system camera
    }

    /*
     *  Add a picture to the task
     */
    private void addExternalPicture()
    {
        Picture newPicture = new Picture();
        newPicture.setIdDBTask(taskIDDB);
        // External pictures store their depth as the base depth, while camera captures store it as
        // the detail depth. editClosestPicture measures distance on the detail depth only.
        newPicture.setDepthBase(interactivePainter.getPointerDepth());
        // Type 2 is the type that editClosestPicture lists. Location type 3 sets these apart from
        // camera captures, which use 1.
        newPicture.setPictureType(Picture.PICTURE_TYPE_DETAIL);
        newPicture.setLocationType(Picture.LOCATION_TYPE_EXTERNAL_DEVICE);
        // The picture row is created before the editor opens, and the editor receives its new id.
        long idDBPicture = data.newPicture(newPicture);
        Intent intent = new Intent(getApplicationContext(), EditPictureActivity.class);
        intent.putExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, idDBPicture);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case INTENT_REQUEST_IMAGE_CAPTURE:
                if (resultCode == Activity.RESULT_OK)
                {
                    Picture newPicture = new Picture();
                    newPicture.setIdDBTask(taskIDDB);
                    newPicture.setPictureType(Picture.PICTURE_TYPE_DETAIL);
                    newPicture.setLocationType(Picture.LOCATION_TYPE_DEVICE_FILESYSTEM);
                    newPicture.setDepthDetail(interactivePainter.getPointerDepth());
                    // The file name is read from imageUri, the file handed to the camera.
                    newPicture.setAndroidLocation(convertAbsolutePathToRelativePath(getDestinationFolderPath() + "/" + imageUri.getLastPathSegment()));
                    // The Intent parameter named data hides the activity's database field, so the
                    // field has to be reached through this here.
                    long idDbPicture = this.data.newPicture(newPicture);
                    editDetailPicture(idDbPicture);
                }
                break;
            case INTENT_REQUEST_GPS:
                // This runs whatever the result code is, since the settings screen gives no useful
                // result.
                requestGPSPermissions();
                break;
        }
    }

    /*
     *  @return creates a relative path from a absolute path converted to relative.
     */
    private String convertAbsolutePathToRelativePath(String absolutePath)
    {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File rootFile = new File(rootPath);
        File absoluteFile = new File(absolutePath);
        // When the path lies under the root, relativize strips the root prefix. For example, with
        // root /r, the path /r/BelleRio/A1/1.5.jpg gives BelleRio/A1/1.5.jpg. When the path does
        // not start with the root, the URI comes back unchanged and getPath returns the input path
        // as it was.
        URI relativePathURI = rootFile.toURI().relativize(absoluteFile.toURI());
        return relativePathURI.getPath();
    }

    /*
     *  Showt the dialog to show the pictures with the picture editor
     */
    private void editDetailPicture(final long idDbPicture)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.edit_picture));
        builder.setMessage(getResources().getString(R.string.edit_picture_question));
        builder.setPositiveButton(getResources().getString(R.string.general_yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), EditPictureActivity.class);
                intent.putExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, idDbPicture);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.general_no), null);
        builder.show();
    }

    /*
     *  Method called when a sample is pressed.
     */
    private void sampleButtonPressed()
    {
        float posY = interactivePainter.getPointerDepth();
        Sample sample = new Sample();
        sample.setIdDBTask(taskIDDB);
        sample.setDepth(posY);
        // Math.abs drops the sign, so short name "A1" with depth -3.5 gives "A1-3.5", and depths
        // 3.5 and -3.5 produce the same name.
        sample.setName(data.getTask(taskIDDB).getShortName() + "-" + Math.abs(posY));
        // The sample is stored before the editor opens, so it exists even if the user leaves the
        // editor without saving.
        long idDb = data.newSample(sample);
        Intent intent = new Intent(getApplicationContext(), EditSampleActivity.class);
        intent.putExtra(EditSampleActivity.MESSAGE_SAMPLE_ID_DB, idDb);
        startActivity(intent);
    }

    /*
     *  Called in order to perform taking a Screen Shot from the view.
     */
    private void takeScreenShot()
    {
        // The trailing slash matters because the toast joins location and the returned file name
        // directly.
        String location = "/BelleRio/" + data.getTask(taskIDDB).getShortName() + "/screen_images/";
        File root = Environment.getExternalStorageDirectory();
        File dest = new File(root, location);
        // Folders are created before the painter is asked for the screenshot, so the path already
        // exists when it writes.
        if (!dest.exists())
            dest.mkdirs();
        String fileName = interactivePainter.orderScreenShot(location);
        Toast.makeText(this, getString(R.string.screen_saved_to)+": "+ location + fileName, Toast.LENGTH_LONG).show();
    }

    /*
     *  Handle the permission before take a Screen Shot to save it
     */
    private void handlePermissionBeforeScreenShot()
    {
        // If the permission is granted later, onRequestPermissionsResult continues with
        // takeScreenShot.
        if  (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_SAVE_SCREENSHOT);
        }
        else
            takeScreenShot();
    }

    /*
     *  Rutine for responding to long clicking events
     *  @param type: 1 is a sample, 2 is a picture, 3 is a record
     */
    public void longClickEvent(int type, float depth)
    {
        // Any type other than 1, 2 or 3 is ignored.
        switch (type)
        {
            case 2:
                editClosestPicture(depth);
                break;
            case 3:
                editRecordLongPress(depth);
                break;
            case 1:
                editClosestSample(depth);
                break;
        }
    }

    /*
     * Show the edit sample activity wrapping a sample with the minimum depth distance to the depth parameter
     */
    private void editClosestSample(float depth)
    {
        ArrayList<Sample> list = data.getSampleList(taskIDDB);
        // Integer.MIN_VALUE marks that nothing was found, so an empty list opens no editor. The
        // strict < keeps the first of several equally close samples, and a NaN distance is never
        // chosen.
        int index = Integer.MIN_VALUE;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < list.size(); i++) {
            Sample currentSample = list.get(i);
            float distance = Math.abs(currentSample.getDepth() - depth);
            if (distance < minDistance) {
                minDistance = distance;
                index = i;
            }
        }
        // This holds once any sample has been matched.
        if (index > Integer.MIN_VALUE) {
            long idDBSample = list.get(index).getIdDB();
            Intent intent = new Intent(getApplicationContext(), EditSampleActivity.class);              // Editing actual sample
            intent.putExtra(EditSampleActivity.MESSAGE_SAMPLE_ID_DB, idDBSample);
            startActivity(intent);
        }
    }

    /*
     *  Starts the edition of the closer picture, to the depth parameter from database
     */
    private void editClosestPicture(float depth)
    {
        ArrayList<Picture> list = data.getPicturesList(taskIDDB, Picture.PICTURE_TYPE_DETAIL);
        // Same search as editClosestSample, but measured on the detail depth and limited to
        // pictures of type 2. An empty list opens nothing.
        int index = Integer.MIN_VALUE;
        float minDistance = Float.MAX_VALUE;
        for (int i = 0; i < list.size(); i++)
        {
            Picture currentPicture = list.get(i);
            float distance = Math.abs(currentPicture.getDepthDetail() - depth);
            if (distance < minDistance)
            {
                minDistance = distance;
                index = i;
            }
        }
        // This holds once any picture has been matched.
        if (index > Integer.MIN_VALUE)
        {
            long idDBPicture = list.get(index).getIdDB();
            Intent intent = new Intent(getApplicationContext(), EditPictureActivity.class);
            intent.putExtra(EditPictureActivity.MESSAGE_ID_DB_PICTURE, idDBPicture);
            startActivity(intent);
        }
    }

    /*
     *  when a record is long pressed
     */
    private void editRecordLongPress(float depth)
    {
        Intent intent = new Intent(getApplicationContext(), EditRecordActivity.class);
        intent.putExtra(EditRecordActivity.MESSAGE_TASK_ID_DB, taskIDDB);
        intent.putExtra(EditRecordActivity.MESSAGE_POINTER_DEPTH, depth);
        startActivity(intent);
    }

    @Override
    public void exit()
    {
    }
}
