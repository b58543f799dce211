package com.zaldavan.ucakbiletcomapp.cheapticket;

import com.zaldavan.helper.Passengers;

/**
 * Callback invoked when a cheap flight is selected.
 */
public interface OnCheapFlightSelectedListener {
    /**
     * passengers may be null; the cheap ticket list always passes null.
     */
    void onCheapFlightSelected(CheapFlight item, Passengers passengers);
}
