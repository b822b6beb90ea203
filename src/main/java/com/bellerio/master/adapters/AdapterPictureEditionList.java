/*
 * Builds list rows from the card_picture_data layout, one per Picture. Text and icon depend on the
 * picture type. A segment picture shows its base and top depths with a photo icon. A detail
 * picture shows a single location depth and picks one of two camera icons depending on whether it
 * came from an external device. Labels come from string resources, and depths are formatted by
 * Common.convertDoubleToString.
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
import com.bellerio.master.model.Picture;

import java.util.ArrayList;

public class AdapterPictureEditionList extends ArrayAdapter<Picture> {

	private final Context context;
	private final ArrayList<Picture> values;

	public AdapterPictureEditionList(Context context, ArrayList<Picture> values) {
	    super(context, R.layout.card_picture_data, values);
	    this.context = context;
	    this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.card_picture_data, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.textViewPictureNameName);
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.imageViewIconPicture);
	    Picture currentPicture = values.get(position);
	    String base = this.getContext().getString(R.string.base);
	    String top= this.getContext().getString(R.string.top);
	    String location = this.getContext().getString(R.string.location);
	    
	    // A picture type matching neither case leaves the row with the text and image the layout
	    // provides.
	    switch (currentPicture.getPictureType()){
	    
	    case Picture.PICTURE_TYPE_SEGMENT:
	    	// Produces one line: the base label, a colon and the base depth, then a space, the top
	    	// label, a colon and the top depth.
	    	String data = base + ": " + Common.convertDoubleToString(currentPicture.getDepthBase());
	    	data += " " + top + ": " +  Common.convertDoubleToString(currentPicture.getDepthTop());	    	
	    	textView.setText(data);	    	
	    	imageView.setImageResource(R.drawable.ic_photo_black_24dp);
	    	break;
	    	
	    case Picture.PICTURE_TYPE_DETAIL: 
	    	// A detail picture has one position, which is read from getDepthBase and shown under
	    	// the location label.
	    	data = location + ": " + Common.convertDoubleToString(currentPicture.getDepthBase());
	    	textView.setText(data);	    	
	    	
	    	if (currentPicture.getLocationType() == Picture.LOCATION_TYPE_EXTERNAL_DEVICE){
	    		imageView.setImageResource(R.drawable.ic_linked_camera_black_24dp);
	    	}
	    	else{
	    		imageView.setImageResource(R.drawable.ic_camera_alt_black_24dp);
	    	}	    	
	    	break;
	    	
	    }

	    return rowView;
	}
}
