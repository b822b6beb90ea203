/*
 * Supplies the pages of a tabbed lithology selector. The tab position decides which lithology
 * group a new LithologiesSelectionFragment shows. Titles and the tab count are passed in by the
 * caller and returned unchanged, so the titles array needs at least numberOfTabs entries. Being a
 * FragmentStatePagerAdapter, it can be asked for a page again after that page's fragment was
 * destroyed, and getItem builds a fresh fragment every time.
 */
package com.bellerio.master.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellerio.master.activities.LithologySelector;
import com.bellerio.master.fragments.LithologiesSelectionFragment;
import com.bellerio.master.model.Lithology;

public class ViewPagerAdapterLithologySelector extends FragmentStatePagerAdapter {

	LithologySelector parent;
	// This will Store the Titles of the Tabs
	CharSequence titles[];
	// Store the number of tabs
	int numberOfTabs;

	// Constructor to the class
	public ViewPagerAdapterLithologySelector(LithologySelector lithologySelector, FragmentManager fm, CharSequence mTitles[],
			int mNumbersOfTabs) {
		super(fm);
		this.parent = lithologySelector;
		this.titles = mTitles;
		this.numberOfTabs = mNumbersOfTabs;
	}

	@Override
	public Fragment getItem(int position) {

		LithologiesSelectionFragment infoFragment = null;

		// Positions map in order: 0 frequent, 1 clastics, 2 carbonates, 3 plutonic, 4 volcanics, 5
		// metamorphic, 6 shale, 7 others. Any other position returns null, so the tab count should
		// not exceed eight.
		switch (position) {
		case 0:
			infoFragment = new LithologiesSelectionFragment();
			// The type is set right after construction, before the pager attaches the fragment and
			// it creates its view.
			infoFragment.setLithologiesType(Lithology.TYPE_FREQUENT);
			break;
		case 1:
			infoFragment = new LithologiesSelectionFragment();
			infoFragment.setLithologiesType(Lithology.TYPE_CLASTICS);
			break;
		case 2:
			infoFragment = new LithologiesSelectionFragment();
			infoFragment.setLithologiesType(Lithology.TYPE_CARBONATES);
			break;
		case 3:
			infoFragment = new LithologiesSelectionFragment();
			infoFragment.setLithologiesType(Lithology.TYPE_PLUTONIC);
			break;
		case 4:
			infoFragment = new LithologiesSelectionFragment();
			infoFragment.setLithologiesType(Lithology.TYPE_VOLCANICS);
			break;
		case 5:
			infoFragment = new LithologiesSelectionFragment();
			infoFragment.setLithologiesType(Lithology.TYPE_METAMORPHIC);
			break;
		case 6:
			infoFragment = new LithologiesSelectionFragment();
			infoFragment.setLithologiesType(Lithology.TYPE_SHALE);
			break;
		case 7:
			infoFragment = new LithologiesSelectionFragment();
			infoFragment.setLithologiesType(Lithology.TYPE_OTHERS);
			break;
		}
		return infoFragment;
	}

	// This method return the titles for the Tabs in the Tab Strip
	@Override
	public CharSequence getPageTitle(int position) {
		// Throws ArrayIndexOutOfBoundsException if position is past the end of the titles array.
		return titles[position];
	}

	// This method return the Number of tabs for the tabs Strip
	@Override
	public int getCount() {
		return numberOfTabs;
	}
}
