package com.norralor.litho.android.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.norralor.litho.android.adapters.RecordPagerAdapter;
import com.norralor.litho.android.database.DatabaseManager;
import com.norralor.litho.android.location.LocationHelper;
import com.norralor.litho.android.layouts.SlidingTabLayout;
import com.norralor.litho.model.DepthRecord;
import com.norralor.litho.model.Task;
import com.bellerio.free.R;

import java.util.Locale;

/**
 * Screen for editing one depth record of a task. On start it opens the record at the requested
 * depth or inserts a new one there, and it writes the record back on every pause.
 */
public class EditRecordActivity extends BaseActivity {

	
	//These strings are used as keys for the values passed
	//through the extras Bundle of the intent that starts
	//this activity.
	public static String taskIdExtra = "MESSAGE_TASK_ID_DB";
	public static String pointerDepthExtra = "MESSAGE_POINTER_DEPTH";

	public static String gpsLatitudeExtra = "GPS_LATITUDE";
	public static String gpsLongitudeExtra = "GPS_LONGITUDE";
	public static String gpsAltitudeExtra = "GPS_ALTITUDE";
	public static String gpsAccuracyExtra = "GPS_ACCURACY";

	private long taskId;
	private long recordId;

	private DepthRecord record;
	private LocationHelper locationHelper = null;
	
	private CharSequence[] tabNames;
	private static int tabCount;

