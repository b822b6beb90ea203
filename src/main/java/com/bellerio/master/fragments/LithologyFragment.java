/*
 * Edits the lithology part of a record held by the hosting EditRecordActivity: up to three
 * lithologies with names, icons, grain sizes and percentage shares, plus base boundary, sorting,
 * an optional logging-profile base and top grain size, and HCl reaction. onResume pulls the
 * activity's current Record into the widgets through loadData and then attaches listeners. onPause
 * pushes widget state back into that same Record through commitChanges, so the Record object
 * shared with the activity is what carries edits between visits. Grain sizes are integer codes in
 * the Record and display strings in spinners, converted both ways by the helper methods. The
 * percentage listeners rebalance the three shares in steps of five, with lithology 1 as the share
 * that bars 2 and 3 trade against.
 */
package com.bellerio.master.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.activities.EditRecordActivity;
import com.bellerio.master.activities.LithologySelector;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Lithology;
import com.bellerio.master.model.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Must be hosted by an EditRecordActivity, since onCreateView casts its activity to that type;
 * every read and write of record data goes through that activity.
 */
public class LithologyFragment extends Fragment {

	/**
	 * Host activity, set in onCreateView; getActivityRecord and setActivityRecord go through it,
	 * so each call sees the activity's current Record rather than a copy kept here.
	 */
	private EditRecordActivity parent;
	/**
	 * Database id of the record, copied once when the view is created and passed to
	 * LithologySelector by the three image-button listeners.
	 */
	private long idDbRecord;
	/**
	 * Database helper from the activity, used only by the copy-previous-record button.
	 */
	private AndroidDatabaseHelper data;
	/**
	 * Inflated layout; every widget lookup in this class goes through it, so it must be set before
	 * onResume runs loadData.
	 */
	private View rootView;
	/**
	 * Working shares of the three lithologies in percent. The seek-bar listeners rebalance these,
	 * and commitChanges stores these values, not the bars' progress.
	 */
	private int uiPercentLithology1;
	private int uiPercentLithology2;
	private int uiPercentLithology3;
	/**
	 * Whether the record had a logging profile when loadData ran; commitChanges uses this cached
	 * flag to choose between saving the base and top spinners and writing lithology 1's default
	 * grain size into both.
	 */
	private boolean uiHasLoggingProfile;
	String[] grainSizeNamesClastic;
	String[] grainNamesRangeVfVc;
	String[] grainNamesRangeGC;
	

