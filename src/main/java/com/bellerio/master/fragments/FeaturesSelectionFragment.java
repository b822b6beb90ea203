/*
 * Shows one page of features inside a FeaturesSelector as a RecyclerView grid. The host sets the
 * sub type through setFeatureSubType before the fragment resumes. Each onResume then fetches
 * either the frequent features or those of that sub type from the activity, along with the
 * record's currently linked features. It hands both lists, and this fragment, to
 * AdapterFeaturesGrid.
 */
package com.bellerio.master.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellerio.master.R;
import com.bellerio.master.activities.FeaturesSelector;
import com.bellerio.master.adapters.AdapterFeaturesGrid;
import com.bellerio.master.model.Feature;

import java.util.ArrayList;

public class FeaturesSelectionFragment extends Fragment {
    
    private View rootView;
    private ArrayList<Feature> featuresList, selectedFeatures;
    /**
     * Stays 0 unless setFeatureSubType is called; loadComponents compares it with
     * Feature.SUBTYPE_COMMON_FREQUENT.
     */
    private int featureSubType;
    FeaturesSelector parent;

    public FeaturesSelectionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_structures_selection, container, false);
        // The host must be a FeaturesSelector, since the cast fails otherwise; every list this
        // fragment shows comes from it.
        parent = (FeaturesSelector)getActivity();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadComponents();
    }

    @Override
    public void onPause() {
        super.onPause();
        commitChanges();
    }

    /**
     * Method to set the sub type of features to be displayed (0 for frequent features)
     */
    public void setFeatureSubType(int featureSubType){
        this.featureSubType = featureSubType;
    }

    private void loadComponents(){
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_structures_grid);
        // A new adapter is built on every resume, so the grid shows whatever getLinkedFeatures
        // returns at that point.
        recyclerView.setHasFixedSize(true);
        // Build features list
        if (featureSubType == Feature.SUBTYPE_COMMON_FREQUENT){// Frequent Features
            featuresList = parent.getFrequentFeatures();
        }else{
            featuresList = parent.getFeaturesBySubType(featureSubType);
        }
        selectedFeatures = parent.getLinkedFeatures();
        // specify an adapter
        RecyclerView.Adapter mAdapter =new AdapterFeaturesGrid(featuresList, this, selectedFeatures);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Method to handle data commit modifications (nothing to store yet)
     */
    private void commitChanges(){
    }

}
