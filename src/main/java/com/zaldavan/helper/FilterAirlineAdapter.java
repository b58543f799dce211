/*
 * Shows one checkable row per airline filter entry, with name, logo and a checkbox bound to the
 * entry's isWanted flag. Rows are recycled through a ViewHolder kept in the view tag, and each
 * bind points the checkbox tag at the current entry, so a click updates the entry that row now
 * shows.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

import java.util.List;

public class FilterAirlineAdapter extends ArrayAdapter<FilterAirway> {

    List<FilterAirway> airline_row;
    Filter Filter;
    public FilterAirlineAdapter(Context context, List<FilterAirway> airline_row, Filter filter) {
        super(context, 0, airline_row);
        this.airline_row = airline_row;
        Filter = filter;
    }

    private class ViewHolder {
        TextView code;
        CheckBox name;
        ImageView logo;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        FilterAirway airway = getItem(position);

        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.filter_airline_row, null);
            viewHolder = new ViewHolder();
            viewHolder.code = convertView.findViewById(R.id.filter_airline_text);
            viewHolder.name = convertView.findViewById(R.id.filter_airline_checkbox);
            viewHolder.logo = convertView.findViewById(R.id.filter_airway_icon);
            convertView.setTag(viewHolder);

            // Added once per inflated row, not per bind; it finds its entry through the checkbox
            // tag, so it stays correct after the row is reused for another position.
            viewHolder.name.setOnClickListener( new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v ;
                    FilterAirway airway = (FilterAirway) cb.getTag();
                    airway.setIsWanted(cb.isChecked());
                }
            });
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FilterAirway temp = airline_row.get(position);
        viewHolder.code.setText(temp.getAirwayName());
        // setChecked does not fire an OnClickListener, so restoring the state here never writes
        // back into the model; only a user click does.
        viewHolder.name.setChecked(temp.isWanted());
        viewHolder.name.setTag(temp);
        // The logo is set from the airway code on every bind, because a recycled row may still
        // show another airline's image.
        viewHolder.logo.setImageResource(TicketViewHelper.getImageName(temp.getAirwayCode(), getContext()));

        return convertView;
    }
}
