package com.zaldavan.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

import java.util.ArrayList;

/**
 * Shows each FlightSortType by its sort name in a single-text row.
 */
public class SortAdapter extends ArrayAdapter<FlightSortType> {

    public SortAdapter(Context context, ArrayList<FlightSortType> sortTypes) {
        super(context, 0, sortTypes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        FlightSortType sortType = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Passing parent with false applies the row's layout params while leaving attachment
            // to the list view.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sort_type_row, parent, false);
        }
        // Lookup view for data population
        TextView tvName = convertView.findViewById(R.id.sort_type_row);

        // Populate the data into the template view using the data object
        tvName.setText(sortType.getSortName());

        // Return the completed view to render on screen
        return convertView;
    }
}
