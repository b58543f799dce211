/*
 * Binds a list of FilterTransfer items to list rows, each showing the transfer name and a checkbox
 * for whether that transfer is wanted. getView reuses recycled rows through a ViewHolder kept in
 * the row's tag, so the lookups by id run only when a row is first inflated. On every bind the
 * checkbox tag is set to the item now shown. The one click listener installed at inflation reads
 * that tag, so a click always writes its checked state back to the item the row currently
 * displays.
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

import java.util.ArrayList;

public class FilterTransferAdapter extends ArrayAdapter<FilterTransfer> {

	/**
	 * The same list handed to the superclass, so getView reads the items the adapter was built
	 * with.
	 */
	ArrayList<FilterTransfer> transfer_row;
	
	public FilterTransferAdapter(Context context, ArrayList<FilterTransfer> transfer_row) {
		super(context, 0,transfer_row);
		
		this.transfer_row = transfer_row;
	}
	
	private class ViewHolder {
		TextView code;
		CheckBox name;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		FilterTransfer transfer = getItem(position);
		ViewHolder viewHolder;
		
		if (convertView == null) 
		{
			LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  

			convertView = inflater.inflate(R.layout.filter_row, null);	
			
			viewHolder = new ViewHolder();
			viewHolder.code = convertView.findViewById(R.id.filter_airport_text);
			viewHolder.name = convertView.findViewById(R.id.filter_airport_checkbox);
			
			convertView.setTag(viewHolder);
			
			// The listener is attached once per inflated row. It takes the item from the checkbox
			// tag rather than from a captured position, because a recycled row later shows other
			// positions.
			viewHolder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CheckBox cb = (CheckBox) view;
					
					FilterTransfer element = (FilterTransfer) cb.getTag();
					
					element.setWanted(cb.isChecked());
				}
				
			});
		}
		else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
		
		FilterTransfer tmp = transfer_row.get(position);
		
		viewHolder.code.setText(tmp.getTransferName());
		viewHolder.name.setChecked(tmp.isWanted());
		
		// Must be reset on each bind; otherwise a recycled row's checkbox would still point at the
		// item it showed before and a click would update the wrong entry.
		viewHolder.name.setTag(tmp); 
		
		return convertView;
	}

}
