/*
 * Lets the user choose a lithology for one slot of a stored record, through a tabbed pager whose
 * pages come from a separate adapter. The record ID and the slot number are read from intent
 * extras in onCreate, while the toolbar and tabs are rebuilt on every onResume. Public query
 * methods return lithology lists from the inherited data object, either unfiltered, by class, or
 * by frequency within the record's task. Choosing a lithology writes its ID into the slot, saves
 * the record and closes the activity. A static helper maps lithology IDs to drawable icons.
 */
package com.bellerio.master.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.bellerio.master.R;
import com.bellerio.master.adapters.ViewPagerAdapterLithologySelector;
import com.bellerio.master.layouts.SlidingTabLayout;
import com.bellerio.master.model.Lithology;
import com.bellerio.master.model.Record;

import java.util.ArrayList;

public class LithologySelector extends DatabaseInteractiveActivity {
	
	/**
	 * Intent extra key for the database ID of the record to edit; read with getLong, so a missing
	 * extra leaves the field at 0.
	 */
	public static String MESSAGE_RECORD_ID_DB =
			"com.norralor.litho.android.activities.LithologySelector.MESSAGE_RECORD_ID_DB";
	/**
	 * Intent extra key for the slot to fill: 1, 2 or 3 select lithology 1, 2 or 3 of the record in
	 * setSelectedLithology.
	 */
	public static String MESSAGE_LITHOLOGY_ORDER =
			"com.norralor.litho.android.activities.LithologySelector.MESSAGE_LITHOLOGY_ORDER";

	private long recordIDDB;
	private int lithologyOrder;
	
	private SlidingTabLayout tabs;	
	private ViewPager pager;
	private CharSequence titles[];
	
