/*
 * Stores sold tickets as one JSON array in the private "Hepfly" preferences under the Sold_Tickets
 * key. addSoldTickets and removeFavorite read the whole list with getSoldTickets, change it and
 * write it all back through saveSoldTickets. GetUniqueSoldTickets works only on a list in memory
 * and relies on SoldTicketObj equality by PNR.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SoldTickets {

    public static final String PREFS_NAME = "Hepfly";
    public static final String SOLD_TICKETS = "Sold_Tickets";

    public void saveSoldTickets(Context context, List<SoldTicketObj> soldticket) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(soldticket);

        editor.putString(SOLD_TICKETS, jsonFavorites);
        // commit blocks until the disk write finishes and returns whether it succeeded, unlike the
        // apply used by the other stores.
        editor.commit();
    }

    public void addSoldTickets(Context context, SoldTicketObj pers) {
        List<SoldTicketObj> soldticket = getSoldTickets(context);
        if (soldticket == null)
            soldticket = new ArrayList<SoldTicketObj>();

        // The newest ticket goes first, and no PNR check is made here, so the same ticket can be
        // stored twice.
        soldticket.add(0, pers);
        saveSoldTickets(context, soldticket);
    }

    private boolean isDuplicated(List<SoldTicketObj> soldticket, SoldTicketObj pers) {
        for (int i = 0; i < soldticket.size(); i++) {
            SoldTicketObj favoritepers = soldticket.get(i);

            if (favoritepers.getPNR().equals(pers.getPNR())) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<SoldTicketObj> GetUniqueSoldTickets(List<SoldTicketObj> soldTickets) {

        // HashSet keeps the first ticket seen for each PNR, since add ignores an equal element:
        // [X(A), Y(A), Z(B)] yields copies of X and Z. Output order follows the set, not the
        // input.
        Set<SoldTicketObj> mySet = new HashSet<SoldTicketObj>();
        for (int i = 0; i < soldTickets.size(); i++) {
            SoldTicketObj pers = soldTickets.get(i);
            mySet.add(new SoldTicketObj(pers.getPNR(), pers.getNameSurname(), pers.getFlightDate(), pers.getReturnDate(), pers.getFlightType()));
        }

        List<SoldTicketObj> newList = new ArrayList<SoldTicketObj>(mySet);

        return (ArrayList<SoldTicketObj>) newList;
    }

    public void removeFavorite(Context context, SoldTicketObj product) {
        ArrayList<SoldTicketObj> favorites = getSoldTickets(context);
        if (favorites != null) {
            // remove(Object) uses SoldTicketObj.equals, so the first stored ticket with the same
            // PNR is removed even if its other fields differ.
            favorites.remove(product);
            saveSoldTickets(context, favorites);
        }
    }

    public ArrayList<SoldTicketObj> getSoldTickets(Context context) {
        List<SoldTicketObj> favorites;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(SOLD_TICKETS)) {
            String jsonFavorites = settings.getString(SOLD_TICKETS, null);
            Gson gson = new Gson();
            SoldTicketObj[] favoriteItems = gson.fromJson(jsonFavorites,
                    SoldTicketObj[].class);

            favorites = Arrays.asList(favoriteItems);
            // Arrays.asList is fixed-size; the copy lets addSoldTickets insert at index 0.
            favorites = new ArrayList<SoldTicketObj>(favorites);
        } else {
            favorites = new ArrayList<SoldTicketObj>();
        }
        return (ArrayList<SoldTicketObj>) favorites;
    }
}