	/**
	 * Only inflates the layout and caches references; the widgets are filled in onResume, so the
	 * record is reread each time the fragment returns to the foreground.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_lithology, container, false);
		
		// Throws ClassCastException if the fragment is placed in any other activity.
		parent = (EditRecordActivity) this.getActivity();
		idDbRecord = parent.getIdDbRecord();
		data = parent.getData();
		
		grainSizeNamesClastic = getResources().getStringArray(R.array.grain_size_names_clastic);
		grainNamesRangeVfVc = getResources().getStringArray(R.array.grain_size_names_range_clastic_vf_vc);
		grainNamesRangeGC = getResources().getStringArray(R.array.grain_size_names_range_clastic_g_c);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// loadData runs before setListeners, so on the first resume the bars are filled while no
		// seek-bar listener is attached; on later resumes the listeners from the previous pass are
		// still set, and the programmatic setProgress calls reach them with fromUser false, which
		// only refreshes labels.
		loadData();
		setListeners();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Writes the widgets back into the activity's Record each time the fragment leaves the
		// foreground, including when an image button opens LithologySelector, so the Record
		// already holds the user's edits before that activity opens.
		commitChanges();
			
	}
	
	private void loadData() {
		// This Record object is captured by the spinner listener below, which compares against it;
		// loadData is rerun on every resume and after a copy, installing a fresh listener bound to
		// the Record of that moment.
		Record record = getActivityRecord();
		
		TextView textViewLithology1 = (TextView) rootView.findViewById(R.id.lithology1Name);
		// The third argument is the slot number, used to fall back to the generic slot label when
		// the lithology code has no name.
		initLithologyTextViewName(textViewLithology1, record.getLithology1(), 1);
		
		TextView textViewLithology2 = (TextView) rootView.findViewById(R.id.lithology2Name);
		initLithologyTextViewName(textViewLithology2, record.getLithology2(), 2);
		
		TextView textViewLithology3 = (TextView) rootView.findViewById(R.id.lithology3Name);
		initLithologyTextViewName(textViewLithology3, record.getLithology3(), 3);
		
		LinearLayout layoutGrainSizelithology1 = (LinearLayout) rootView.findViewById(R.id.layoutGrainSizeLithology1);
		Spinner spinnerGrainSizelithology1 = (Spinner) rootView.findViewById(R.id.spinnerGrainSizeLithology1);
		// Lithology.getRange decides whether the grain-size row is shown and which name list it
		// offers; see initLithologyGrainSizeSpinner.
		initLithologyGrainSizeSpinner(layoutGrainSizelithology1, spinnerGrainSizelithology1, 
				Lithology.getRange(record.getLithology1()), record.getLithologyGrainSize1());
				
		// Only lithology 1's grain size drives the logging profile; the grain-size spinners of
		// lithologies 2 and 3 get no listener.
		spinnerGrainSizelithology1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, 
		                int pos, long id) {
					// parent here is the AdapterView argument, which shadows the activity field of
					// the same name.
					String textSelected = parent.getSelectedItem().toString();
					// Comparing by text means a selection equal to the name of the grain size the
					// record already holds, such as one restored during loading, leaves the base
					// and top spinners alone; any other choice is copied into both.
					if(!textSelected.equals(convertGrainSizeToString(record.getLithologyGrainSize1()))){
						forceLogProfileValues(textSelected);						
					}            
		        }
		        
		        @Override
		        public void onNothingSelected(AdapterView<?> parent) {
		            // als je nu niets kiest, gebeurt er ook niets
		        }

			});
		
		LinearLayout layoutGrainSizelithology2 = (LinearLayout) rootView.findViewById(R.id.layoutGrainSizeLithology2);
		Spinner spinnerGrainSizelithology2 = (Spinner) rootView.findViewById(R.id.spinnerGrainSizeLithology2);
		initLithologyGrainSizeSpinner(layoutGrainSizelithology2, spinnerGrainSizelithology2, 
				Lithology.getRange(record.getLithology2()), record.getLithologyGrainSize2());
		
		LinearLayout layoutGrainSizelithology3 = (LinearLayout) rootView.findViewById(R.id.layoutGrainSizeLithology3);
		Spinner spinnerGrainSizelithology3 = (Spinner) rootView.findViewById(R.id.spinnerGrainSizeLithology3);
		initLithologyGrainSizeSpinner(layoutGrainSizelithology3, spinnerGrainSizelithology3, 
				Lithology.getRange(record.getLithology3()), record.getLithologyGrainSize3());
		
		// Icons are looked up per lithology code; the same buttons open LithologySelector once
		// setListeners has run.
		ImageButton imgLithology1 = (ImageButton) rootView.findViewById(R.id.imageButtonLithology1);
		int imageNumber1 = LithologySelector.getLithologyAndroidIconPath(record.getLithology1());
		imgLithology1.setImageResource(imageNumber1);
		
		ImageButton imgLithology2 = (ImageButton) rootView.findViewById(R.id.imageButtonLithology2);
		int imageNumber2 = LithologySelector.getLithologyAndroidIconPath(record.getLithology2());
		imgLithology2.setImageResource(imageNumber2);
		
		ImageButton imgLithology3 = (ImageButton) rootView.findViewById(R.id.imageButtonLithology3);
		int imageNumber3 = LithologySelector.getLithologyAndroidIconPath(record.getLithology3());
		imgLithology3.setImageResource(imageNumber3);
		
		SeekBar seekBarULithology1 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology1);
		// Each bar is set from the record and mirrored into its ui field; the label is set here
		// directly because on the first pass no listener exists yet to do it.
		uiPercentLithology1 = record.getLithologyPercentage1();
		seekBarULithology1.setProgress(uiPercentLithology1);
		TextView textViewPer1 = (TextView) rootView.findViewById(R.id.textViewPercentage1);
		textViewPer1.setText(uiPercentLithology1 + " %");
		
		SeekBar seekBarULithology2 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology2);
		uiPercentLithology2 = record.getLithologyPercentage2();
		seekBarULithology2.setProgress(uiPercentLithology2);
		TextView textViewPer2 = (TextView) rootView.findViewById(R.id.textViewPercentage2);
		textViewPer2.setText(uiPercentLithology2 + " %");
		
		SeekBar seekBarULithology3 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology3);
		uiPercentLithology3 = record.getLithologyPercentage3();
		seekBarULithology3.setProgress(uiPercentLithology3);
		TextView textViewPer3 = (TextView) rootView.findViewById(R.id.textViewPercentage3);
		textViewPer3.setText(uiPercentLithology3 + " %");
			
		Spinner spinnerBaseCore = (Spinner) rootView.findViewById(R.id.spinnerBaseCore);
		// Spinner positions are used directly as the stored codes, so the order of the spinner
		// entries must match the values the Record keeps; animate is false so the spinner jumps
		// straight to the entry.
		spinnerBaseCore.setSelection(record.getBaseBoundary(), false);
		
		Spinner spinnerSorting = (Spinner) rootView.findViewById(R.id.spinnerLithologyCoreSorting);
		// record.getSelection() holds the sorting value; commitChanges writes the sorting position
		// back through setSelection.
		spinnerSorting.setSelection(record.getSelection(), false);
		
		LinearLayout layoutLoggingProfile = (LinearLayout) rootView.findViewById(R.id.layoutLoggingProfileLithology);
		uiHasLoggingProfile = record.hasLoggingProfile();
		// INVISIBLE rather than GONE keeps the row's space in the layout; the base and top
		// spinners are only filled when the profile is shown.
		if (uiHasLoggingProfile) {
			layoutLoggingProfile.setVisibility(View.VISIBLE);
			initLogProfile(layoutLoggingProfile, record);
		} else{
			layoutLoggingProfile.setVisibility(View.INVISIBLE);
		}
		
		// name of HCL Reaction
		TextView textViewHCLReactionName = (TextView) rootView.findViewById(R.id.textViewLithologyCoreHCLreaction);
		// The index is the stored HCl reaction code, so it must lie within hcl_reaction_list; the
		// same array labels the bar in listenerSeekBarHClReaction.
		textViewHCLReactionName.setText(getActivity().getResources().getStringArray(R.array.hcl_reaction_list)[record.getHclReaction()]);
		
		SeekBar seekBarHClReaction = (SeekBar) rootView.findViewById(R.id.seekBarLithologyCoreHCLreaction);
		// When the HCl listener is already attached from an earlier resume, this setProgress makes
		// it rewrite the same label from the same index.
		seekBarHClReaction.setProgress(record.getHclReaction());
	}
	
	private void commitChanges() {
		// Writes into the Record the activity holds at pause time, which after a copy is the
		// copied record.
		Record record = getActivityRecord();
		
		// Base data
		Spinner spinnerBaseBoundary = (Spinner) rootView.findViewById(R.id.spinnerBaseCore);
		// Position 0 is never stored: it is saved as 1, so a record left on the first entry
		// reloads on the second. Other positions are stored as they are.
		if(spinnerBaseBoundary.getSelectedItemPosition() == 0){
			record.setBaseBoundary(1);
		} else{
			record.setBaseBoundary(spinnerBaseBoundary.getSelectedItemPosition());
		}		
		
		// Percentages
		record.setLithologyPercentage1(uiPercentLithology1);
		// Percentages come from the ui fields kept by the seek-bar listeners, not from the bars
		// themselves.
		record.setLithologyPercentage2(uiPercentLithology2);
		record.setLithologyPercentage3(uiPercentLithology3);
		
		// grain size
		Spinner spinnerGrainSize1 = (Spinner) rootView.findViewById(R.id.spinnerGrainSizeLithology1);
		// Each slot is converted with its own lithology's range, so a slot without a grain-size
		// row gets Lithology.getDefaultGrainSize for that lithology.
		record.setLithologyGrainSize1(calculateGrainSizeValue(Lithology.getRange(record.getLithology1()), 
				spinnerGrainSize1, record.getLithology1()));
		
		Spinner spinnerGrainSize2 = (Spinner) rootView.findViewById(R.id.spinnerGrainSizeLithology2);
		record.setLithologyGrainSize2(calculateGrainSizeValue(Lithology.getRange(record.getLithology2()), 
				spinnerGrainSize2, record.getLithology2()));
		
		Spinner spinnerGrainSize3 = (Spinner) rootView.findViewById(R.id.spinnerGrainSizeLithology3);
		record.setLithologyGrainSize3(calculateGrainSizeValue(Lithology.getRange(record.getLithology3()), 
				spinnerGrainSize3, record.getLithology3()));
				
		// Logging profile
		if(uiHasLoggingProfile){
			saveLogProfile(record);
		}
		else{
			// Without a logging profile, base and top both take the default grain size of
			// lithology 1; lithologies 2 and 3 play no part.
			record.setGranulometricArrayBase(Lithology.getDefaultGrainSize(record.getLithology1()));
			record.setGranulometricArrayTop(Lithology.getDefaultGrainSize(record.getLithology1()));
		}
		
		// Sorting
		Spinner spinnerLithologyCoreSorting = (Spinner) rootView.findViewById(R.id.spinnerLithologyCoreSorting);
		// The position is stored as it is, so position 0 is kept, unlike the base boundary above.
		record.setSelection(spinnerLithologyCoreSorting.getSelectedItemPosition());
		
		// HCL Reaction
		SeekBar seekbarHclReaction = (SeekBar) rootView.findViewById(R.id.seekBarLithologyCoreHCLreaction);
		// Reads the bar, not the label, so the saved code is the progress value that indexes
		// hcl_reaction_list.
		record.setHclReaction(seekbarHclReaction.getProgress());
	}
	
	/**
	 * Called on every resume; setting a listener replaces the previous one, so repeated calls do
	 * not stack listeners.
	 */
	private void setListeners() {
		ImageButton imageButtonLithology1 = (ImageButton) rootView.findViewById(R.id.imageButtonLithology1);
		imageButtonLithology1.setOnClickListener(listenerImageButtonLithology1);
		
		ImageButton imageButtonLithology2 = (ImageButton) rootView.findViewById(R.id.imageButtonLithology2);
		imageButtonLithology2.setOnClickListener(listenerImageButtonLithology2);
		
		ImageButton imageButtonLithology3 = (ImageButton) rootView.findViewById(R.id.imageButtonLithology3);
		imageButtonLithology3.setOnClickListener(listenerImageButtonLithology3);
		
		SeekBar seekBarLithology1 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology1);
		seekBarLithology1.setOnSeekBarChangeListener(listenerSeekBarLithology1);
		
