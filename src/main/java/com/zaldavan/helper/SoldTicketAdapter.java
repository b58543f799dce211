/*
 * ListView adapter for sold tickets: each row shows name, PNR and flight date, shows or hides the
 * return date by flight type, and picks an icon by whether the flight date has arrived. getView
 * binds from the list passed to the constructor, which is also the ArrayAdapter's backing list,
 * and calls isDatePaased, which parses the date string through StringToDate.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SoldTicketAdapter extends ArrayAdapter<SoldTicketObj> {

    ArrayList<SoldTicketObj> soldTicketObj_row;

    public SoldTicketAdapter(Context context, ArrayList<SoldTicketObj> soldTicketObj_row) {
        super(context, 0, soldTicketObj_row);
        this.soldTicketObj_row = soldTicketObj_row;
    }

    /**
     * Holds a row's subviews in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView NameSurname;
        TextView PNR;
        ImageView icon;
        TextView GidisTarihi;
        TextView DonusTarihi;
        TextView GidisBaggage;
        TextView DonusBaggage;
        LinearLayout return_date_lay;

    }

    // Translates a particular sold ticket into a row item view.
    @NonNull
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // Check if a reused row isn't being passed in, otherwise inflate new row item layout
        final ViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.sold_ticket_row, null);
            holder = new ViewHolder();
            //Capture row item subviews and populate into ViewHolder

            holder.NameSurname = rowView.findViewById(R.id.sold_ticket_adsoyad);
            holder.PNR = rowView.findViewById(R.id.sold_ticket_pnr);
            holder.icon = rowView.findViewById(R.id.sold_ticket_plane);
            holder.GidisTarihi = rowView.findViewById(R.id.sold_ticket_gidis_tarihi);
            holder.DonusTarihi = rowView.findViewById(R.id.ticket_sold_donus_tarihi);
            holder.GidisBaggage = rowView.findViewById(R.id.ticket_sold_gidis_baggage);
            holder.DonusBaggage = rowView.findViewById(R.id.ticket_sold_donus_baggage);
            holder.return_date_lay = rowView.findViewById(R.id.sold_donus_date_lay);

            rowView.setTag(holder);
        } else {
            // Get viewholder we already design
            holder = (ViewHolder) rowView.getTag();
        }


        final SoldTicketObj tickets = soldTicketObj_row.get(position);

        holder.NameSurname.setText(tickets.getNameSurname());

        holder.PNR.setText(tickets.getPNR());

        holder.GidisTarihi.setText(tickets.getFlightDate().toString());

        // Type 1 makes the return layout INVISIBLE, keeping its space; type 2 shows it and fills
        // in the return date. Any other value sets nothing, so a recycled row keeps the visibility
        // and text of its previous ticket.
        switch (tickets.getFlightType()) {
            case 1:
                holder.return_date_lay.setVisibility(View.INVISIBLE);
                break;

            case 2:
                holder.return_date_lay.setVisibility(View.VISIBLE);
                holder.DonusTarihi.setText(tickets.getReturnDate().toString());
                break;

        }

        if (isDatePaased(tickets.getFlightDate())) {
            //Date passed
            holder.icon.setImageResource(R.drawable.gri_ucak);
        } else {
            //has to fly
            holder.icon.setImageResource(R.drawable.yesil_ucak);
        }


        return rowView;
    }

    /**
     * The parsed date is midnight at the start of that day in the default time zone, so true is
     * returned whenever now is not before that midnight; a flight dated today already counts as
     * passed once the day has begun.
     */
    private boolean isDatePaased(String date) {
        Date d = StringToDate(date);

        Date currentDate = Calendar.getInstance().getTime();

        return !currentDate.before(d);

    }

    private Date StringToDate(String date) {

        Date myDate = null;

        // parse(String) reads only the leading yyyy-MM-dd part, ignoring any text after it; text
        // that does not start with this pattern is logged and null is returned.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            myDate = formatter.parse(date);
        } catch (Exception e) {
            Log.v("Dateses", e.toString());

        }
        return myDate;
    }
}
