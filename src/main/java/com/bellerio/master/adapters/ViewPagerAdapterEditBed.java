package com.bellerio.master.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellerio.master.fragments.ArchitectureFragment;
import com.bellerio.master.fragments.FeaturesFragment;
import com.bellerio.master.fragments.LithologyFragment;
import com.bellerio.master.fragments.MeasurementsCoreFragment;
import com.bellerio.master.fragments.MeasurementsOutcropFragment;
import com.bellerio.master.fragments.NotesFragment;
import com.bellerio.master.model.Task;

/**
 * Pager for editing a bed. The tabs are fixed by position: 0 lithology, 1 features, 2
 * architecture, 3 measurements, 4 notes.
 */
public class ViewPagerAdapterEditBed extends FragmentStatePagerAdapter{

    /**
     * Must hold at least numberOfTabs entries, since getPageTitle indexes it directly.
     */
    private CharSequence Titles[]; // This will Store the Titles of the Tabs
    private int numberOfTabs; // Store the number of tabs
    private int taskType = 0; // 0 = Core and 1 = Outcrop   

    // Constructor to the class
    public ViewPagerAdapterEditBed (FragmentManager fm, CharSequence mTitles[], int mNumbersOfTabs, int aType) {
        // FragmentStatePagerAdapter may destroy pages and call getItem again, so each call builds
        // a new fragment.
        super(fm);
        this.Titles = mTitles;
        this.numberOfTabs = mNumbersOfTabs;
        this.taskType = aType;

    }

    @Override
    public Fragment getItem(int position) {
    	 
    	Fragment infoFragment = null;
    	
        switch (position) {
        case 0:
        	infoFragment = new LithologyFragment();
            break;
        case 1:
        	infoFragment = new FeaturesFragment();
            break;
        case 2:
        	infoFragment = new ArchitectureFragment();
            break;
        case 3:        	
        	// The measurements tab depends on the task type: 0 builds the core fragment and 1
        	// builds the outcrop fragment.
        	if (this.taskType == Task.TASK_TYPE_CORE){
            	infoFragment = new MeasurementsCoreFragment();
            }            
            if (this.taskType == Task.TASK_TYPE_OUTCROP){
            	infoFragment = new MeasurementsOutcropFragment();
            }
        	
            break;
            
        case 4:
        	infoFragment = new NotesFragment();
            break;
        }
        return infoFragment;
    }

  

    // This method return the titles for the Tabs in the Tab Strip

    @Override

    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
