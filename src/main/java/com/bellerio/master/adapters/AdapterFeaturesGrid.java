/*
 * Binds a list of Feature objects to cards in a RecyclerView. Each card shows the name and icon of
 * the feature's catalog entry, plus a switch marking whether that entry is among the selected
 * features. Names come from a string array loaded once in the constructor and are indexed by
 * catalog id. Tapping a card runs the holder's click handler, which asks the hosting
 * FeaturesSelector activity to link or unlink that catalog id and then flips the switch to match.
 * The selected list is only read here, to set the switch each time a card is bound.
 */
package com.bellerio.master.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.activities.FeaturesSelector;
import com.bellerio.master.fragments.FeaturesSelectionFragment;
import com.bellerio.master.model.Feature;

import java.util.ArrayList;

public class AdapterFeaturesGrid extends RecyclerView.Adapter<AdapterFeaturesGrid.ViewHolderStructures>{

	private ArrayList<Feature> dataSet;	
	private String[] structuresNames;
	private FeaturesSelectionFragment parent;
	/**
	 * Compared with the data set by catalog id only, so two Feature objects with the same catalog
	 * id count as the same feature.
	 */
	private ArrayList<Feature> selectedFeatures;
	
    public static class ViewHolderStructures extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView structureName;
        public ImageView structureImage;
        public Switch structureSwitch;
        public RelativeLayout structureLayout;
        /**
         * Catalog id of the feature currently bound to this holder; onBindViewHolder writes it and
         * onClick passes it to the activity.
         */
        public long idDBStructure;
        private FeaturesSelector activity;

        public ViewHolderStructures(View v) {
            super(v);
            // The card's context must be a FeaturesSelector activity, otherwise this cast throws
            // ClassCastException as soon as a holder is created.
            activity = (FeaturesSelector)v.getContext();
            
            v.setClickable(true);
            v.setOnClickListener(this);
            
            structureName = (TextView) v.findViewById(R.id.textViewCardStructure);
            structureImage = (ImageView) v.findViewById(R.id.imageCardStructure);
            structureSwitch = (Switch) v.findViewById(R.id.switchCardStrucureSelected);
            structureLayout = (RelativeLayout) v.findViewById(R.id.layoutCardStructure);
            
        }

		@Override
		public void onClick(View v) {
			// Toggle the link between the feature and the bed
			if (structureSwitch.isChecked()){
				activity.actionUnlinkFeature(idDBStructure);
				structureSwitch.setChecked(false);
			}	
			else{
				activity.actionLinkFeature(idDBStructure);
				structureSwitch.setChecked(true);
			}
			
		}
    }

    public AdapterFeaturesGrid(ArrayList<Feature> dataSet, FeaturesSelectionFragment parent, ArrayList<Feature> selectedFeatures) {
        this.dataSet = dataSet;
        this.selectedFeatures = selectedFeatures;
        this.parent = parent;
        // The array needs an entry for every catalog id in dataSet because onBindViewHolder
        // indexes it directly; for example, catalog id 3 reads the fourth name.
        structuresNames = this.parent.getActivity().getResources().getStringArray(R.array.structures_name_list);
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolderStructures onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                               .inflate(R.layout.card_structure, parent, false);

        ViewHolderStructures vh = new ViewHolderStructures(v);
        
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolderStructures holder, int position) {
        Feature feature = dataSet.get(position);
        int idCatalog = (int) feature.getIdDbCatalog(); //The catalog id is used as index in the names array

        // A catalog id outside the range of the names array throws ArrayIndexOutOfBoundsException
        // here.
        holder.structureName.setText(structuresNames[idCatalog]);
        holder.structureImage.setImageResource(FeaturesSelector.getStructureAndroidIconPath(idCatalog));
        // Set on every bind because recycled holders would otherwise keep the switch state of the
        // card they showed before.
        holder.structureSwitch.setChecked(this.isFeatureSelected(feature));
        holder.idDBStructure = feature.getIdDbCatalog();
    }
    
    
    /**
     * Get if a feature is contained in the list of selected features
     */
    private boolean isFeatureSelected(Feature feature){
    	// Linear scan over the selected list on each bind; duplicates in that list do not change
    	// the result.
    	for (Feature featureCurrent: this.selectedFeatures){
    		if (featureCurrent.getIdDbCatalog() == feature.getIdDbCatalog() ){
    			return true;
    		}
    	}
    	return false;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
