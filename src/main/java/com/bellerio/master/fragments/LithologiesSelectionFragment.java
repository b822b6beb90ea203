/*
 * Shows one type of lithology from a LithologySelector host as a RecyclerView grid and reports
 * picks back to that host. setLithologiesType chooses the page before it resumes. Each onResume
 * asks the activity for the frequent list or the list of that type and builds a fresh
 * AdapterLithologiesGrid. The adapter receives this fragment, and actionLithologySelected passes a
 * chosen database id on to setSelectedLithology.
 */
package com.bellerio.master.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellerio.master.R;
import com.bellerio.master.activities.LithologySelector;
import com.bellerio.master.adapters.AdapterLithologiesGrid;
import com.bellerio.master.model.Lithology;

import java.util.ArrayList;

public class LithologiesSelectionFragment extends Fragment {

    View rootView;
    /**
     * Defaults to 0 until setLithologiesType is called; it is compared with
     * Lithology.TYPE_FREQUENT to pick the source list.
     */
    private int lithologiesType;
    private ArrayList<Lithology> lithologiesList;

    public LithologiesSelectionFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lithologies_selection, container,false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_lithologies_grid);
        recyclerView.setHasFixedSize(true);

        // Get data from parent activity
        requestData();
        // specify an adapter
        RecyclerView.Adapter mAdapter =new AdapterLithologiesGrid(lithologiesList, this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Method to interact with parent activity to request data
     */
    private void requestData(){
        lithologiesList = new ArrayList<>();
        // Each call recasts the current activity, so the fragment must be attached to a
        // LithologySelector.
        LithologySelector selector = (LithologySelector) getActivity();
        if (Lithology.TYPE_FREQUENT == lithologiesType){// Frecuent
            lithologiesList = selector.getFrecuentLithologiesList();
        }else{
            lithologiesList = selector.getLithologiesListByType(lithologiesType);
        }
    }

    /**
     * Method to set type of lithologies to be displayed
     */
    public void setLithologiesType(int lithologiesType){
        this.lithologiesType = lithologiesType;
    }

    public void actionLithologySelected(int idDBLithology){
        LithologySelector selector = (LithologySelector) getActivity();
        // The fragment keeps no selection state; the id goes straight to the host activity.
        selector.setSelectedLithology(idDBLithology);
    }
}