	/**
	 * Reads the task id and pointer depth from the intent extras. With no extras nothing changes,
	 * and taskId and recordId keep their current values, which are 0 on first run.
	 */
	private void loadRecord() {

		Bundle b = getIntent().getExtras();

		if(b != null) {

			int rulerType;
			boolean isGpsTagged = false;

			taskId = b.getLong(taskIdExtra);
			
			Task task = featureLinkManager.getTask(taskId);
			rulerType = task.getRulerSelection();


			// A LocationHelper is created only for ruler selection 1, and only once, so a reload keeps
			// the running one. Otherwise it stays null, and getLocationHelper returns null.
			if(rulerType == 1 && locationHelper == null) {

				locationHelper = new LocationHelper(getApplicationContext());

				// GPS tagging is only considered while no record is loaded yet, so a later reload
				// never tags.
				if(locationHelper.isGpsEnabled() && record == null) {

					
					//GPS tagging needs one of the location permissions
					isGpsTagged = (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
				}
			}




			float desiredRecordDepth = b.getFloat(pointerDepthExtra);
			
			
			// A reload keeps the record already held, with its unsaved edits. Else an existing record
			// at this exact depth is reused, or a new one is built, inserted and its id kept.
			if(record == null) {
				record = featureLinkManager.getRecordAtDepth(taskId, desiredRecordDepth);
			}
			if(record == null) {
				
				


				float depth;



				// The new record's base is the top of the nearest record below, or, when there is
				// none, the base depth of the task's base bed.
				DepthRecord closestRecord = featureLinkManager.getRecordBelow(taskId, desiredRecordDepth);

				if(closestRecord != null) {
					
					
					depth = closestRecord.getTopDepth();
				}
				else {
					
					
					
					depth = featureLinkManager.getBaseBed(taskId).getBaseDepth();
				}

				record = new DepthRecord();
				record.setTaskId(taskId);
				record.setBaseDepth(depth);

				//Makes sure that the desiredRecordDepth
				//is not the same as the depth of the
				//bed or records newly created

				if((Math.abs(desiredRecordDepth-depth)) < 0.010000001f) {

					// A pointer within 0.01 of that base would give a record with almost no
					// thickness, so the top is moved to base + 0.01; e.g. base 2.50 and pointer
					// 2.505 give top 2.51.
					record.setTopDepth(depth+0.010000001f);
				}
				else {

					record.setTopDepth(desiredRecordDepth);
				}


				//Here there are the values to create a new
				//record with already the Latitude, longitude,
				//altitude and accuracy values of the gps fix stored into
				//the database
				if(rulerType == 1 && isGpsTagged) {

					// Bundle.getDouble returns 0.0 for a missing key. The casts to float keep only
					// about seven significant digits.
					double gpsLatitude = b.getDouble(gpsLatitudeExtra);
					double gpsLongitude = b.getDouble(gpsLongitudeExtra);
					double gpsAltitude = b.getDouble(gpsAltitudeExtra);
					double gpsAccuracy = b.getDouble(gpsAccuracyExtra);

					record.setLatitude((float)gpsLatitude);
					record.setLongitude((float)gpsLongitude);
					record.setAltitude((float)gpsAltitude);
					record.setAccuracy((float)gpsAccuracy);
				}

				// The id from the insert becomes recordId, which updateTitle and the limits editor
				// use.
				recordId = featureLinkManager.insertRecord(record);

			}
			else {

				recordId = record.getId();
			}
		}
	}

	private void setupPager() {

		// tabNames and tabCount come from onCreate, so they must be set before this runs.
		RecordPagerAdapter pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), tabNames, tabCount, featureLinkManager.getTask(taskId).getRulerSelection());
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager_edit_bed);

		viewPager.setAdapter(pagerAdapter);	


		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tabs_edit_bed);
		slidingTabLayout.setDistributeEvenly(false);	
		slidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() { 

			@Override
			public int getIndicatorColor(int position) {

				return getResources().getColor(R.color.selectorTab);
			}
		});

		slidingTabLayout.setViewPager(viewPager);
	}

	private void setupToolbar() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top_edit_record);
		toolbar.inflateMenu(R.menu.menu_edit_record_top);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				switch(item.getItemId()) {
				case R.id.action_done_toolbar_top:
					
					finishEditing();
					break;
					
				case R.id.action_edit_record_depth:
					
					openLimitsEditor();
					break;
				}
				
				return true;
			}
		});
		
		// Tapping anywhere on the toolbar opens the limits editor, the same as the depth menu
		// item.
		toolbar.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				openLimitsEditor();	
			}
		});
		
		
		
	}
	
	private void updateTitle() {
		
		// The record is reloaded on each resume so limits saved by EditRecordLimits show here and
		// are not overwritten by the next onPause.
		record = featureLinkManager.getTaskRecord(taskId, recordId);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top_edit_record);

		// Locale.US keeps a dot as separator; 2.5 gives "2.50".
		String baseDepthText = String.format(Locale.US, "%.2f", record.getBaseDepth());
		String topDepthText = String.format(Locale.US, "%.2f", record.getTopDepth());

		String baseStringText = getResources().getString(R.string.base) + ": " + baseDepthText + " / ";
		String topStringText = baseStringText + getResources().getString(R.string.top);


		
		toolbar.setTitle(topStringText + ": " + topDepthText);
	}
	
	private void finishEditing() {
		
		finish();
	}
	
	private void openLimitsEditor() {
		
		Intent launchEditRecordLimitsIntent = new Intent(getApplicationContext(), EditRecordLimits.class);
		// Only the id is passed; the editor reads the record from the database itself.
		launchEditRecordLimitsIntent.putExtra(EditRecordLimits.recordIdExtra, recordId);
		startActivity(launchEditRecordLimitsIntent);
	}
	
	/**
	 * Replaces the in-memory record that onPause writes to the database.
	 */
	public void setRecord(DepthRecord record) {
		
		this.record = record;
	}
	
	public DatabaseManager getDatabase() {
		
		return featureLinkManager;
	}
	
	public long getRecordId() {
		
		return recordId;
	}
	
	public LocationHelper getLocationHelper() {
		
		return locationHelper;
	}
	
	public boolean hasLocationPermission() {
		
		return (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
	}
	
	public DepthRecord getRecord() {
		
		return record;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {

		super.onConfigurationChanged(newConfiguration);
		// Both orientations rerun loadRecord. record is set by then, so it is kept as it is, and no
		// new GPS tagging, record or location helper happens.
		if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			loadRecord();
		}
		else if(newConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT){
			
			loadRecord();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		Resources res = getResources();
		tabNames = res.getStringArray(R.array.tab_names_edit_bed_list_array);
		// tabCount is static and shared by every instance of this activity.
		tabCount = tabNames.length;

		
		setContentView(R.layout.activity_edit_record);

		
		
		// loadRecord must run before setupPager, which needs taskId.
		loadRecord();
		setupToolbar();
		setupPager();
		
		
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
		if(locationHelper != null) {
			
			locationHelper.stop();
		}
	}
	
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		// Every pause writes the in-memory record to the database.
		featureLinkManager.updateRecord(record);

	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		updateTitle();
	}

}
