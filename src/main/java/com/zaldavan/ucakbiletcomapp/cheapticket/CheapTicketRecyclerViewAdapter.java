/*
 * Shows a list of CheapFlight offers in a RecyclerView, one row per flight, built from the
 * fragment_cheapticket layout. onCreateViewHolder inflates a row and the ViewHolder looks up its
 * views once. onBindViewHolder then fills those views from the flight at the given position and
 * wires the select button. Pressing it passes the row's flight to the
 * OnCheapFlightSelectedListener with null for the passengers argument. The adapter reads the list
 * it was given directly and never changes it.
 */
package com.zaldavan.ucakbiletcomapp.cheapticket;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.helper.TicketViewHelper;
import com.zaldavan.ucakbiletcomapp.MainActivity;
import com.zaldavan.ucakbiletcomapp.R;

import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CheapFlight} and makes a call to the
 * specified {@link OnCheapFlightSelectedListener}.
 */
public class CheapTicketRecyclerViewAdapter extends RecyclerView.Adapter<CheapTicketRecyclerViewAdapter.ViewHolder> {

    /**
     * Keeps the caller's list by reference. Rows change only when RecyclerView rebinds them, for
     * example after the caller calls one of the notify methods.
     */
    private final List<CheapFlight> mValues;
    private final OnCheapFlightSelectedListener mListener;

    public CheapTicketRecyclerViewAdapter(List<CheapFlight> items, OnCheapFlightSelectedListener listener) {
        mValues = items;
        mListener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView, while the
        // parent still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_cheapticket, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {


        final CheapFlight cheapFlight = mValues.get(position);

        // The holder remembers its current flight so the click handler below reads whichever
        // flight the recycled row shows when it is tapped.
        holder.mItem = cheapFlight;

        String fromToAirport = cheapFlight.getOrigin().getCityName() + " - " + cheapFlight.getDestination().getCityName();
        holder.fromToAirport.setText(fromToAirport);
        // Turns the raw departure string into a Date with MainActivity's helper, then formats that
        // Date back to a string for display.
        Date date = MainActivity.convertStringToDate(cheapFlight.getOutboundDepartureDate());
        String dateStr = MainActivity.convertDateToString(date);
        holder.flyDate.setText(dateStr);
        holder.remainingSeatCount.setText("Son " + cheapFlight.getAvailableSeats() + " koltuk");
        // The int returned for the airline code is used as a drawable resource id for the logo.
        int res = TicketViewHelper.getImageName(cheapFlight.getAirline().getAirlineCode(), holder.mView.getContext());
        holder.logo.setImageResource(res);
        holder.airlineName.setText(cheapFlight.getAirline().getAirlineName());
        // The cast drops the decimals rather than rounding. A net fare of 149.99 with currency EUR
        // is shown as "149 EUR".
        holder.price.setText((int) cheapFlight.getAdultNetFare() + " " + cheapFlight.getCurrency());
        // A new listener is set on every bind and replaces the old one. It reads holder.mItem when
        // clicked rather than the captured cheapFlight, so it always reports the row's current
        // flight. The null check lets the adapter run without a listener.
        holder.selectTicket.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onCheapFlightSelected(holder.mItem, null);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView fromToAirport;
        public final TextView flyDate;
        public final TextView remainingSeatCount;
        public final ImageView logo;
        public final TextView airlineName;
        public final TextView price;
        public final Button selectTicket;
        public CheapFlight mItem;

        /**
         * Looks up each child view once per row so that binding does not search the view tree
         * again.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            fromToAirport = view.findViewById(R.id.from_to_airports);
            flyDate = view.findViewById(R.id.fly_date);
            remainingSeatCount = view.findViewById(R.id.remaining_seat_count);
            logo = view.findViewById(R.id.airway_image);
            airlineName = view.findViewById(R.id.text_airway_name);
            price = view.findViewById(R.id.ticket_price);
            selectTicket = view.findViewById(R.id.select_ticket);
        }

        @Override
        public String toString() {
            // Adds the route text to the default description to make holders easy to tell apart in
            // logs.
            return super.toString() + " '" + fromToAirport.getText() + "'";
        }
    }
}
