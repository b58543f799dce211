package com.zaldavan.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

import java.util.ArrayList;

/**
 *    Menü itemlarını liste içerisinde gösterme işlemini yapan adapter class
 */
public class MenuAdapter extends ArrayAdapter<MenuRow>  {

    public MenuAdapter(Context context, ArrayList<MenuRow> menuRows) {
        // A resource id of 0 works here because getView inflates its own row layout. The
        // ArrayAdapter default view is never used.
        super(context, 0, menuRows);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        MenuRow menu = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Passing parent gives the row its layout params. false leaves adding the row to the
            // ListView itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_menu_item, parent, false);
        }
        // Lookup view for data population
        ImageView img = convertView.findViewById(R.id.menu_row_icon);
        TextView menuName = convertView.findViewById(R.id.menu_row_header);
        // Populate the data into the template view using the data object
        img.setImageResource(menu.getImage());
        menuName.setText(menu.getName());
        // Return the completed view to render on screen
        return convertView;

    }

}
