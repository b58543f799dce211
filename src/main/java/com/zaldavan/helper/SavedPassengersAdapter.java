/*
 * ListView adapter that shows each saved passenger's full name and, when isDeletable is set, a
 * delete icon. Tapping the icon opens a confirmation dialog; confirming removes the passenger at
 * that row's position from the stored list through SavedPassengers and from the adapter's own
 * list, then refreshes the view. Row order must match the stored order for the right entry to be
 * deleted.
 */
package com.zaldavan.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavan.ucakbiletcomapp.R;

import java.util.ArrayList;

public class SavedPassengersAdapter extends ArrayAdapter<PersonDetails> {

    Context context;
    ArrayList<PersonDetails> personDetailses_row;
    boolean isDeletable;

    public SavedPassengersAdapter(Context context, ArrayList<PersonDetails> personDetailses_row, boolean isDeletable) {
        // The same list object backs ArrayAdapter and personDetailses_row, so removing from the
        // field and calling notifyDataSetChanged updates what getItem and getCount see.
        super(context, 0, personDetailses_row);
        this.personDetailses_row = personDetailses_row;
        this.context = context;
        this.isDeletable = isDeletable;
    }

    /**
     * Caches a row's subviews in its tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView NameSurname;
        ImageView delete;
    }

    // Translates a particular saved passenger into a row item view.
    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {
        // Get the data item for this position
        final PersonDetails personDetails = getItem(position);
        // Check if a reused row isn't being passed in, otherwise inflate new row item layout
        final ViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.saved_passenger_row, null);
            holder = new ViewHolder();
            //Capture row item subviews and populate into ViewHolder

            holder.NameSurname = rowView.findViewById(R.id.saved_pass_row_name);
            holder.delete = rowView.findViewById(R.id.saved_pass_row_delete);

            rowView.setTag(holder);
        } else {
            // Get viewholder we already design
            holder = (ViewHolder) rowView.getTag();
        }

        // Visibility is set on every bind because a recycled row keeps whatever state its previous
        // item left; GONE also frees the icon's space.
        if (isDeletable)
            holder.delete.setVisibility(View.VISIBLE);
        else
            holder.delete.setVisibility(View.GONE);

        PersonDetails pers = personDetailses_row.get(position);

        holder.NameSurname.setText(pers.getFirstName() + " " + pers.getLastName());

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {

                // Built with the constructor's context, which must be able to host a dialog
                // window, such as an Activity.
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();

                alertDialog.setMessage(personDetails.getFirstName() + " " + personDetails.getLastName() + " silinsin mi?");
                alertDialog.setCancelable(true);

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Sil", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        SavedPassengers phelp = new SavedPassengers();

                        // Removes the stored entry at the same index as the row, then reads and
                        // saves the list again before the in-memory copy is trimmed to match.
                        phelp.removePassenger(context, position);
                        phelp.savePassengers(context, phelp.getPassengers(context));
                        personDetailses_row.remove(position);
                        notifyDataSetChanged();
                    }
                });

                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Vazgeç", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }
        });


        return rowView;
    }

}
