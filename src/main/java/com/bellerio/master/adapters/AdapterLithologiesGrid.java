package com.bellerio.master.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.activities.LithologySelector;
import com.bellerio.master.fragments.LithologiesSelectionFragment;
import com.bellerio.master.model.Lithology;

import java.util.ArrayList;

/**
 * Grid of lithologies for one selection fragment. Tapping an icon reports that lithology's id back
 * to the fragment.
 */
public class AdapterLithologiesGrid extends RecyclerView.Adapter<AdapterLithologiesGrid.ViewHolderLithologies> {
	private ArrayList<Lithology> mDataset;
	private LithologiesSelectionFragment mParent;
	private String[] lithologiesNames;

	// Provide a reference to the views for each data item
	// Complex data items may need more than one view per item, and
	// you provide access to all the views for a data item in a view
	// holder
	public static class ViewHolderLithologies extends RecyclerView.ViewHolder {
		public TextView lithologyName;
		public ImageView lithologyImage;

		public ViewHolderLithologies(View itemView) {
			super(itemView);

			lithologyName = (TextView) itemView.findViewById(R.id.textViewLithogy);
			lithologyImage = (ImageView) itemView.findViewById(R.id.item_icon_lithology);

		}

	}

	// Provide a suitable constructor (depends on the kind of dataset)
	public AdapterLithologiesGrid(ArrayList<Lithology> myData, LithologiesSelectionFragment parent) {
		mDataset = myData;
		mParent = parent;
		// Names are read once, so the fragment must be attached to its activity when the adapter
		// is built.
		lithologiesNames = parent.getActivity().getResources().getStringArray(R.array.lithology_name_list);
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolderLithologies onCreateViewHolder(ViewGroup parent, int viewType) {
		// create a new view
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_lithology, parent, false);

		return new ViewHolderLithologies(v);
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolderLithologies holder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
		final Lithology lithologysel = mDataset.get(position);
		// The id must lie between 0 and lithology_name_list's length minus one. For example, id 2
		// shows the third name.
		final int idLithologySelected = lithologysel.getIdLithology(); //The lithology id is used as index in the names array

		holder.lithologyName.setText(lithologiesNames[idLithologySelected]);
		holder.lithologyImage.setImageResource(LithologySelector.getLithologyAndroidIconPath(idLithologySelected));

		// Only the icon is clickable, not the whole card. The listener is replaced on each bind,
		// so a recycled holder reports the id of the lithology it currently shows.
		holder.lithologyImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParent.actionLithologySelected(idLithologySelected);
			}
		});
	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		return mDataset.size();
	}

}
