/*
 * Turns each Sample in the list into a row of the card_sample_data layout. The row shows the
 * sample's depth after the localized location label, with the same icon on every row.
 */
package com.bellerio.master.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.common.Common;
import com.bellerio.master.model.Sample;

import java.util.ArrayList;

public class AdapterSampleEditionList extends ArrayAdapter<Sample> {

	private final Context context;
	private final ArrayList<Sample> values;

	public AdapterSampleEditionList(Context context, ArrayList<Sample> values) {
	    super(context, R.layout.card_sample_data, values);
	    this.context = context;
	    this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.card_sample_data, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.textViewSampleName);
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.imageViewIconSample);
	    // The position comes from the list view and must lie within values, which is the same list
	    // handed to the superclass.
	    Sample currentSample = values.get(position);
	    
	    imageView.setImageResource(R.drawable.ic_more_black_24dp);
	    // Text is the location label, a colon and a space, then the depth as formatted by
	    // Common.convertDoubleToString.
	    String data = getContext().getString(R.string.location) + ": " + Common.convertDoubleToString(currentSample.getDepth());
	    textView.setText(data);
	    

	    return rowView;
	}
}
