/*
 * Keeps a most-recent-first list of airports as JSON in the app's private "Hepfly" preferences
 * under one key. addFavorite reads the stored list with getFavorites, skips an airport whose code
 * is already present, drops the last entry when five or more are held, inserts the new one at the
 * front and writes the whole list back through saveFavorites.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PopularAirports {

    /**
     * The same preferences file name is used by SavedPassengers and SoldTickets; each class keeps
     * its data under its own key.
     */
    private static final String PREFS_NAME = "Hepfly";
    private static final String FAVORITES = "Popular_Airports";
    private static Gson gson = new Gson();

    public void saveFavorites(Context context, List<Airport> favorites) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString(FAVORITES, jsonFavorites);
        editor.apply();
    }

    public void addFavorite(Context context, Airport product) {
        List<Airport> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<Airport>();

        boolean found = isDuplicated(favorites, product);

        if (!found) {
            int size = favorites.size();
            // With [A,B,C,D,E] stored, adding F removes E and gives [F,A,B,C,D]. A duplicate
            // leaves the order unchanged, though the list is still rewritten.
            if (size >= 5) {
                favorites.remove(size - 1);
            }
            favorites.add(0, product);
        }
        saveFavorites(context, favorites);
    }

    private boolean isDuplicated(List<Airport> favorites, Airport product) {
        for (int i = 0; i < favorites.size(); i++) {
            Airport favorite = favorites.get(i);
            if (favorite.getAirportCode().equals(product.getAirportCode())) {
                return true;
            }
        }
        return false;
    }

    public List<Airport> getFavorites(Context context) {
        List<Airport> savedFavorites;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(FAVORITES)) {
            String jsonFavorites = settings.getString(FAVORITES, null);
            // TypeToken carries the generic element type, which a plain ArrayList.class would
            // lose, so Gson builds Airport objects rather than maps.
            Type type = new TypeToken<ArrayList<Airport>>() {
            }.getType();
            savedFavorites = gson.fromJson(jsonFavorites, type);
        } else {
            savedFavorites = new ArrayList<>();
        }

        return savedFavorites;
    }
}
