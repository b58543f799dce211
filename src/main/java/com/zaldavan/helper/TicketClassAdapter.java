/*
 * Shows TicketType items in a list, one row each. A row inflates ticket_class_listrow and sets its
 * single TextView to the item's ticket name.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

import java.util.ArrayList;

public class TicketClassAdapter extends ArrayAdapter<TicketType> {

	public TicketClassAdapter(Context context, ArrayList<TicketType> ticketTypes) {
		// Resource id 0 is passed because getView inflates its own row layout instead of relying
		// on ArrayAdapter's default.
		super(context, 0, ticketTypes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketType ticketType = getItem(position);    
		// A recycled convertView is reused as is, and inflation happens only when none is
		// available. attachToRoot is false because the ListView adds the returned row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.ticket_class_listrow, parent, false);
		}
        TextView tvName = convertView.findViewById(R.id.ticket_class_row_text);    
        tvName.setText(ticketType.getTicket_name());
		return convertView;
	}
}
