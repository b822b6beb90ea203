/*
 * Lets the user move a stored record's top and base depths. The depths can be typed as metric
 * depths, as jacob ruler count and fraction, or as a thickness above the current base. onCreate
 * loads the record and its task's ruler settings from the id in the intent, then wires the
 * listeners, and onResume fills the visible panel from the record. Done runs saveRecord, which
 * parses the visible panel into a scratch record. It rejects a range that overlaps another record
 * of the task or whose base is not below its top, and only then writes the record; the chosen
 * ruler type is stored on the task.
 */
package com.norralor.litho.android.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norralor.litho.model.DepthRecord;
import com.norralor.litho.model.Task;
import com.norralor.litho.rulers.JacobRuler;
import com.bellerio.free.R;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EditRecordLimits extends BaseActivity {

	/**
	 * Key of the long record id extra; the launching activity puts the id under it and loadRecord
	 * reads it back.
	 */
	public static String recordIdExtra = "MESSAGE_RECORD_ID_DB";
	/**
	 * Record being edited. It holds the depths shown in the panels and only receives new depths
	 * after saveRecord accepts them.
	 */
	private DepthRecord record;
	
	/**
	 * Copied from the task. Value 1 shows the radio row and lets rulerType pick the panel; value 0
	 * hides the row and shows only the metric panel.
	 */
	private int rulerSelection;
	/**
	 * Panel picked by the radio group: 0 is metric, 1 is jacob and 2 is thickness. It starts as
	 * the task's stored type and is written back to the task in saveRecord.
	 */
	private int rulerType;

	

	/**
	 * Parses the visible panel into the given scratch record and returns true only if that parse
	 * succeeds. Each visible panel is tried in turn and the last one decides the result; with no
	 * panel visible it returns false. A blank or non-numeric field throws NumberFormatException,
	 * which gives false.
	 */
	private boolean validateInputs(DepthRecord record) {
		
		boolean result = false;


		LinearLayout metricRulerLayout = (LinearLayout) findViewById(R.id.layoutAdjustRecordDepthMetricRuler);
		if(metricRulerLayout.getVisibility() == View.VISIBLE) {

			try {

				String topRecordDepthString = ((EditText)findViewById(R.id.editTextRecordTopAdjustDepth)).getText().toString();
				float topRecordDepth = Float.parseFloat(topRecordDepthString);

				String baseRecordDepthString = ((EditText)findViewById(R.id.editTextRecordBaseAdjustDepth)).getText().toString();
				float baseRecordDepth = Float.parseFloat(baseRecordDepthString);


				record.setTopDepth(topRecordDepth);
				record.setBaseDepth(baseRecordDepth);
				result = true;
			} catch(NumberFormatException nfe) {

				result = false;
			}
		}

		LinearLayout jacobRulerLayout = (LinearLayout) findViewById(R.id.layoutAdjustRecordDepthJacobRuler);
		if(jacobRulerLayout.getVisibility() == View.VISIBLE) {

			try {

				//Top depth values string parsering
				String topJacobCountString = ((EditText)findViewById(R.id.editTextRecordTopJacobCount)).getText().toString();
				// Integer.parseInt accepts the leading plus sign that updateRulerViews writes into
				// the fraction fields, such as "+3".
				int topJacobCount = Integer.parseInt(topJacobCountString);
				String topJacobFractionString = ((EditText)findViewById(R.id.editTextRecordTopJacobFraction)).getText().toString();
				int topJacobFraction = Integer.parseInt(topJacobFractionString);

				//Base depth values string parsering
				String baseJacobCountString = ((EditText)findViewById(R.id.editTextRecordBaseJacobCount)).getText().toString();
				int baseJacobCount = Integer.parseInt(baseJacobCountString);
				String baseJacobFractionString = ((EditText)findViewById(R.id.editTextRecordBaseJacobFraction)).getText().toString();
				int baseJacobFraction = Integer.parseInt(baseJacobFractionString);


				//Converts the values read from the jacob ruler to normal values
				float topRecordDepth = JacobRuler.toDepth(topJacobCount, topJacobFraction);
				float baseRecordDepth = JacobRuler.toDepth(baseJacobCount, baseJacobFraction);


				record.setTopDepth(topRecordDepth);
				record.setBaseDepth(baseRecordDepth);
				result = true;
			} catch(NumberFormatException nfe) {

				result = false;
			}
		}

		LinearLayout thicknessRulerLayout = (LinearLayout) findViewById(R.id.layoutAdjustRecordDepthThicknessRuler);
		if(thicknessRulerLayout.getVisibility() == View.VISIBLE) {

			try {

				String thicknessString = ((EditText)findViewById(R.id.editTextRecordAdjustThickness)).getText().toString();


				float thickness = Float.parseFloat(thicknessString);

				// A zero or negative thickness would put the top at or below the base, so it is
				// rejected here.
				if(thickness > 0) {

					// The base comes from the edited record field, not from the scratch parameter,
					// so a thickness only moves the top: base 2.00 and thickness 50 give a top of
					// 2.00 + 50/100 = 2.50.
					float baseRecordDepth = this.record.getBaseDepth();
					float topRecordDepth = baseRecordDepth + (thickness/100.0f);


					record.setTopDepth(topRecordDepth);
					record.setBaseDepth(baseRecordDepth);
					result = true;
				}
				else {

					result = false;
				}

			} catch(NumberFormatException nfe) {

				result = false;
			}
		}

		return result;
	}
	
	private void setupToolbar() {
		
		Resources r = getResources();
		android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_top_export_task_activity);
		toolbar.inflateMenu(R.menu.menu_done_toobar_top);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				switch(item.getItemId()) {
				
				// Done saves and closes. The method returns true on every path, so other items are
				// consumed without any action.
				case R.id.action_done_toolbar_top:
					saveAndClose();
					break;
				}
				
				return true;
			}
		});
		
		toolbar.setTitle(r.getString(R.string.title_activity_edit_record_limits));
	}
	
	private void loadRecord() {
		
		Intent launchSenderActivityIntent = getIntent();
		Bundle b = launchSenderActivityIntent.getExtras();
		
		if(b != null) {

			
			long recordId = b.getLong(recordIdExtra);

			record = featureLinkManager.getRecord(recordId);
			
			Task task = featureLinkManager.getTask(record.getTaskId());
			rulerSelection = task.getRulerSelection();
			rulerType = task.getRulerType();
		}
		
		// This runs before setupListeners attaches the group listener, so checking the radio here
		// does not call updateRulerViews; onResume draws the panels instead.
		restoreRulerChoice();
	}
	
	private void setupListeners() {
		
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroupRecordLimitsRulerSelection);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Each button maps to one rulerType. updateRulerViews then swaps the panels and
				// refills them from record, so any unsaved typing in the panel left behind is
				// discarded.
				switch(checkedId) {
				
				case R.id.radioButtonRecordLimitMetricRuler:
					
					rulerType = 0;
					break;
					
				case R.id.radioButtonRecordLimitJacobRuler:
					
					rulerType = 1;
					break;
					
				case R.id.radioButtonRecordLimitThickness:
					
					rulerType = 2;
					break;
				}
				
				
				updateRulerViews();
			}
		});
		
		Button stickUpperAdjustDepthButton = (Button) findViewById(R.id.buttonStickUpperAdjustDepth);
		stickUpperAdjustDepthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Snaps the top to the base of the record found above the current top, so the two
				// touch. Only the in-memory record changes; updateRulerViews copies it into the
				// fields, and saveRecord later reads those fields.
				DepthRecord upperRecord = featureLinkManager.getRecordAbove(record.getTaskId(), record.getTopDepth());
				
				if(upperRecord != null) {
					
					record.setTopDepth(upperRecord.getBaseDepth());
				}
				else {
					String message = getResources().getString(R.string.no_upper_record);
					Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
					toast.show();
				}
				updateRulerViews();
			}
		});
		
		Button stickLowerAdjustDepthButton = (Button) findViewById(R.id.buttonStickLowerAdjustDepth);
		stickLowerAdjustDepthButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Mirror of the upper button: the base is snapped to the top of the record found
				// below the current base, which leaves no gap between them.
				DepthRecord lowerRecord = featureLinkManager.getRecordBelow(record.getTaskId(), record.getBaseDepth());
				
				if(lowerRecord != null) {
					
					record.setBaseDepth(lowerRecord.getTopDepth());
				}
				else {
					String message = getResources().getString(R.string.no_lower_record);
					Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
					toast.show();
				}
				updateRulerViews();
			}
		});
		
		
	}
	
	/**
	 * Shows the panel that matches rulerSelection and rulerType. It then writes the record's
	 * depths into whichever panels are visible, in the same units validateInputs parses back.
	 */
	private void updateRulerViews() {

		switch(rulerSelection) {

		case 1:

			switch(rulerType) {

			case 0:
				
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthRulerSelection)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler)).setVisibility(View.GONE);	
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler)).setVisibility(View.GONE);
				break;

			case 1:

				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthRulerSelection)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler)).setVisibility(View.VISIBLE);	
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler)).setVisibility(View.GONE);
				break;
				
			case 2:
				
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthRulerSelection)).setVisibility(View.VISIBLE);
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler)).setVisibility(View.GONE);	
				((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler)).setVisibility(View.VISIBLE);
				break;
			}
			break;

		case 0:

			((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthRulerSelection)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthMetricRuler)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler)).setVisibility(View.GONE);

			break;
		}

		float topRecordDepth = record.getTopDepth();
		float baseRecordDepth = record.getBaseDepth();
		LinearLayout metricRulerLayout = (LinearLayout) findViewById(R.id.layoutAdjustRecordDepthMetricRuler);
		if(metricRulerLayout.getVisibility() == View.VISIBLE) {



			((EditText)findViewById(R.id.editTextRecordTopAdjustDepth)).setText(String.format(Locale.US, "%.2f", topRecordDepth));
			((EditText)findViewById(R.id.editTextRecordBaseAdjustDepth)).setText(String.format(Locale.US, "%.2f", baseRecordDepth));
		}

		LinearLayout jacobRulerLayout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthJacobRuler);
		if(jacobRulerLayout.getVisibility() == View.VISIBLE) {

			//Calculates the jacob ruler values for the top and base depth of the record
			((EditText)findViewById(R.id.editTextRecordTopJacobCount)).setText(String.format(Locale.US, "%d", JacobRuler.getCount(topRecordDepth)));
			((EditText)findViewById(R.id.editTextRecordTopJacobFraction)).setText(String.format(Locale.US, "%+d", JacobRuler.getFraction(topRecordDepth)));
			((EditText)findViewById(R.id.editTextRecordBaseJacobCount)).setText(String.format(Locale.US, "%d", JacobRuler.getCount(baseRecordDepth)));
			((EditText)findViewById(R.id.editTextRecordBaseJacobFraction)).setText(String.format(Locale.US, "%+d", JacobRuler.getFraction(baseRecordDepth)));
		}
		
		LinearLayout thicknessRulerLayout = (LinearLayout)findViewById(R.id.layoutAdjustRecordDepthThicknessRuler);
		if(thicknessRulerLayout.getVisibility() == View.VISIBLE) {
			
			// Inverse of the thickness parse in validateInputs: top 2.50 and base 2.00 give (2.50
			// - 2.00) * 100 = 50.00.
			float thickness = (topRecordDepth-baseRecordDepth)*100.0f;
			((EditText)findViewById(R.id.editTextRecordAdjustThickness)).setText(String.format(Locale.US, "%.2f", thickness));
		}
	}
	
	/**
	 * Checks the radio button that matches rulerType; a value outside 0 to 2 leaves the group as
	 * the layout set it.
	 */
	private void restoreRulerChoice() {
		
		RadioButton metricRulerRadio = (RadioButton) findViewById(R.id.radioButtonRecordLimitMetricRuler);
		RadioButton jacobRulerRadio = (RadioButton) findViewById(R.id.radioButtonRecordLimitJacobRuler);
		RadioButton thicknessRadio = (RadioButton) findViewById(R.id.radioButtonRecordLimitThickness);
		
		switch(rulerType) {
		
		case 0:
			
			metricRulerRadio.setChecked(true);
			break;
		
		case 1:
			
			jacobRulerRadio.setChecked(true);
			break;
			
		case 2:
			
			thicknessRadio.setChecked(true);
			break;
		}
	}
	
	/**
	 * The activity closes even when saveRecord rejects the depths. In that case only its toast
	 * remains, and the stored record keeps its old depths.
	 */
	private void saveAndClose() {
		
		saveRecord();
		finish();
	}
	
	private void saveRecord() {
		
		// A scratch record receives the parsed depths, so record stays untouched until every check
		// passes.
		DepthRecord newRecord = new DepthRecord();

		boolean areInputsValid = validateInputs(newRecord);
		Float topRecordDepth = newRecord.getTopDepth();
		Float baseRecordDepth = newRecord.getBaseDepth();
		
		if(areInputsValid) {
			
			// Probes 0.001 inside the new top. Any record found there other than the one being
			// edited fails the check; for example, a top of 2.50 probes depth 2.499.
			DepthRecord topRecord = featureLinkManager.getRecordAtDepth(record.getTaskId(), (float)topRecordDepth-0.001f);
			
			if(topRecord == null) {
				
				areInputsValid = (areInputsValid) && true;
			}
			else if(topRecord.getId() != record.getId()) {
			
				areInputsValid = (areInputsValid) && false;
			}
			else { 
				
				areInputsValid = (areInputsValid) && true;
			}
		}
		
		if(areInputsValid) {
			
			// The same probe, 0.001 above the new base; for example, a base of 2.00 probes 2.001.
			DepthRecord baseRecord = featureLinkManager.getRecordAtDepth(record.getTaskId(), (float)baseRecordDepth+0.001f);

			if(baseRecord == null) {
				
				areInputsValid = (areInputsValid) && true;
			}
			else if(baseRecord.getId() != record.getId()) {
			
				areInputsValid = (areInputsValid) && false;
			}
			else {
				
				areInputsValid = (areInputsValid) && true;
			}
		}
		
		
		// The base must lie strictly below the top, so equal depths, which would give zero
		// thickness, are refused.
		if((areInputsValid) && (baseRecordDepth >= topRecordDepth)) {
			
			areInputsValid = false;
		}

		
		
		
		if(areInputsValid) {
			
			//Checks that no other record lies between
			//the new baseRecordDepth and topRecordDepth.
			List<DepthRecord> recordList = featureLinkManager.getRecordsBetween(record.getTaskId(), (float)baseRecordDepth+0.001f, (float)topRecordDepth-0.001f);
			Iterator<DepthRecord> iterator = recordList.iterator();
			while(iterator.hasNext()) {
				
				
				DepthRecord recordBetween = iterator.next();
				
				
				// The edited record itself may lie in the range and is skipped, while the first
				// other record ends the scan as a failure. With base 2.00 and top 2.50 the query
				// spans 2.001 to 2.499.
				if(recordBetween.getId() != record.getId()) {
					
					
					areInputsValid = false;
					break;
				}
			}
		}
		
		
		// Only a fully accepted range reaches the database; otherwise the stored record keeps its
		// old depths and a toast reports the rejection.
		if(areInputsValid == true) {

			record.setTopDepth(topRecordDepth);
			record.setBaseDepth(baseRecordDepth);
			
			featureLinkManager.updateRecord(record);
		
			
		}
		else {
			
			String message = getResources().getString(R.string.record_depth_not_valid);
			Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
			toast.show();
		}
		
		
		//Updates the ruler choice in the database
		if(rulerSelection == 1) {
			
			// The ruler type is saved whether or not the depths were accepted, but only when the
			// task offers the choice.
			Task task = featureLinkManager.getTask(record.getTaskId());
			task.setRulerType(rulerType);
			featureLinkManager.updateTask(task);
		}

	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_record_limits);
		
		
		loadRecord();
		setupListeners();
		setupToolbar();
		
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// This runs on every resume, so the panels are refilled from record each time the activity
		// returns to the front.
		updateRulerViews();
	}
}
