/*
 * Lists airport filter entries as rows of a label and a checkbox, where the label is the airport
 * name followed by " Havalimanı", and a click on the box sets that entry's isWanted.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

import java.util.List;

public class FilterAirportAdapter extends ArrayAdapter<FilterAirport> {

    List<FilterAirport> airport_row;

    public FilterAirportAdapter(Context context, List<FilterAirport> airport_row) {
        super(context, 0, airport_row);
        this.airport_row = airport_row;
    }

    private class ViewHolder {
        TextView code;
        CheckBox name;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        FilterAirport airport = getItem(position);

        ViewHolder viewHolder;

        // A row gets its ViewHolder and click listener only when it is first inflated; reused rows
        // take the holder back from their tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_row, null);
            viewHolder = new ViewHolder();
            viewHolder.code = convertView.findViewById(R.id.filter_airport_text);
            viewHolder.name = convertView.findViewById(R.id.filter_airport_checkbox);
            convertView.setTag(viewHolder);

            // The listener reads the entry from the checkbox tag instead of capturing a position,
            // because one listener serves whatever position the row is later rebound to.
            viewHolder.name.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v ;
                    FilterAirport airport = (FilterAirport) cb.getTag();
                    airport.setIsWanted(cb.isChecked());
                }
            });
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FilterAirport temp = airport_row.get(position);
        viewHolder.code.setText(temp.getAirportName() + " Havalimanı");
        // Restoring the checked state through setChecked fires no click, so binding never changes
        // isWanted.
        viewHolder.name.setChecked(temp.isWanted());
        viewHolder.name.setTag(temp);

        return convertView;
    }
}
