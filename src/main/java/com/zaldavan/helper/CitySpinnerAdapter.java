/*
 * Renders a spinner of city names in which the closed view and every dropdown row are built by the
 * same getCustomView from one row layout.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

public class CitySpinnerAdapter extends ArrayAdapter<String> {

    /**
     * getCustomView reads labels from this array directly by position rather than through getItem,
     * so every position passed in must be below its length.
     */
    private String[] objects;
    private Context context;

    public CitySpinnerAdapter(Context context, int resource, String[] objects) {
      super(context, resource, objects);
      this.objects = objects;
      this. context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is ignored, so nothing from
        // another row, such as the grey colour given to position 0, can carry over into a recycled
        // view.
        View row = inflater.inflate(R.layout.bill_city_row, parent, false);
        TextView label = row.findViewById(R.id.bill_city_name);
        label.setText(objects[position]);

        // the first entry is the placeholder prompt, shown greyed out
        if (position == 0) {
            label.setTextColor(Color.parseColor("#D1D1D1"));
        }

        return row;
    }
}