		SeekBar seekBarLithology2 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology2);
		seekBarLithology2.setOnSeekBarChangeListener(listenerSeekBarLithology2);
		
		SeekBar seekBarLithology3 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology3);
		seekBarLithology3.setOnSeekBarChangeListener(listenerSeekBarLithology3);
		
		SeekBar seekBarHClReaction = (SeekBar) rootView.findViewById(R.id.seekBarLithologyCoreHCLreaction);
		seekBarHClReaction.setOnSeekBarChangeListener(listenerSeekBarHClReaction);
		
		// Copy button; see listenerCopyPreviousRecord.
		Button buttonPreviousRecord = (Button) rootView.findViewById(R.id.buttonCopyPreviousRecord);
		buttonPreviousRecord.setOnClickListener(listenerCopyPreviousRecord);
	}
	
	/**
	 * Share left for one bar after the other two, rounded down to a multiple of five. Example:
	 * lithology 1 at 40 and the other bar at 35 give 100 - 40 - 35 = 25; 38 and 40 give 22,
	 * returned as 20.
	 */
	private int getValueRestoreDefault(int lithologyPercentage1, int lithologyPercentage2){	
		int result = roundValueModuleFive(100 - lithologyPercentage1 - lithologyPercentage2);
		return result;
	}
	
	private int roundValueModuleFive(int value){
		// Integer division truncates toward zero, so 47 becomes 45 and 4 becomes 0; a negative
		// input such as -7 becomes -5, not -10.
		int result = value / 5 * 5;
		return result;	
	}
	
	/**
	 * Selects the entry whose text equals newValue in both base and top spinners, using one index
	 * for both because initLogProfile builds them from one list. The loop does not stop at a
	 * match, so with repeated text the last match wins; with no match neither spinner changes. It
	 * reads the base spinner's adapter, which initLogProfile supplies.
	 */
	private void forceLogProfileValues(String newValue){
		Spinner spinnerLithologyCoreArrayBase = (Spinner) rootView.findViewById(R.id.spinnerLithologyCoreArrayBase);
		Spinner spinnerLithologyCoreArrayTop = (Spinner) rootView.findViewById(R.id.spinnerLithologyCoreArrayTop);
			
		for(int i=0; i<spinnerLithologyCoreArrayBase.getAdapter().getCount(); i++){
			if(spinnerLithologyCoreArrayBase.getItemAtPosition(i).toString().equals(newValue)){
				spinnerLithologyCoreArrayBase.setSelection(i,false);
				spinnerLithologyCoreArrayTop.setSelection(i,false);
			}
		}
	}
	
	/**
	 * Shows the profile row, fills the spinner with range and selects the stored grain size by its
	 * name. A stored code whose name is the no-selection text, meaning 0 or any code
	 * convertGrainSizeToString does not list, selects defaultValue instead; callers pass 1, the
	 * first real entry after the leading no-selection item.
	 */
	private void initTopBaseSpinner(LinearLayout layout, Spinner spinner, List<String> range, int grainSize, int defaultValue) {
		layout.setVisibility(View.VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, range);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		String item = convertGrainSizeToString(grainSize);
		if(item.equals(this.getResources().getString(R.string.no_selection))){
			spinner.setSelection(defaultValue, false);
		}
		else{
			// indexOf finds the first entry with that name, so when a name appears twice the
			// earlier position is chosen.
			int selectionIndex = range.indexOf(item);
			spinner.setSelection(selectionIndex, false);
		}
	}
	
	/**
	 * Shows a grain-size row only for the two clastic ranges; any other range hides the row and
	 * leaves the spinner's adapter as it was.
	 */
	private void initLithologyGrainSizeSpinner(LinearLayout layout, Spinner spinner, 
			int range, int lithologyGrainSize) {
		// range 1: very fine to very coarse, range 2: granule to cobble
		switch (range) {
		// default is written first but, as in any switch, only runs when no case matches.
		default:
			layout.setVisibility(View.INVISIBLE);
			break;
		case Lithology.RANGE_CLASTIC_VF_VC:
			layout.setVisibility(View.VISIBLE);
			List<String> range1 = Arrays.asList(
					getResources().getStringArray(R.array.grain_size_names_range_clastic_vf_vc));
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, range1);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter1);	
			// Index 0 is the list's leading entry and also what the converter returns for codes
			// outside this range, so an unset or foreign grain size opens the dropdown to prompt a
			// choice instead of selecting anything.
			int selectedValue1 = convertRangeVfVcGrainToArray(lithologyGrainSize);
			if(selectedValue1 == 0){
				// performClick on a clickable spinner opens its dropdown.
				if(spinner.isClickable()){
					spinner.performClick();
				}
			}
			else{
				spinner.setSelection(selectedValue1, false);
			}
			break;
		case Lithology.RANGE_CLASTIC_G_C:
			layout.setVisibility(View.VISIBLE);
			List<String> range2 = Arrays.asList(
					getResources().getStringArray(R.array.grain_size_names_range_clastic_g_c));
			ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, range2);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter2);
			int selectedValue2 = convertRangeGCGrainToArray(lithologyGrainSize);
			if(selectedValue2 == 0){
				if(spinner.isClickable()){
					spinner.performClick();
				}
			}
			else{
				spinner.setSelection(selectedValue2, false);
			}			
			break;
		}
	}
	
	/**
	 * Reverse of the loading step: for the clastic ranges the spinner position is mapped back to a
	 * grain code. Position 0, the leading entry, and INVALID_POSITION, -1 when nothing is
	 * selected, both give 0. Any other range, where the row is hidden, ignores the spinner and
	 * returns the lithology's default grain size.
	 */
	private int calculateGrainSizeValue(int range, Spinner spinnerGrainSizeLithology, int lithology) {
		switch(range){
		case Lithology.RANGE_CLASTIC_VF_VC:
			if (spinnerGrainSizeLithology.getSelectedItemPosition() > 0){
				return convertRangeVfVcArrayToGrain(spinnerGrainSizeLithology.getSelectedItemPosition());
			}
			return 0;
		case Lithology.RANGE_CLASTIC_G_C:
			if (spinnerGrainSizeLithology.getSelectedItemPosition() > 0){
				return convertRangeGCArrayToGrain(spinnerGrainSizeLithology.getSelectedItemPosition());
			}
			return 0;
		default:
			return Lithology.getDefaultGrainSize(lithology);
		}
	}
	
	/**
	 * Both spinners share one list built from all three lithologies, which forceLogProfileValues
	 * relies on to use one index for both; layout is made visible by initTopBaseSpinner.
	 */
	private void initLogProfile(LinearLayout layout, Record record){		
		Spinner spinnerLithologyCoreArrayBase = (Spinner) rootView.findViewById(R.id.spinnerLithologyCoreArrayBase);
		Spinner spinnerLithologyCoreArrayTop = (Spinner) rootView.findViewById(R.id.spinnerLithologyCoreArrayTop);
		
		List<String> range = getGrainSizeRange(record.getLithology1(), 
												record.getLithology2(), 
												record.getLithology3());
		// Default index 1 selects the first real grain size when the stored value has no name.
		initTopBaseSpinner(layout, spinnerLithologyCoreArrayBase, range, record.getGranulometricArrayBase(),1);
		initTopBaseSpinner(layout, spinnerLithologyCoreArrayTop, range, record.getGranulometricArrayTop(),1);
	}
	
	private void saveLogProfile(Record record){
		Spinner spinnerLithologyCoreArrayBase = (Spinner) rootView.findViewById(R.id.spinnerLithologyCoreArrayBase);
		Spinner spinnerLithologyCoreArrayTop = (Spinner) rootView.findViewById(R.id.spinnerLithologyCoreArrayTop);
				
		// The cast holds because initTopBaseSpinner fills the adapter with strings; the text is
		// mapped back to a code by convertStringToGrainSize, and text it does not know saves 0.
		int base = convertStringToGrainSize((String) spinnerLithologyCoreArrayBase.getSelectedItem());
		int top = convertStringToGrainSize((String) spinnerLithologyCoreArrayTop.getSelectedItem());
		
		record.setGranulometricArrayBase(base);
		record.setGranulometricArrayTop(top);
	}
	
	/**
	 * Builds the logging-profile choices from the lithologies present, starting with the
	 * no-selection entry. Groups come in a fixed order: shale, clay and silt, the two clastic
	 * ranges, then carbonates. Shale adds the whole shale list and blocks the separate clay and
	 * silt entries; a carbonic-range lithology adds the whole carbonic list and blocks the single
	 * carbonate and mudstone entries. Example: claystone and siltstone with no shale give
	 * no-selection, clay, silt, followed by any range entries.
	 */
	private List<String> getGrainSizeRange(int lithology1, int lithology2, int lithology3) {

		List<String> range = new ArrayList<String>();

		// Add the no selection value
		range.add(this.getResources().getString(R.string.no_selection));

		// Blocks the separate clay and silt entries once the shale list has been added.
		boolean alreadyAddedShaleEntry = false;

		// Each if tests wether or not there is a shale entry for each
		// litholoogy and then adds the necessary grain size parameters

		if (lithology1 == Lithology.LIT_SHALE || lithology2 == Lithology.LIT_SHALE
				|| lithology3 == Lithology.LIT_SHALE) {
			List<String> rangeShale = new ArrayList<>(Arrays.asList(this
					.getResources().getStringArray(R.array.grain_size_names_range_shale)));
			// Removes the first element of the list ("no selection element")
			// which has already been added
			rangeShale.remove(0);
			range.addAll(rangeShale);
			alreadyAddedShaleEntry = true;
		}

		if (!alreadyAddedShaleEntry
				&& (lithology1 == Lithology.LIT_CLAYSTONE
						|| lithology2 == Lithology.LIT_CLAYSTONE || lithology3 == Lithology.LIT_CLAYSTONE)) {
			range.add(this.getResources().getString(R.string.grain_size_clay));
		}

		if (!alreadyAddedShaleEntry
				&& (lithology1 == Lithology.LIT_SILTSTONE
						|| lithology2 == Lithology.LIT_SILTSTONE || lithology3 == Lithology.LIT_SILTSTONE)) {
			range.add(this.getResources().getString(R.string.grain_size_silt));
		}

		// Range checks go through Lithology.getRange, while the shale, clay, silt and carbonate
		// checks compare lithology codes directly.
		if (Lithology.getRange(lithology1) == Lithology.RANGE_CLASTIC_VF_VC
				|| Lithology.getRange(lithology2) == Lithology.RANGE_CLASTIC_VF_VC
				|| Lithology.getRange(lithology3) == Lithology.RANGE_CLASTIC_VF_VC) {
			List<String> rangeVfVc = new ArrayList<>(Arrays.asList(this
					.getResources().getStringArray(R.array.grain_size_names_range_clastic_vf_vc)));
			// Removes the first element of the list ("no selection element")
			// which has already been added
			rangeVfVc.remove(0);
			range.addAll(rangeVfVc);
		}

		if (Lithology.getRange(lithology1) == Lithology.RANGE_CLASTIC_G_C
				|| Lithology.getRange(lithology2) == Lithology.RANGE_CLASTIC_G_C
				|| Lithology.getRange(lithology3) == Lithology.RANGE_CLASTIC_G_C) {
			List<String> rangeGC = new ArrayList<>(Arrays.asList(this
					.getResources().getStringArray(R.array.grain_size_names_range_clastic_g_c)));
			// Removes the first element of the list ("no selection element")
			// which has already been added
			rangeGC.remove(0);
			range.addAll(rangeGC);
		}
		
		// Same role as alreadyAddedShaleEntry, for the carbonate entries below.
		boolean alreadyAddedCarbonicsEntry = false;
		if(Lithology.getRange(lithology1) == Lithology.RANGE_CARBONIC
				|| Lithology.getRange(lithology2) == Lithology.RANGE_CARBONIC
				|| Lithology.getRange(lithology3) == Lithology.RANGE_CARBONIC){
			List<String> rangeCarbonics = new ArrayList<>(Arrays.asList(this
					.getResources().getStringArray(R.array.grain_size_names_range_carbonic)));
			
			// Drops the first entry, as with the other arrays.
			rangeCarbonics.remove(0);
			range.addAll(rangeCarbonics);
			alreadyAddedCarbonicsEntry = true;
		}
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_MUDSTONE
				|| lithology2 == Lithology.LIT_MUDSTONE
				|| lithology3 == Lithology.LIT_MUDSTONE)){
			range.add(this.getResources().getString(R.string.grain_size_mudstone));
		}		
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_WACKSTONE
				|| lithology2 == Lithology.LIT_WACKSTONE
				|| lithology3 == Lithology.LIT_WACKSTONE)){
			range.add(this.getResources().getString(R.string.grain_size_wackstone));
		}
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_PACKSTONE
				|| lithology2 == Lithology.LIT_PACKSTONE
				|| lithology3 == Lithology.LIT_PACKSTONE)){			
			range.add(this.getResources().getString(R.string.grain_size_packstone));
		}
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_GRAINSTONE
				|| lithology2 == Lithology.LIT_GRAINSTONE
				|| lithology3 == Lithology.LIT_GRAINSTONE)){
			range.add(this.getResources().getString(R.string.grain_size_grainstone));
		}
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_RUDSTONE
				|| lithology2 == Lithology.LIT_RUDSTONE
				|| lithology3 == Lithology.LIT_RUDSTONE)){
			range.add(this.getResources().getString(R.string.grain_size_rudstone));
		}
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_FINE_MUDSTONE
				|| lithology2 == Lithology.LIT_FINE_MUDSTONE
				|| lithology3 == Lithology.LIT_FINE_MUDSTONE)){
			range.add(this.getResources().getString(R.string.grain_size_mudstone_fine));
		}
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_MEDIUM_MUDSTONE
				|| lithology2 == Lithology.LIT_MEDIUM_MUDSTONE
				|| lithology3 == Lithology.LIT_MEDIUM_MUDSTONE)){
			range.add(this.getResources().getString(R.string.grain_size_mudstone_medium));
		}
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_COARSE_MUDSTONE
				|| lithology2 == Lithology.LIT_COARSE_MUDSTONE
				|| lithology3 == Lithology.LIT_COARSE_MUDSTONE)){
			range.add(this.getResources().getString(R.string.grain_size_mudstone_coarse));
		}
		
		if(!alreadyAddedCarbonicsEntry
				&& (lithology1 == Lithology.LIT_CARBONACEOUS_MUDSTONE
				|| lithology2 == Lithology.LIT_CARBONACEOUS_MUDSTONE
				|| lithology3 == Lithology.LIT_CARBONACEOUS_MUDSTONE)){
			// Carbonaceous mudstone adds the same fine-mudstone name as LIT_FINE_MUDSTONE, so with
			// both present the name appears twice; indexOf then picks the first and
			// forceLogProfileValues the last, both with identical text.
			range.add(this.getResources().getString(R.string.grain_size_mudstone_fine));
		}
				
		return range;
	}
	
	/**
	 * Maps a stored grain code to its display name. Codes fall in groups 0 to 10, 20 to 22, 30 to
	 * 32, 40 to 44 and 50 to 52; 0 and any code outside them give the no-selection text, which
	 * callers treat as unset.
	 */
	private String convertGrainSizeToString(int selection) {
		switch (selection) {
		case 0:
			return this.getResources().getString(R.string.no_selection);
		case 1:
			return this.getResources().getString(R.string.grain_size_clay);
		case 2:
			return this.getResources().getString(R.string.grain_size_silt);
		case 3:
			return this.getResources().getString(R.string.grain_size_vf);
		case 4:
			return this.getResources().getString(R.string.grain_size_f);
		case 5:
			return this.getResources().getString(R.string.grain_size_m);
		case 6:
			return this.getResources().getString(R.string.grain_size_c);
		case 7:
			return this.getResources().getString(R.string.grain_size_vc);
		case 8:
			return this.getResources().getString(R.string.grain_size_granule);
		case 9:
			return this.getResources().getString(R.string.grain_size_pebble);
		case 10:
			return this.getResources().getString(R.string.grain_size_cobble);
		
		case 20:
			return this.getResources().getString(R.string.grain_size_shale);
		case 21:
			return this.getResources().getString(R.string.grain_size_sand);
		case 22:
			return this.getResources().getString(R.string.grain_size_conglomerate);
		
		case 30:
			return this.getResources().getString(R.string.grain_size_gypsum_anhidrite);
		case 31:
			return this.getResources().getString(R.string.grain_size_halite);
		case 32:
			return this.getResources().getString(R.string.grain_size_dolomite);
			
		case 40:
			return this.getResources().getString(R.string.grain_size_mudstone);
		case 41:
			return this.getResources().getString(R.string.grain_size_wackstone);
		case 42:
			return this.getResources().getString(R.string.grain_size_packstone);
		case 43:
			return this.getResources().getString(R.string.grain_size_grainstone);
		case 44:
			return this.getResources().getString(R.string.grain_size_rudstone);
		
		case 50:
			return this.getResources().getString(R.string.grain_size_mudstone_fine);
		case 51:
			return this.getResources().getString(R.string.grain_size_mudstone_medium);
		case 52:
			return this.getResources().getString(R.string.grain_size_mudstone_coarse);
			
		default:
			return this.getResources().getString(R.string.no_selection);
		}
	}
	
	/**
	 * Reverse of convertGrainSizeToString: compares the text with each name in turn and returns
	 * the code of the first match, or 0 when none matches. For the listed codes the two methods
	 * round-trip as long as the names are distinct, e.g. code 5 gives grain_size_m's text and that
	 * text gives 5 back.
	 */
	private int convertStringToGrainSize(String selectedItem) {
		if (selectedItem.equals(this.getResources().getString(R.string.no_selection))) {
			return 0;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_clay))) {
			return 1;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_silt))) {
			return 2;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_vf))) {
			return 3;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_f))) {
			return 4;			
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_m))) {
			return 5;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_c))) {
			return 6;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_vc))) {
			return 7;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_granule))) {
			return 8;			
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_pebble))) {
			return 9;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_cobble))) {
			return 10;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_shale))) {
			return 20;			
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_sand))) {
			return 21;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_conglomerate))) {
			return 22;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_gypsum_anhidrite))) {
			return 30;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_halite))) {
			return 31;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_dolomite))) {
			return 32;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_mudstone))) {
			return 40;			
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_wackstone))) {
			return 41;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_packstone))) {
			return 42;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_grainstone))) {
			return 43;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_rudstone))) {
			return 44;	
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_mudstone_fine))) {
			return 50;			
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_mudstone_medium))) {
			return 51;
		} else if (selectedItem.equals(this.getResources().getString(R.string.grain_size_mudstone_coarse))) {
			return 52;
		}
		return 0;
	}
	
	/**
	 * Shows the lithology's name, or the generic slot label when the code has none.
	 */
	private void initLithologyTextViewName(TextView textView, int lithology, int lithologyOrder) {
		textView.setText(convertLithologyIDToString(lithology, lithologyOrder));
	}
	
	/**
	 * Codes 0 and 1 and any code outside 2 to 46 give the generic label for the slot, e.g. code 0
	 * in slot 2 shows the lithology2 string.
	 */
	private String convertLithologyIDToString(int lithology, int lithologyOrder) {
		switch (lithology) {
		case 0:
			return getDefaultLithologyLayoutName(lithologyOrder);
		case 1:
			return getDefaultLithologyLayoutName(lithologyOrder);
		case 2:
			return this.getResources().getString(R.string.lit_claystone);
		case 3:
			return this.getResources().getString(R.string.lit_siltstone);
		
		case 4:
			return this.getResources().getString(R.string.lit_shale);
		case 5:
			return this.getResources().getString(R.string.lit_sandstone);
		case 6:
			return this.getResources().getString(R.string.lit_conglomerate);
		case 7:
			return this.getResources().getString(R.string.lit_matrix_supported_conglomerate);
		
		case 8:
			return this.getResources().getString(R.string.lit_clast_supported_conglomerate);
		case 9:
			return this.getResources().getString(R.string.lit_tillite);
		case 10:
			return this.getResources().getString(R.string.lit_marl);		
		case 11:
			return this.getResources().getString(R.string.lit_limestone);
		
		case 12:
			return this.getResources().getString(R.string.lit_mudstone);
		case 13:
			return this.getResources().getString(R.string.lit_wackestone);
		case 14:
			return this.getResources().getString(R.string.lit_packstone);
		case 15:
			return this.getResources().getString(R.string.lit_grainstone);
		case 16:
			return this.getResources().getString(R.string.lit_rudstone);		
		
		case 17:
			return this.getResources().getString(R.string.lit_gypsum_anhidrite);
		case 18:
			return this.getResources().getString(R.string.lit_dolomite);
		case 19:
			return this.getResources().getString(R.string.lit_halite);		
		case 20:
			return this.getResources().getString(R.string.lit_plutonic);

		case 21:
			return this.getResources().getString(R.string.lit_granite);
		case 22:
			return this.getResources().getString(R.string.lit_granodiorite);
		case 23:
			return this.getResources().getString(R.string.lit_pegmatite);
		case 24:
			return this.getResources().getString(R.string.lit_rhyolite);		

		case 25:
			return this.getResources().getString(R.string.lit_andesite);
		case 26:
			return this.getResources().getString(R.string.lit_basalt);
		case 27:
			return this.getResources().getString(R.string.lit_tuff);
		case 28:
			return this.getResources().getString(R.string.lit_fine_tuff);
		
		case 29:
			return this.getResources().getString(R.string.lit_coarse_tuff);
		case 30:
			return this.getResources().getString(R.string.lit_volcanics_und);
		case 31:
			return this.getResources().getString(R.string.lit_volcaniclastic_und);	
		case 32:
			return this.getResources().getString(R.string.lit_ignimbrite);
		
		case 33:
			return this.getResources().getString(R.string.lit_phyllite);
		case 34:
			return this.getResources().getString(R.string.lit_schist);
		case 35:
			return this.getResources().getString(R.string.lit_gneiss);
		case 36:
			return this.getResources().getString(R.string.lit_slate);
		
		case 37:
			return this.getResources().getString(R.string.lit_metamorphic_und);
		case 38:
			return this.getResources().getString(R.string.lit_quartzite);
		case 39:
			return this.getResources().getString(R.string.lit_coal);	
		case 40:
			return this.getResources().getString(R.string.lit_olistolite);
		case 41:
			return this.getResources().getString(R.string.lit_breccia);
		case 42:
			return this.getResources().getString(R.string.lit_chert);
			
		case 43:
			return this.getResources().getString(R.string.lit_fine_mudstone);
		case 44:
			return this.getResources().getString(R.string.lit_medium_mudstone);
		case 45:
			return this.getResources().getString(R.string.lit_coarse_mudstone);
		case 46:
			return this.getResources().getString(R.string.lit_carbonaceous_mudstone);
		
		default:
			return getDefaultLithologyLayoutName(lithologyOrder);
		}
	}
	
	/**
	 * Generic label for slots 1 to 3; any other slot number gives an empty string.
	 */
	private String getDefaultLithologyLayoutName(int lithologyOrder) {
		switch (lithologyOrder) {
		case 1:
			return getResources().getString(R.string.lithology1);
		case 2:
			return getResources().getString(R.string.lithology2);
		case 3:
			return getResources().getString(R.string.lithology3);
		default:
			return "";
		}
	}
	
	/**
	 * Reads the activity's Record on each call, so after setActivityRecord later calls see the
	 * replacement.
	 */
	private Record getActivityRecord() {
		return parent.getRecord();
	}
	
	/**
	 * Replaces the activity's Record object; used by the copy button, after which loadData runs to
	 * show it.
	 */
	private void setActivityRecord(Record record) {
		parent.setRecord(record);
	}
	
	/**
	 * Share left for the last bar, not rounded, so the three shares add to exactly 100. Example:
	 * 40 and 30 give 30.
	 */
	private int getRestOfPercentage(int part1, int part2) {
		return 100 - (part1 + part2);
	}
	
	/**
	 * Position in the granule-to-cobble list to grain code: 1 granule, 2 pebble, 3 cobble; 0 and
	 * anything else give 0. Inverse of convertRangeGCGrainToArray.
	 */
	int convertRangeGCArrayToGrain(int arrayNumber) {
		int grainNumber;
		switch (arrayNumber) {
		case 1:
			grainNumber = Lithology.GRAIN_CLASTIC_GRANULE;
			break;
		case 2:
			grainNumber = Lithology.GRAIN_CLASTIC_PEBBLE;
			break;
		case 3:
			grainNumber = Lithology.GRAIN_CLASTIC_COBBLE;
			break;
		
		default:
			grainNumber = 0;
		}
		return grainNumber;
	}
	
	/**
	 * Grain code to position in the granule-to-cobble list; codes outside this range give 0, the
	 * leading entry, which initLithologyGrainSizeSpinner treats as unset.
	 */
	int convertRangeGCGrainToArray(int grainNumber) {
		int arrayNumber;
		switch (grainNumber) {
		case Lithology.GRAIN_CLASTIC_GRANULE:
			arrayNumber = 1;
			break;
		case Lithology.GRAIN_CLASTIC_PEBBLE:
			arrayNumber = 2;
			break;
		case Lithology.GRAIN_CLASTIC_COBBLE:
			arrayNumber = 3;
			break;
		
		default:
			arrayNumber = 0;
		}
		return arrayNumber;
	}

	/**
	 * Position in the very-fine-to-very-coarse list to grain code, positions 1 to 5 in size order;
	 * 0 and anything else give 0.
	 */
	int convertRangeVfVcArrayToGrain(int arrayNumber) {
		int grainNumber;
		switch (arrayNumber) {
		case 1:
			grainNumber = Lithology.GRAIN_CLASTIC_VERY_FINE;
			break;
		case 2:
			grainNumber = Lithology.GRAIN_CLASTIC_FINE;
			break;
		case 3:
			grainNumber = Lithology.GRAIN_CLASTIC_MEDIUM;
			break;
		case 4:
			grainNumber = Lithology.GRAIN_CLASTIC_COARSE;
			break;
		case 5:
			grainNumber = Lithology.GRAIN_CLASTIC_VERY_COARSE;
			break;
		default:
			grainNumber = 0;
		}
		return grainNumber;
	}
	
	/**
	 * Grain code to position in the very-fine-to-very-coarse list; other codes give 0.
	 */
	int convertRangeVfVcGrainToArray(int grainNumber) {
		int arrayNumber;
		switch (grainNumber) {
		case Lithology.GRAIN_CLASTIC_VERY_FINE:
			arrayNumber = 1;
			break;
		case Lithology.GRAIN_CLASTIC_FINE:
			arrayNumber = 2;
			break;
		case Lithology.GRAIN_CLASTIC_MEDIUM:
			arrayNumber = 3;
			break;
		case Lithology.GRAIN_CLASTIC_COARSE:
			arrayNumber = 4;
			break;
		case Lithology.GRAIN_CLASTIC_VERY_COARSE:
			arrayNumber = 5;
			break;
		default:
			arrayNumber = 0;
		}
		return arrayNumber;
	}
	
	/**
	 * Opens LithologySelector for slot 1 with the record id. No result is awaited: this fragment
	 * pauses, committing its edits, and when it resumes onResume reruns loadData from the
	 * activity's Record.
	 */
	private View.OnClickListener listenerImageButtonLithology1 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), LithologySelector.class);
			i.putExtra(LithologySelector.MESSAGE_RECORD_ID_DB, idDbRecord);		
			i.putExtra(LithologySelector.MESSAGE_LITHOLOGY_ORDER, 1);
			startActivity(i);		
		}
	};
	
	/**
	 * Same as slot 1's listener, with order 2.
	 */
	private View.OnClickListener listenerImageButtonLithology2 = new View.OnClickListener() {
		
		@Override			
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), LithologySelector.class);
			i.putExtra(LithologySelector.MESSAGE_RECORD_ID_DB, idDbRecord);		
			i.putExtra(LithologySelector.MESSAGE_LITHOLOGY_ORDER, 2);
			startActivity(i);		
		}
	};
	
	/**
	 * Same as slot 1's listener, with order 3.
	 */
	private View.OnClickListener listenerImageButtonLithology3 = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getActivity(), LithologySelector.class);
			i.putExtra(LithologySelector.MESSAGE_RECORD_ID_DB, idDbRecord);		
			i.putExtra(LithologySelector.MESSAGE_LITHOLOGY_ORDER, 3);
			startActivity(i);		
		}
	};
	
	/**
	 * Moving bar 1 by hand splits the rest between bars 2 and 3. When bar 3 is above 0, bar 2 gets
	 * half the rest rounded down to five and bar 3 the remainder; otherwise bar 2 takes it all.
	 * Example: bar 1 at 55 with bar 3 at 20 gives rest 45 and half 22, so bar 2 is 20 and bar 3
	 * 25; with bar 3 at 0, bar 2 is 45 and bar 3 0.
	 */
	private SeekBar.OnSeekBarChangeListener listenerSeekBarLithology1 = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			int progress1 = roundValueModuleFive(progress);
			
			TextView textViewPer1 = (TextView) rootView.findViewById(R.id.textViewPercentage1);
			textViewPer1.setText(progress1 + " %");
			
			// Programmatic changes, including those made by bars 2 and 3, arrive with fromUser
			// false and only update the label, which keeps the listeners from calling each other
			// in a loop.
			if(fromUser){
				SeekBar seekBarLithology2 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology2); 
				SeekBar seekBarLithology3 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology3);
				
				int progress3 = seekBarLithology3.getProgress();	
				int rest;
				if(progress3 > 0){
					rest = 100 - progress1;
					rest = rest / 2;
				}
				else{
					rest = 100 - progress1;
				}

				uiPercentLithology1 = progress1;
				uiPercentLithology2 = roundValueModuleFive(rest);
				// Bar 3 takes 100 minus the other two, so the three ui shares add to 100.
				uiPercentLithology3 = getRestOfPercentage(uiPercentLithology1, uiPercentLithology2);
				
				// These calls reach the other bars' listeners with fromUser false, so those only
				// refresh their labels.
				seekBarLithology2.setProgress(uiPercentLithology2);
				seekBarLithology3.setProgress(uiPercentLithology3);
			}
		}
	};
	
	/**
	 * Bar 2 trades only with lithology 1; bar 3 is left alone. The change is measured against the
	 * stored share, not the previous progress. Raising the bar takes from lithology 1, at most all
	 * of it; lowering it gives the difference back to lithology 1. Each of these keeps the sum of
	 * the three shares unchanged.
	 */
	private SeekBar.OnSeekBarChangeListener listenerSeekBarLithology2 = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
			int progress2 = roundValueModuleFive(progress);
			
			SeekBar seekbarUI1 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology1);
			TextView textViewPer2 = (TextView) rootView.findViewById(R.id.textViewPercentage2);
			// Provisional label; each user branch below overwrites it with the share actually
			// kept.
			textViewPer2.setText(progress2 + " %");
			int uiPercent1 = uiPercentLithology1;
			int change2 = progress2 - uiPercentLithology2;
			if(fromUser){
				if(change2 > 0){
					if(uiPercent1 > 0){
						// Example: shares 50/30/20 and bar 2 dragged to 90 give change 60, at
						// least 50, so bar 2 takes all 50 of lithology 1 and becomes 80 while
						// lithology 1 becomes 0. Dragged to 40 instead, change 10 gives 40/40/20.
						if(change2 >= uiPercent1){
							uiPercentLithology2+=uiPercentLithology1;
							uiPercentLithology1 = 0;
							seekbarUI1.setProgress(uiPercentLithology1);
							textViewPer2.setText(uiPercentLithology2 + " %");
						}
						else{
							uiPercentLithology1 = uiPercentLithology1 - change2;
							uiPercentLithology2 += change2;
							seekbarUI1.setProgress(uiPercentLithology1);
							textViewPer2.setText(uiPercentLithology2 + " %");
						}
					}			
					else{
						// With lithology 1 already at 0 there is nothing to take, so bar 2 is
						// reset to what is left after lithologies 1 and 3, e.g. 100 - 0 - 20 = 80,
						// and the bar is set back to it.
						uiPercentLithology2 = getValueRestoreDefault(uiPercentLithology1, uiPercentLithology3);
						seekBar.setProgress(uiPercentLithology2);
						textViewPer2.setText(uiPercentLithology2 + " %");
					}
				}
				else{
					// A change of zero also lands here and changes nothing. Example: 40/40/20 with
					// bar 2 dragged to 25 gives change -15, so lithology 1 becomes 55 and bar 2
					// 25.
					uiPercentLithology1 = uiPercentLithology1 + Math.abs(change2);
					uiPercentLithology2 = uiPercentLithology2 - Math.abs(change2);
					seekbarUI1.setProgress(uiPercentLithology1);
					textViewPer2.setText(uiPercentLithology2 + " %");
				}
				
				
			}
		}
	};
	
	/**
	 * Mirror of bar 2's listener: bar 3 trades only with lithology 1, taking from it up to all of
	 * its share, giving back on a decrease, and resetting to the rest after lithologies 1 and 2
	 * when lithology 1 is already 0.
	 */
	private SeekBar.OnSeekBarChangeListener listenerSeekBarLithology3 = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int progress3 = roundValueModuleFive(progress);
				
				TextView textViewPer3 = (TextView) rootView.findViewById(R.id.textViewPercentage3);
				SeekBar seekbarUI1 = (SeekBar) rootView.findViewById(R.id.seekBarPercentageLithology1);
				textViewPer3.setText(progress3 + " %");
				int uiPercent1 = uiPercentLithology1;
				int change3 = progress3 - uiPercentLithology3;
				if(fromUser){
					if(change3 > 0){
						if(uiPercent1 > 0){
							// Example: shares 60/20/20 and bar 3 dragged to 30 give change 10,
							// below 60, so the result is 50/20/30.
							if(change3 >= uiPercent1){
								uiPercentLithology3+=uiPercentLithology1;
								uiPercentLithology1 = 0;
								seekbarUI1.setProgress(uiPercentLithology1);
								textViewPer3.setText(uiPercentLithology3 + " %");
							}
							else{
								uiPercentLithology1 = uiPercentLithology1 - change3;
								uiPercentLithology3 += change3;
								seekbarUI1.setProgress(uiPercentLithology1);
								textViewPer3.setText(uiPercentLithology3 + " %");
							}
						}			
						else{
							uiPercentLithology3 = getValueRestoreDefault(uiPercentLithology1, uiPercentLithology2);
							seekBar.setProgress(uiPercentLithology3);
							textViewPer3.setText(uiPercentLithology3 + " %");
						}
					}
					else{
						uiPercentLithology1 = uiPercentLithology1 + Math.abs(change3);
						uiPercentLithology3 = uiPercentLithology3 - Math.abs(change3);
						seekbarUI1.setProgress(uiPercentLithology1);
						textViewPer3.setText(uiPercentLithology3 + " %");
					}
					
					
				}
		}
	};
	
	/**
	 * Relabels the HCl reaction as the bar moves; progress indexes hcl_reaction_list, so the bar's
	 * maximum must not exceed the array's last index.
	 */
	private SeekBar.OnSeekBarChangeListener listenerSeekBarHClReaction = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			TextView textViewHCLReactionName = (TextView) rootView.findViewById(R.id.textViewLithologyCoreHCLreaction);
			textViewHCLReactionName.setText(getActivity().getResources().getStringArray(R.array.hcl_reaction_list)[progress]);
		}
	};
	
	/**
	 * Replaces this record's content with the record just above it in the same task, keeping this
	 * record's id, depths and paleocurrent and clearing the notes, then links the previous
	 * record's features to this record.
	 */
	private View.OnClickListener listenerCopyPreviousRecord = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Record record = getActivityRecord();
			
			// substract a little value from top depth, to assure to get the right previous record
			float previousTopDepth = record.getTopDepth() - 0.0005f; 
			
			// get previous record
			Record recordPrevious = data.getRecordWithClosestTop(record.getIdTask(),	previousTopDepth);
			
			// When no previous record is found nothing is copied, but loadData still reloads the
			// widgets from the unchanged record, replacing any edits on this tab not yet
			// committed.
			if(recordPrevious != null){
				// save some data that has to stay the same
				recordPrevious.setPaleocurrent(record.getPaleocurrent());
				// Must be read before setIdDB below, while recordPrevious still carries the
				// previous record's own id.
				ArrayList<Feature> list = data.getFeatureListFromLinker(recordPrevious.getIdDB());
				
				// From here on recordPrevious carries this record's database id and depths, with
				// only the descriptive values taken from the previous record.
				recordPrevious.setIdDB(record.getIdDB());
				recordPrevious.setBaseDepth(record.getBaseDepth());
				recordPrevious.setTopDepth(record.getTopDepth());
				recordPrevious.setNotes("");
				
				// overwrite current record with new data
				setActivityRecord(recordPrevious);
				
				// set previously saved data
				for(Feature f : list){
					// Links each feature under the id set above, so the features now belong to
					// this record.
					data.insertFeatureInLinker(recordPrevious.getIdDB(), recordPrevious.getIdTask(), f.getIdDbCatalog());
				}

				// the features tab stays alive beside this one: reload it so it shows the copied
				// features and its pause commits the copied bioturbation
				for(Fragment f : getFragmentManager().getFragments()){
					// Only FeaturesFragment instances are reloaded here.
					if(f instanceof FeaturesFragment)
						((FeaturesFragment) f).loadData();
				}
			}
						
			// reload all data from record
			loadData();
		}
	};
	
}