	private ViewPagerAdapterLithologySelector adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lithology_selector);
		
		// The fields filled here are only used later, when a lithology is picked or a list is
		// requested.
		processIntent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both run on every resume, so returning to this screen builds a new adapter and attaches
		// the tabs to the pager again.
		initToolbars();
		initTabs();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void processIntent() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			recordIDDB = bundle.getLong(MESSAGE_RECORD_ID_DB);			
			lithologyOrder = bundle.getInt(MESSAGE_LITHOLOGY_ORDER);

		}
	}
	
	private void initToolbars() {
		Toolbar toolbarTop = (Toolbar) findViewById(R.id.toolbar_top_lihology_chooser);
		toolbarTop.setNavigationIcon(R.drawable.ic_action_bar);
		toolbarTop.setTitle(this.getResources().getString(R.string.title_activity_lithology_selector));
	}
	
	private void initTabs() {
		// The length of this array sets the tab count passed to the adapter.
		titles = getResources().getStringArray(R.array.tab_names_lithology_selector);
		
		// Creating The ViewPagerAdapter and Passing Fragment Manager, Titles fot the Tabs
		// and Number Of Tabs.
		adapter = new ViewPagerAdapterLithologySelector(LithologySelector.this, getSupportFragmentManager(), titles, titles.length);

		// Assigning ViewPager View and setting the adapter
		pager = (ViewPager) findViewById(R.id.pager_lithology_selector);
		pager.setAdapter(adapter);

		// Assiging the Sliding Tab Layout View
		tabs = (SlidingTabLayout) findViewById(R.id.tabs_lithology_selector);
		tabs.setDistributeEvenly(false); // To make the Tabs Fixed set this true, This makes the tabs Space
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// The indicator colour is the same for every tab position.
				int color = LithologySelector.this.getResources().getColor(R.color.selectorTab);
				return color;
			}
		});
		tabs.setViewPager(pager);
	}
	
	/**
	 * Loads the record, sets the slot chosen by lithologyOrder, saves it and finishes. For example
	 * an order of 2 with lithology 7 stores 7 as lithology 2. An order outside 1 to 3 changes no
	 * field, but the record is still written back and the screen still closes.
	 */
	public void setSelectedLithology(int lithologyID) {
		Record record = data.getRecord(recordIDDB);
		switch(lithologyOrder) {
			case 1:
				record.setLithology1(lithologyID);
				break;
			case 2:
				record.setLithology2(lithologyID);
				break;
			case 3:
				record.setLithology3(lithologyID);
				break;
		}
		data.updateRecord(record);
		
		finish();
	}
	
	/**
	 * Returns the unfiltered list; the overload with a class argument below returns only that
	 * class.
	 */
	public ArrayList<Lithology> getAllLithologies() {
		return data.getLithologyList();
	}
	
	/**
	 * Resolves the task through the record, so the frequency list is scoped to the task that the
	 * edited record belongs to.
	 */
	public ArrayList<Lithology> getFrecuentLithologiesList() {
		Record record = data.getRecord(recordIDDB);
		long taskIdDB = record.getIdTask();		
		
		return data.getFrequentLithologies(taskIdDB);
	}
	
	
	public ArrayList<Lithology> getLithologiesListByType(int lithologicalClass) {		
		return data.getLithologyList(lithologicalClass);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations re-read the same extras, so the fields keep the values the intent set.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			processIntent();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			processIntent();
		}
	}

	/**
	 * Lithology IDs 1 to 46 map to ic_lithology_1 to ic_lithology_46. Any other ID, including 0 or
	 * a negative one, falls back to the ic_lithology_1 set on the next line.
	 */
	public static int getLithologyAndroidIconPath(int lithologyID) {
		int iconResourceID = R.drawable.ic_lithology_1;

		switch(lithologyID) {
			case 1:
				iconResourceID = R.drawable.ic_lithology_1;
				break;
			case 2:
				iconResourceID = R.drawable.ic_lithology_2;
				break;
			case 3:
				iconResourceID = R.drawable.ic_lithology_3;
				break;
			case 4:
				iconResourceID = R.drawable.ic_lithology_4;
				break;
			case 5:
				iconResourceID = R.drawable.ic_lithology_5;
				break;
			case 6:
				iconResourceID = R.drawable.ic_lithology_6;
				break;
			case 7:
				iconResourceID = R.drawable.ic_lithology_7;
				break;
			case 8:
				iconResourceID = R.drawable.ic_lithology_8;
				break;
			case 9:
				iconResourceID = R.drawable.ic_lithology_9;
				break;
			case 10:
				iconResourceID = R.drawable.ic_lithology_10;
				break;
			case 11:
				iconResourceID = R.drawable.ic_lithology_11;
				break;
			case 12:
				iconResourceID = R.drawable.ic_lithology_12;
				break;
			case 13:
				iconResourceID = R.drawable.ic_lithology_13;
				break;
			case 14:
				iconResourceID = R.drawable.ic_lithology_14;
				break;
			case 15:
				iconResourceID = R.drawable.ic_lithology_15;
				break;
			case 16:
				iconResourceID = R.drawable.ic_lithology_16;
				break;
			case 17:
				iconResourceID = R.drawable.ic_lithology_17;
				break;
			case 18:
				iconResourceID = R.drawable.ic_lithology_18;
				break;
			case 19:
				iconResourceID = R.drawable.ic_lithology_19;
				break;
			case 20:
				iconResourceID = R.drawable.ic_lithology_20;
				break;
			case 21:
				iconResourceID = R.drawable.ic_lithology_21;
				break;
			case 22:
				iconResourceID = R.drawable.ic_lithology_22;
				break;
			case 23:
				iconResourceID = R.drawable.ic_lithology_23;
				break;
			case 24:
				iconResourceID = R.drawable.ic_lithology_24;
				break;
			case 25:
				iconResourceID = R.drawable.ic_lithology_25;
				break;
			case 26:
				iconResourceID = R.drawable.ic_lithology_26;
				break;
			case 27:
				iconResourceID = R.drawable.ic_lithology_27;
				break;
			case 28:
				iconResourceID = R.drawable.ic_lithology_28;
				break;
			case 29:
				iconResourceID = R.drawable.ic_lithology_29;
				break;
			case 30:
				iconResourceID = R.drawable.ic_lithology_30;
				break;
			case 31:
				iconResourceID = R.drawable.ic_lithology_31;
				break;
			case 32:
				iconResourceID = R.drawable.ic_lithology_32;
				break;
			case 33:
				iconResourceID = R.drawable.ic_lithology_33;
				break;
			case 34:
				iconResourceID = R.drawable.ic_lithology_34;
				break;
			case 35:
				iconResourceID = R.drawable.ic_lithology_35;
				break;
			case 36:
				iconResourceID = R.drawable.ic_lithology_36;
				break;
			case 37:
				iconResourceID = R.drawable.ic_lithology_37;
				break;
			case 38:
				iconResourceID = R.drawable.ic_lithology_38;
				break;
			case 39:
				iconResourceID = R.drawable.ic_lithology_39;
				break;
			case 40:
				iconResourceID = R.drawable.ic_lithology_40;
				break;
			case 41:
				iconResourceID = R.drawable.ic_lithology_41;
				break;
			case 42:
				iconResourceID = R.drawable.ic_lithology_42;
				break;
			case 43:
				iconResourceID = R.drawable.ic_lithology_43;
				break;
			case 44:
				iconResourceID = R.drawable.ic_lithology_44;
				break;
			case 45:
				iconResourceID = R.drawable.ic_lithology_45;
				break;
			case 46:
				iconResourceID = R.drawable.ic_lithology_46;
				break;
		}
		return iconResourceID;
	}
}
