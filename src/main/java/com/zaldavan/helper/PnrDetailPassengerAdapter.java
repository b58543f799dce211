/*
 * Fills one list row per ticket with the passenger's full name and ticket number. A new row
 * inflates the layout and stores its two TextViews in a holder kept in the row's tag. A recycled
 * row reads that holder back, so the views are not looked up again. The list given to the
 * constructor is the same object passed to ArrayAdapter and is also read directly by position.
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

/**
 * ArrayAdapter içindeeki yolcu ve bilet numaralarını viewe atayan class
 **/
public class PnrDetailPassengerAdapter extends ArrayAdapter<PnrDetailTicket>{
    Context context;
        ArrayList<PnrDetailTicket> pnrDetailTicket_row;

        public PnrDetailPassengerAdapter(Context context,ArrayList<PnrDetailTicket> tickets) {
            super(context, 0, tickets);
            // The same list object passed to super; getView indexes into it with the adapter's
            // position.
            this.pnrDetailTicket_row=tickets;
            this.context=context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            PnrDetailTicket ticket = getItem(position);
            ViewHolder holder;
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so layout_ attributes on the row's root are ignored.
                convertView = inflater.inflate(R.layout.pnr_detail_pass_row, null);
                holder = new ViewHolder();

                holder.NameSurname = convertView.findViewById(R.id.pnrpassrow_adsoyad);
                holder.TicketNumber = convertView.findViewById(R.id.pnrpassrow_biletno);
                // Storing the holder in the tag lets recycled rows skip findViewById.
                convertView.setTag(holder);
            } else {
                // The cast works because every row this adapter receives back was created and
                // tagged by the branch above.
                holder = (ViewHolder) convertView.getTag();
            }
            PnrDetailTicket pass_row = pnrDetailTicket_row.get(position);

            // Name and surname are joined with one space, so "A" and "B" become "A B"; a null
            // surname appears as the text "null".
            holder.NameSurname.setText(pass_row.getPassengerName()+" "+pass_row.getPassengerSurname() );
            holder.TicketNumber.setText(pass_row.getTicketNumber());
            // Return the completed view to render on screen
            return convertView;
        }
        /**
         * Caches the two TextViews of one row.
         */
        private class ViewHolder {

            TextView NameSurname,TicketNumber;

        }


}
