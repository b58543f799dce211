package com.zaldavan.helper;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Bir yönlü biletlerin adapter tarafında seçilmemesi durumunda yapılan işlemlerin tutulacağı yer
 * içerisinde uçak bilgisi, constant item o anki listedeki konumu, layout hangi satır olduğu, ve ekranın context bulunmaktadır.
 */

public class LocalRTAUnSelectItem
{

    /**
     * The list is held by reference, so it is the same list the adapter uses. Changes made through
     * either side are seen by both.
     */
    private ArrayList<LocalFlight> flight; //uçak bilgilerinin depolandığı değişken
    private LocalFlight row; //o anki layout üzerinden alınıyor
    private Context contex; //ekranın context'i
    private RelativeLayout layout; //hangi layouta tıklanıyor
    /**
     * This is the row index at the moment of the tap. It is not updated if the list changes
     * afterwards.
     */
    private int position; //hangi layout ta tıklandı

    /**
     * All five values are stored as given, with no null checks.
     */
    public LocalRTAUnSelectItem(ArrayList<LocalFlight> flight, LocalFlight row, Context contex, RelativeLayout layout, int position) {
        this.flight = flight;
        this.row = row;
        this.contex = contex;
        this.layout = layout;
        this.position = position;
    }

    public ArrayList<LocalFlight> getFlight() {
        return flight;
    }

    public void setFlight(ArrayList<LocalFlight> flight) {
        this.flight = flight;
    }

    public LocalFlight getRow() {
        return row;
    }

    public void setRow(LocalFlight row) {
        this.row = row;
    }

    public Context getContex() {
        return contex;
    }

    public void setContex(Context contex) {
        this.contex = contex;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }




}
