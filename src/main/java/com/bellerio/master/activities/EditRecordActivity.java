/*
 * Opens an editor for one depth interval record of a task. It finds the record at the depth passed
 * in the launching intent, or creates and stores a new one, then shows tab pages for its fields
 * and a toolbar titled with its base and top depths. processIntent must run before initToolbars
 * and initTabs, because both use the task id it reads. The record field is reached through
 * getRecord and setRecord. onResume reloads it from the database, so depth changes saved by
 * EditRecordLimits appear, and onPause writes it back.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.bellerio.master.R;
import com.bellerio.master.adapters.ViewPagerAdapterEditBed;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.layouts.SlidingTabLayout;
import com.bellerio.master.location.GPSTracker;
import com.bellerio.master.model.Record;

import java.util.Locale;

public class EditRecordActivity extends DatabaseInteractiveActivity
{
  /**
   * Intent extra keys. The GPS ones are read only when a new record is created for a rock task and
   * location permission is granted.
   */
  public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";
  public static String MESSAGE_POINTER_DEPTH = "MESSAGE_POINTER_DEPTH";
  public static String GPS_LATITUDE = "GPS_LATITUDE";
  public static String GPS_LONGITUDE = "GPS_LONGITUDE";
  public static String GPS_ALTITUDE = "GPS_ALTITUDE";
  public static String GPS_ACCURACY = "GPS_ACCURACY";
  private long idDbTask;
  private long idDbRecord;
  private Record record;
  private CharSequence Titles[];
  /**
   * Static, so it is shared by every instance; onCreate sets it from the length of the tab title
   * array.
   */
  private static int NUMBER_OF_TABS;
  /**
   * Created lazily in processIntent for rock tasks only and null otherwise, which onDestroy checks
   * before stopping it.
   */
  private GPSTracker gps = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Titles = getResources().getStringArray(R.array.tab_names_edit_bed_list_array);
    NUMBER_OF_TABS = Titles.length;

    setContentView(R.layout.activity_edit_record);
    processIntent();

    initToolbars();
    initTabs();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs on every return to the screen, so the title shows depths changed in EditRecordLimits.
    refreshToolbars();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    if (gps != null)
    {
      gps.stopUsingGPS();
    }
  }

  /**
   * Without extras nothing is set and both ids stay at zero. Otherwise the stored record at the
   * pointer depth is used. If there is none, a new record is built whose base is the top of the
   * record from getRecordWithClosestTop, or the task bound's base when that is null, and it is
   * inserted with its new id kept in idDbRecord.
   */
  private void processIntent()
  {
    Bundle extras = this.getIntent().getExtras();
    if (extras != null)
    {
      idDbTask = extras.getLong(MESSAGE_TASK_ID_DB);
      int taskType = getData().getTask(idDbTask).getType();
      final int TYPE_ROCK = 1;
      // Smallest gap between top and base that a new record is given; see the clamp below.
      final float minimumThickness = 0.010000001F;

      boolean canUseGPS = false;

      if (taskType == TYPE_ROCK)
      {
        //try to get GPS value from device; a rerun from onConfigurationChanged keeps the tracker
        //that onDestroy stops
        if (gps == null)
        {
          gps = new GPSTracker(getApplicationContext());
        }

        // GPS is considered only while no record is held yet, so a rerun after a configuration
        // change never adds a location.
        if (gps.canGetLocation() && record == null)
        {
          if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
              == PackageManager.PERMISSION_GRANTED ||
              ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
              == PackageManager.PERMISSION_GRANTED)
          {
            canUseGPS = true;
          }
        }
      }

      // getFloat returns 0 when the extra is missing, so the lookup then uses depth 0.
      float tempPointerDepth = extras.getFloat(MESSAGE_POINTER_DEPTH);
      // A rerun from onConfigurationChanged keeps the record in hand, with the edits the tabs
      // have already written to it.
      if (record == null)
      {
        record = getData().getRecordAtPoint(idDbTask, tempPointerDepth);
      }

      if (record == null)
      {
        Record tempLowerRecord = getData().getRecordWithClosestTop(idDbTask, tempPointerDepth);

        float lowerLimit;
        if (tempLowerRecord != null)
        {
          lowerLimit = tempLowerRecord.getTopDepth();

        }
        else
        {
          lowerLimit = getData().getBound(idDbTask).getBase();
        }

        record = new Record();
        record.setIdTask(idDbTask);
        record.setBaseDepth(lowerLimit);

        // Prevents a new record of near-zero thickness. With a lower limit of 2.00 and a pointer
        // at 2.005 the gap is 0.005, so the top becomes 2.01 instead of 2.005.
        if (Math.abs(tempPointerDepth - lowerLimit) < minimumThickness)
        {
          record.setTopDepth(lowerLimit + minimumThickness);
        }
        else
        {
          record.setTopDepth(tempPointerDepth);
        }

        //add location
        if (taskType == TYPE_ROCK && canUseGPS)
        {
          // The coordinates come from the intent extras, not from the tracker, and getDouble
          // yields 0 for a missing key. They are narrowed to float for storage.
          double latitude = extras.getDouble(GPS_LATITUDE);
          double longitude = extras.getDouble(GPS_LONGITUDE);
          double height = extras.getDouble(GPS_ALTITUDE);
          double precision = extras.getDouble(GPS_ACCURACY);
          record.setGpsLatitude((float) latitude);
          record.setGpsLongitude((float) longitude);
          record.setGpsHeight((float) height);
          record.setGpsPrecision((float) precision);
        }

        idDbRecord = getData().newRecord(record);

      }
      else
      {
        // An existing record keeps its stored id and nothing is inserted.
        idDbRecord = record.getIdDB();
      }
    }
  }

  private void initTabs()
  {
    // The tab content depends on the task type, so idDbTask must already be set.
    ViewPagerAdapterEditBed adapter = new ViewPagerAdapterEditBed(getSupportFragmentManager(), Titles, NUMBER_OF_TABS, getData().getTask(idDbTask).getType());

    ViewPager pager = (ViewPager)findViewById(R.id.pager_edit_bed);
    pager.setAdapter(adapter);

    SlidingTabLayout tabs = (SlidingTabLayout)findViewById(R.id.tabs_edit_bed);
    tabs.setDistributeEvenly(false);
    // Every tab uses the same indicator color, whatever its position.
    tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer()
    {
      @Override
      public int getIndicatorColor(int position)
      {
        return getResources().getColor(R.color.selectorTab);
      }
    });

    tabs.setViewPager(pager);
  }

  private void initToolbars()
  {
    //Toolbar top
    Toolbar toolbarTop = (Toolbar)findViewById(R.id.toolbar_top_edit_record);
    toolbarTop.inflateMenu(R.menu.menu_edit_record_top);
    toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
    {
      @Override
      public boolean onMenuItemClick(MenuItem item)
      {
        switch (item.getItemId())
        {
          case R.id.action_done_toolbar_top:
            doneButtonPressed();
            break;
          case R.id.action_edit_record_depth:
            editDepthButtonPressed();
            break;
          default:
          {

          }
        }

        return true;
      }
    });

    // Tapping the toolbar itself also opens the depth editor, the same as the menu action.
    toolbarTop.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        editDepthButtonPressed();
      }
    });
  }

  private void refreshToolbars()
  {
    // Replaces the held record with the stored copy. With base 1.5 and top 2.0, the title reads
    // like "base: 1.50 / top: 2.00", with both labels taken from string resources.
    record = getData().getRecord(idDbTask, idDbRecord);
    Toolbar toolbarTop = (Toolbar)findViewById(R.id.toolbar_top_edit_record);

    String shortDepthFormat = "%.2f";

    String strDepthBase = String.format(Locale.US, shortDepthFormat, record.getBaseDepth());
    String strDepthTop = String.format(Locale.US, shortDepthFormat, record.getTopDepth());

    String title = getResources().getString(R.string.base) + ": " + strDepthBase;

    title += " / " + getResources().getString(R.string.top);
    title += ": " + strDepthTop;

    toolbarTop.setTitle(title);
  }

  private void doneButtonPressed()
  {
    finish();
  }

  private void editDepthButtonPressed()
  {
    // Only the record id is passed; EditRecordLimits reloads the record and saves its own changes.
    Intent intent = new Intent(getApplicationContext(), EditRecordLimits.class);
    intent.putExtra(EditRecordLimits.MESSAGE_RECORD_ID_DB, idDbRecord);
    startActivity(intent);
  }

  public long getIdDbRecord()
  {
    return idDbRecord;
  }

  public GPSTracker getGps()
  {
    return gps;
  }

  /**
   * Returns true when either fine or coarse location permission is granted.
   */
  public boolean getGPSpermission()
  {
    boolean isGPSallowed = false;
    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED ||
        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED)
    {
      isGPSallowed = true;
    }

    return isGPSallowed;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);

    // Both orientations rerun processIntent. Because record and gps are already set, the rerun
    // reuses them rather than looking up or inserting a record again.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      processIntent();
    }
    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      processIntent();
    }
  }

  public Record getRecord()
  {
    return record;
  }

  public void setRecord(Record record)
  {
    this.record = record;
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Saves whatever record the field holds, including one replaced through setRecord.
    getData().updateRecord(this.record);
  }
}
