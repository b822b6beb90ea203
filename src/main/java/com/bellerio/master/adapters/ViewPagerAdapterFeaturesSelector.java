package com.bellerio.master.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bellerio.master.fragments.FeaturesSelectionFragment;

/**
 * Adapter for the view pager of structures
 *
 */
public class ViewPagerAdapterFeaturesSelector extends FragmentStatePagerAdapter{
    
    /**
     * Titles are ordered by tab position, not by subtype, and need at least numberOfTabs entries.
     */
    CharSequence titles[]; // This will Store the Titles of the Tabs
    int numberOfTabs; // Store the number of tabs   

    // Constructor to the class
    public ViewPagerAdapterFeaturesSelector (FragmentManager fm, CharSequence mTitles[], int mNumbersOfTabs) {
        super(fm);
        this.titles = mTitles;
        this.numberOfTabs = mNumbersOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
    	
    	FeaturesSelectionFragment infoFragment = null;
    	// The tab position is translated to a feature subtype first. For example, with six tabs,
    	// tab 1 shows subtype 4 and tab 3 shows subtype 1.
    	int correctedPosition = this.convertIndexToModel(position);
    	
        // convertIndexToModel only returns 0 to 5, so one of these cases always creates the
        // fragment.
        switch (correctedPosition) {
        
        case 0:        	
        	infoFragment = new FeaturesSelectionFragment();
        	infoFragment.setFeatureSubType(0);
            break;
        case 1:        	
        	infoFragment = new FeaturesSelectionFragment();
        	infoFragment.setFeatureSubType(1);
            break;
        case 2:        	
        	infoFragment = new FeaturesSelectionFragment();
        	infoFragment.setFeatureSubType(2);
            break; 
        case 3:        	
        	infoFragment = new FeaturesSelectionFragment();
        	infoFragment.setFeatureSubType(3);
            break; 
        case 4:        	
        	infoFragment = new FeaturesSelectionFragment();
        	infoFragment.setFeatureSubType(4);
            break; 
        case 5:        	
        	infoFragment = new FeaturesSelectionFragment();
        	infoFragment.setFeatureSubType(5);
            break;            
        }
        return infoFragment;
    }
    
    
    
    // Maps the tab index to the feature subtype
    private int convertIndexToModel(int index){
    	
    	System.out.println("EL NUMERO DE SOLAPAS ES " + numberOfTabs);
    	
    	// Maps tab to subtype as 0→0, 1→4, 2→2, 3→1, 4→5, 5→3. With exactly two tabs, tab 1 maps
    	// to subtype 1, so the tabs show subtypes 0 and 1. Any other index falls back to 0.
    	switch (index){
    	
    	case 0:
    		return 0;
    		
    	case 1:
    		if (numberOfTabs == 2){
    			return 1; //With only two tabs the second one is subtype 1
    		}    		
    		else{
    			return 4;
    		}  		
    		
    	case 2:
    		return 2;
    		
    	case 3:
    		return 1;
    		
    	case 4:
    		return 5;
    		
    	case 5:
    		return 3;
    	
    	
    	}
    	
    	return 0;
    }

  

    // This method return the titles for the Tabs in the Tab Strip

    @Override

    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // This method return the Number of tabs for the tabs Strip
    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
