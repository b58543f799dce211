/*
 * Shows each Airport of a list as a row with its label and airport code: ArrayAdapter holds the
 * list, and getView fills a reused or newly inflated row for each position.
 */
package com.zaldavan.ucakbiletcomapp.airport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldavan.helper.Airport;
import com.zaldavan.ucakbiletcomapp.R;

import java.util.List;

public class AirportAdapter extends ArrayAdapter<Airport> {

    public AirportAdapter(Context context, List<Airport> airports) {
        // Passes 0 as the layout resource because getView inflates its own row layout.
        super(context, 0, airports);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        Airport airport = getItem(position);

        // Inflates a row only when the list offers no recycled view to reuse.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.airportlistrow, parent, false);
        }

        TextView airportLabel = convertView.findViewById(R.id.airportLabel);
        TextView airportCode = convertView.findViewById(R.id.airportCode);

        airportLabel.setText(airport.getLabel());
        airportCode.setText(airport.getAirportCode());


        return convertView;
    }
}
