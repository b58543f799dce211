/*
 * Persists passengers, a MailMobile record and a Billing record as JSON strings in the private
 * "Hepfly" preferences, each under its own key. Every write serializes the whole object or list
 * and replaces the previous string, so the add and remove methods read the full passenger list
 * with getPassengers, change it in memory and save it back. getPassengers also rereads a list that
 * fails to parse with a second date pattern and saves it again in the current one.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SavedPassengers {
    private static final String PREFS_NAME = "Hepfly";
    private static final String PASSENGERS = "SavedPassengers";
    private static final String MAIL_MOBILE = "MailMobile";

    private static final String BILL = "Bill";

    /**
     * Date fields are written and read with this pattern; getPassengers falls back to a second
     * pattern when parsing with this one throws.
     */
    private Gson gson = new GsonBuilder().setDateFormat("MM-dd-yyyy HH:mm:ss").create();

    public void savePassengers(Context context, List<PersonDetails> persons) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        String jsonFavorites = gson.toJson(persons);

        editor.putString(PASSENGERS, jsonFavorites);

        editor.apply();
    }


    public void saveMailMobile(Context context, MailMobile mailmobile) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        String jsonFavorites = gson.toJson(mailmobile);

        editor.putString(MAIL_MOBILE, jsonFavorites);

        editor.apply();
    }

    public MailMobile getMailMobile(Context context) {
        SharedPreferences settings;
        MailMobile mailmobile;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Returns null when nothing has been saved.
        if (settings.contains(MAIL_MOBILE)) {
            String jsonMailMobile = settings.getString(MAIL_MOBILE, null);
            mailmobile = gson.fromJson(jsonMailMobile, MailMobile.class);
        } else {
            mailmobile = null;
        }

        return mailmobile;
    }

    /**
     * The list is read once; each person flagged by isAddToPassList is put at the front and the
     * whole list saved. With [S] stored and flagged [P1,P2] the result is [P2,P1,S]. No duplicate
     * check is made, and nothing is written when no one is flagged.
     */
    public void addPassengers(Context context, List<PersonDetails> perss) {
        List<PersonDetails> favorites = getPassengers(context);

        for (int i = 0; i < perss.size(); i++) {
            PersonDetails pers = perss.get(i);

            if (pers.isAddToPassList()) {
                favorites.add(0, pers);
                savePassengers(context, favorites);
            }
        }


    }

    public void addSinglePassenger(Context context, PersonDetails pers) {
        List<PersonDetails> favorites = getPassengers(context);

        if (pers.isAddToPassList()) {
            favorites.add(0, pers);
            savePassengers(context, favorites);
        }
    }

    /**
     * index refers to the order getPassengers returns; an index outside the stored list makes
     * ArrayList.remove throw IndexOutOfBoundsException.
     */
    public void removePassenger(Context context, int index) {
        ArrayList<PersonDetails> favorites = getPassengers(context);
        if (favorites != null) {
            favorites.remove(index);
            savePassengers(context, favorites);
        }
    }

    public ArrayList<PersonDetails> getPassengers(Context context) {
        List<PersonDetails> favorites;
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        if (settings.contains(PASSENGERS)) {
            String jsonFavorites = settings.getString(PASSENGERS, null);
            // Starts empty so the catch path still has an array to save if both parses throw; an
            // empty list is then returned and written back.
            PersonDetails[] favoriteItems = new PersonDetails[0];
            try {
                favoriteItems = gson.fromJson(jsonFavorites, PersonDetails[].class);
            } catch (Exception ex) {
                ex.printStackTrace();
                Fabric.getLogger().e("getPassengers", "gson.fromJson(jsonFavorites, PersonDetails[].class);", ex);
                // Older data may have been stored with a different date format
                Gson oldFormatGson = new GsonBuilder().setDateFormat("MMM dd, yyyy HH:mm:ss").create();
                try {
                    favoriteItems = oldFormatGson.fromJson(jsonFavorites, PersonDetails[].class);
                } catch (Exception es) {
                    es.printStackTrace();
                }
                // Rewrites the parsed list with the current date pattern, so later reads succeed
                // on the first attempt.
                savePassengers(context, new ArrayList<PersonDetails>(Arrays.asList(favoriteItems)));
            }


            favorites = Arrays.asList(favoriteItems);
            // Arrays.asList gives a fixed-size view; copying into an ArrayList lets callers add
            // and remove, and makes the cast below hold.
            favorites = new ArrayList<PersonDetails>(favorites);
        } else {
            favorites = new ArrayList<PersonDetails>();
        }
        return (ArrayList<PersonDetails>) favorites;
    }


    public void saveBilling(Context context, Billing bill) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        String jsonFavorites = gson.toJson(bill);

        editor.putString(BILL, jsonFavorites);

        editor.apply();
    }

    public Billing getBilling(Context context) {
        SharedPreferences settings;
        Billing billing;

        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Billing is stored under its own key, and null is returned when none has been saved.
        if (settings.contains(BILL)) {
            String jsonBilling = settings.getString(BILL, null);
            billing = gson.fromJson(jsonBilling, Billing.class);
        } else {
            billing = null;
        }
        return billing;
    }
}
