/*
 * Stand-in for the app's backend (the real servers cannot be had here): airport look-up, flight
 * search, flight details (pricing/allocation), redeem codes and the cheapest-flights list, all
 * computed from the request and the tables in Tables.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import server.BackendServer.Session;
import server.Tables.Leg;
import server.Tables.Seg;

final class SearchApi {

    private SearchApi() {}

    static final String ZERO_ID = "00000000-0000-0000-0000-000000000000";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** A priced product of a search: a domestic leg (OW/OUT/IN) or an international offer (one or two legs). */
    static final class Offer {
        String productId, flag;
        final List<Leg> legs = new ArrayList<>();
        final List<String> flightIds = new ArrayList<>();
        String cabin;
        boolean promo;
        double base, taxes;
        int serviceFee;

        double price() { return Tables.round2(base + taxes); }

        int seats() { int s = 99; for (Leg l : legs) s = Math.min(s, l.seats()); return s; }

        boolean international() { for (Leg l : legs) if (l.international()) return true; return false; }

        String baggage() { return Tables.baggageKg(cabin, promo, international()) + " kg"; }
    }

    static String error(String message) throws JSONException {
        return new JSONObject().put("Error", true).put("ErrorMessage", message).toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Common/GetCityAndAirport: a JSON string whose content is the array of matches.

    static String cityAndAirport(JSONObject q) throws JSONException {
        String t = Tables.fold(q.optString("CityName", "").trim());
        JSONArray out = new JSONArray();
        Set<String> cities = new HashSet<>();
        for (String[] a : Tables.AIRPORTS) {
            if (t.isEmpty()) break;
            boolean cityHit = Tables.fold(a[3]).contains(t) || Tables.fold(a[2]).contains(t);
            if (!cityHit && !Tables.fold(a[0]).contains(t) && !Tables.fold(a[1]).contains(t) && !Tables.fold(a[5]).contains(t)) continue;
            String value = a[3] + ", " + a[5];
            if (cityHit && cities.add(a[2]) && Tables.resolve(a[2], true).size() > 1)
                out.put(new JSONObject().put("Label", value + " (Tümü)").put("Value", value).put("Code", a[2] + "-ALL").put("Countrycode", a[4]).put("Citycode", a[2]));
            out.put(new JSONObject().put("Label", value + " (" + a[1] + ")").put("Value", value).put("Code", a[0]).put("Countrycode", a[4]).put("Citycode", a[2]));
        }
        return JSONObject.quote(out.toString());
    }

    // ---------------------------------------------------------------------------------------------
    // Search/Search

    static String search(BackendServer srv, JSONObject q) throws JSONException {
        Session s = srv.newSession();
        s.cabin = Tables.cabin(q.optString("Cls"));
        s.adt = q.optInt("Adt", 0);
        s.chd = q.optInt("Chd", 0);
        s.inf = q.optInt("Inf", 0);
        s.std = q.optInt("Std", 0);
        s.src = q.optInt("Src", 0);
        s.roundTrip = "RT".equalsIgnoreCase(q.optString("FlightType"));
        Set<String[]> from = Tables.resolve(q.optString("From"), false);
        Set<String[]> to = Tables.resolve(q.optString("To"), false);
        String fc = q.optString("FromCountry", from.isEmpty() ? "" : from.iterator().next()[4]);
        String tc = q.optString("ToCountry", to.isEmpty() ? "" : to.iterator().next()[4]);
        s.domestic = "TR".equalsIgnoreCase(fc) && "TR".equalsIgnoreCase(tc);
        LocalDate d1 = Tables.date(q.optString("FromDate"));
        LocalDate d2 = s.roundTrip ? Tables.date(q.optString("ToDate")) : null;
        boolean direct = q.optBoolean("DirectFlights", false);
        int seatedAdults = s.adt + s.std + s.src;
        boolean valid = !from.isEmpty() && !to.isEmpty() && !from.iterator().next()[2].equals(to.iterator().next()[2])
                && d1 != null && !d1.isBefore(LocalDate.now()) && (!s.roundTrip || (d2 != null && !d2.isBefore(d1)))
                && seatedAdults >= 1 && seatedAdults + s.chd <= 7 && s.inf <= s.adt + s.src;

        JSONArray dom = new JSONArray(), intl = new JSONArray();
        Map<String, String> airlines = new LinkedHashMap<>(), airports = new LinkedHashMap<>();
        if (valid) {
            List<Leg> outs = fitting(Tables.legs(from, to, d1, direct), s);
            List<Leg> rets = s.roundTrip ? fitting(Tables.legs(to, from, d2, direct), s) : new ArrayList<>();
            List<Offer> offers = new ArrayList<>();
            if (s.domestic) {
                if (!s.roundTrip || (!outs.isEmpty() && !rets.isEmpty())) {
                    for (Leg l : outs) offers.add(offer(s, s.roundTrip ? "OUT" : "OW", l));
                    for (Leg l : rets) offers.add(offer(s, "IN", l));
                }
            } else if (s.roundTrip) {
                for (Leg o : outs)
                    for (Leg r : rets)
                        if (r.first().dep.isAfter(o.last().arr.plusHours(2))) offers.add(offer(s, "INT", o, r));
                offers.sort((a, b) -> Double.compare(a.price(), b.price()));
                if (offers.size() > 40) offers = offers.subList(0, 40);
            } else {
                for (Leg o : outs) offers.add(offer(s, "INT", o));
            }
            for (Offer o : offers) {
                (s.domestic ? dom : intl).put(s.domestic ? domesticJson(o) : internationalJson(o));
                for (Leg l : o.legs)
                    for (Seg g : l.segs) {
                        airlines.put(g.airline[0], g.airline[1]);
                        airports.put(g.from[0], g.from[1]);
                        airports.put(g.to[0], g.to[1]);
                    }
            }
        }
        JSONObject r = new JSONObject()
                .put("AuthenticationHeader", new JSONObject().put("SessionId", s.id).put("SessionToken", s.token))
                .put("FlightList", dom)
                .put("InternationalFlightList", intl)
                .put("AirlineList", codeNames(airlines))
                .put("AirportList", codeNames(airports));
        // The app spots "no flights" by these exact texts, with one space after the colon.
        return r.toString().replace("\"FlightList\":[]", "\"FlightList\": []")
                .replace("\"InternationalFlightList\":[]", "\"InternationalFlightList\": []");
    }

    private static List<Leg> fitting(List<Leg> legs, Session s) {
        legs.removeIf(l -> l.seats() < s.seated());
        return legs;
    }

    private static JSONArray codeNames(Map<String, String> m) throws JSONException {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, String> e : m.entrySet()) a.put(new JSONObject().put("Code", e.getKey()).put("Name", e.getValue()));
        return a;
    }

    /** Prices the legs for the session's passengers: children 75 %, infants 10 % (no seat, no tax), students and seniors 85 %. */
    private static Offer offer(Session s, String flag, Leg... legs) {
        Offer o = new Offer();
        o.productId = (s.domestic ? "D" : "I") + s.id + "-" + (s.offers.size() + 1) + "-" + legs[0].first().row[0];
        o.flag = flag;
        o.cabin = s.cabin;
        o.promo = true;
        for (Leg l : legs) {
            o.legs.add(l);
            o.flightIds.add(UUID.nameUUIDFromBytes((o.productId + "/" + o.legs.size()).getBytes()).toString());
            o.promo &= l.promo(s.cabin);
            double a = l.adultBase(s.cabin);
            o.base += Tables.round2(a) * s.adt + Tables.round2(a * 0.75) * s.chd + Tables.round2(a * 0.10) * s.inf + Tables.round2(a * 0.85) * (s.std + s.src);
            o.taxes += l.seatTax() * s.seated();
        }
        o.base = Tables.round2(o.base);
        o.taxes = Tables.round2(o.taxes);
        o.serviceFee = (s.domestic ? 20 : 40) * s.seated();
        s.offers.put(o.productId, o);
        return o;
    }

    private static String hhmm(Duration d) {
        return String.format(Locale.ROOT, "%02d:%02d", d.toHours(), d.toMinutesPart());
    }

    private static JSONObject domesticJson(Offer o) throws JSONException {
        Leg l = o.legs.get(0);
        JSONArray segs = new JSONArray();
        for (int i = 0; i < l.segs.size(); i++) {
            Seg g = l.segs.get(i);
            Object stop = JSONObject.NULL;
            if (i + 1 < l.segs.size()) {
                Duration w = Duration.between(g.arr, l.segs.get(i + 1).dep);
                stop = new JSONObject().put("Hours", String.valueOf(w.toHours())).put("Minutes", String.valueOf(w.toMinutesPart()));
            }
            segs.put(new JSONObject()
                    .put("DepartureAirport", g.from[0]).put("OriginCode", g.from[0]).put("OriginName", g.from[1])
                    .put("FromCityName", g.from[3] + " (" + g.from[0] + ")")
                    .put("DestinationCode", g.to[0]).put("DestinationName", g.to[1]).put("ToCityName", g.to[3] + " (" + g.to[0] + ")")
                    .put("DepartureDate", g.dep.toLocalDate() + "T00:00:00").put("DepartureTime", g.dep.format(TIME))
                    .put("ArrivalDate", g.arr.toLocalDate() + "T00:00:00").put("ArrivalTime", g.arr.format(TIME))
                    .put("FlightNumber", g.row[0]).put("BookingClass", Tables.bookingClass(o.cabin, o.promo))
                    .put("OperationAirlineName", g.airline[1]).put("OperatingAirline", g.airline[0]).put("Logo", g.airline[0])
                    .put("IsPromo", o.promo).put("StopTime", stop));
        }
        return new JSONObject().put("FlightId", ZERO_ID).put("ProductId", o.productId).put("OptionFlag", o.flag)
                .put("SegmentCount", l.segs.size()).put("ClassType", Tables.classType(o.cabin)).put("Promo", o.promo)
                .put("FeeWithoutService", Tables.money(o.price())).put("Currency", Tables.CURRENCY)
                .put("AvailableSeats", o.seats()).put("IsReservable", true).put("ServiceFee", o.serviceFee)
                .put("BookingProviderID", Integer.parseInt(l.first().airline[3]))
                .put("TaxFee", o.taxes).put("BaseFee", o.base).put("Segments", segs);
    }

    private static String pipe(String[] a) {
        return a[0] + "|" + a[1] + "|" + a[3] + " (" + a[1] + ")";
    }

    private static JSONObject internationalJson(Offer o) throws JSONException {
        JSONObject j = new JSONObject().put("ProductId", o.productId).put("IsPromo", o.promo)
                .put("Price", Tables.money(o.price())).put("ClassType", Tables.classType(o.cabin));
        for (int k = 0; k < o.legs.size(); k++) {
            Leg l = o.legs.get(k);
            JSONArray segs = new JSONArray();
            for (Seg g : l.segs) {
                String airline = g.airline[0] + "|" + g.airline[1];
                segs.put(new JSONObject().put("DepartureAirport", pipe(g.from)).put("ArrivalAirport", pipe(g.to))
                        .put("OperatingAirline", airline).put("MarketingAirline", airline)
                        .put("DepartureDate", g.dep.toLocalDate() + "T00:00:00").put("DepartureTime", g.dep.format(TIME))
                        .put("ArrivalDate", g.arr.toLocalDate() + "T00:00:00").put("ArrivalTime", g.arr.format(TIME))
                        .put("Availability", g.seats).put("FlightNumber", g.row[0]).put("isTechnicalStop", false)
                        .put("BookingClass", Tables.bookingClass(o.cabin, o.promo)).put("Duration", hhmm(Duration.between(g.dep, g.arr))));
            }
            j.put(k == 0 ? "DepartureFlight" : "ReturnFlight", new JSONObject().put("FlightId", o.flightIds.get(k))
                    .put("FlightDuration", hhmm(l.elapsed())).put("Segments", segs));
        }
        return j;
    }

    // ---------------------------------------------------------------------------------------------
    // GetDetails/GetDetails

    static String details(BackendServer srv, JSONObject q) throws JSONException {
        Session s = srv.session(q);
        if (s == null) return error("Oturumunuzun süresi doldu. Lütfen tekrar arama yapınız.");
        List<Offer> sel = new ArrayList<>();
        if (s.domestic) {
            Offer out = s.offers.get(q.optString("GidisID"));
            if (out == null || "IN".equals(out.flag)) out = s.offers.get(q.optString("IntProductID"));
            if (out == null || "IN".equals(out.flag)) return error("Seçtiğiniz uçuş bulunamadı. Lütfen uçuş seçiminizi kontrol ediniz.");
            sel.add(out);
            if (s.roundTrip) {
                Offer in = s.offers.get(q.optString("DonusID"));
                if (in == null || !"IN".equals(in.flag)) return error("Seçtiğiniz dönüş uçuşu bulunamadı. Lütfen uçuş seçiminizi kontrol ediniz.");
                sel.add(in);
            }
        } else {
            Offer o = s.offers.get(q.optString("IntProductID"));
            for (Offer c : s.offers.values())
                if (o == null && c.flightIds.get(0).equals(q.optString("GidisID"))
                        && (c.flightIds.size() == 1 || c.flightIds.get(1).equals(q.optString("DonusID")))) o = c;
            if (o == null) return error("Seçtiğiniz uçuş bulunamadı. Lütfen uçuş seçiminizi kontrol ediniz.");
            sel.add(o);
        }
        JSONArray bookings = new JSONArray();
        double base = 0, taxes = 0, fee = 0;
        boolean hes = false;
        for (Offer o : sel) {
            String bag = o.baggage();
            if (o.legs.size() == 2) bag = bag + " / " + bag;
            JSONArray flights = new JSONArray();
            for (Leg l : o.legs) for (Seg g : l.segs) {
                flights.put(g.row[0]);
                hes |= Tables.HES_AIRPORTS.contains(g.from[0]) || Tables.HES_AIRPORTS.contains(g.to[0]);
            }
            bookings.put(new JSONObject().put("BookingId", o.productId).put("BaseFare", o.base).put("Taxes", o.taxes)
                    .put("Currency", Tables.CURRENCY).put("Flights", flights)
                    .put("BookingItems", new JSONArray().put(new JSONObject().put("Baggage", bag))));
            base += o.base;
            taxes += o.taxes;
            fee += o.serviceFee;
        }
        double discount = 0, extra = 0;
        JSONObject redeem = q.optJSONObject("Redeem");
        if (redeem != null) {
            if (s.redeemCode == null || !s.redeemCode.equalsIgnoreCase(redeem.optString("Code"))) return error("Promosyon kodu geçersiz.");
            discount = s.redeemAmount;
            extra = s.redeemExtra;
        }
        s.selection = sel;
        s.bookings = bookings;
        s.serviceFee = fee;
        s.base = Tables.round2(base);
        s.taxes = Tables.round2(taxes);
        s.discount = discount;
        s.extraFee = extra;
        s.contact = null;
        s.allocateId = "AL-" + s.id + "-" + Integer.toHexString((int) System.nanoTime());
        JSONObject allocate = new JSONObject().put("AllocateId", s.allocateId)
                .put("ShoppingFile", new JSONObject().put("ShoppingFileId", "SF-" + s.id).put("AirBookings", bookings));
        return new JSONObject().put("Error", false).put("ErrorMessage", "").put("ServiceFee", fee).put("ExtraServiceFee", extra)
                .put("HesCodeRequired", hes).put("AllocateResponse", allocate).toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Redeem/UseRedeemCode

    static String redeem(BackendServer srv, JSONObject q) throws JSONException {
        Session s = srv.session(q);
        if (s == null || s.selection == null) return error("Oturumunuzun süresi doldu. Lütfen tekrar arama yapınız.");
        String code = q.optString("Code", "").trim().toUpperCase(Locale.ROOT);
        String[] row = null;
        for (String[] r : Tables.REDEEM_CODES) if (r[0].equals(code)) row = r;
        if (row == null) return error("Geçersiz promosyon kodu.");
        if ("TR".equals(row[3]) && !s.domestic) return error("Bu kod yalnızca iç hat uçuşlarında geçerlidir.");
        if ("INT".equals(row[3]) && s.domestic) return error("Bu kod yalnızca yurt dışı uçuşlarında geçerlidir.");
        boolean promo = q.optBoolean("IsPromo", false);
        for (Offer o : s.selection) promo |= o.promo;
        if (promo && !Boolean.parseBoolean(row[4])) return error("Bu kod promosyonlu biletlerde kullanılamaz.");
        double sum = s.serviceFee + s.base + s.taxes;
        double value = Double.parseDouble(row[2]);
        double amount = Tables.round2("P".equals(row[1]) ? sum * value / 100.0 : value);
        s.redeemCode = row[0];
        s.redeemAmount = amount;
        s.redeemExtra = Double.parseDouble(row[5]);
        return new JSONObject().put("Error", false).put("ErrorMessage", "")
                .put("Redeem", new JSONObject().put("Code", row[0]).put("DiscountAmount", amount).put("ExtraServiceFee", s.redeemExtra))
                .toString();
    }

    // ---------------------------------------------------------------------------------------------
    // cheapestflights: the cheapest one-adult economy fare per route and day in the window.

    static String cheapest(JSONObject q) throws JSONException {
        LocalDate today = LocalDate.now();
        LocalDate start = Tables.date(q.optString("StartDate"));
        if (start == null || start.isBefore(today)) start = today;
        LocalDate end = Tables.date(q.optString("EndDate"));
        if (end == null) end = start.plusDays(120);
        if (end.isAfter(start.plusDays(365))) end = start.plusDays(365);
        Set<String[]> from = place(q.optJSONObject("Origin")), to = place(q.optJSONObject("Destination"));
        Map<String, Object[]> best = new HashMap<>();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1))
            for (String[] row : Tables.SCHEDULE) {
                if (!Tables.contains(from, row[1]) || !Tables.contains(to, row[2])) continue;
                Seg g = Tables.seg(row, d);
                if (g == null) continue;
                Leg l = new Leg();
                l.segs.add(g);
                double fare = l.adultBase("Economy");
                String key = row[1] + row[2] + d;
                Object[] b = best.get(key);
                if (b == null || fare + l.seatTax() < (double) b[1] + ((Leg) b[0]).seatTax()) best.put(key, new Object[] {l, fare});
            }
        List<Object[]> list = new ArrayList<>(best.values());
        list.sort((a, b) -> Double.compare((double) a[1] + ((Leg) a[0]).seatTax(), (double) b[1] + ((Leg) b[0]).seatTax()));
        boolean distinct = q.optBoolean("IsMaxDistinctByCity", false);
        int max = q.optInt("MaxNumberOfResults", 200);
        Set<String> seen = new HashSet<>();
        JSONArray data = new JSONArray();
        for (Object[] b : list) {
            if (data.length() >= max) break;
            Leg l = (Leg) b[0];
            Seg g = l.first();
            if (distinct && !seen.add(g.to[2])) continue;
            double fare = (double) b[1], tax = l.seatTax();
            boolean promo = l.promo("Economy");
            JSONObject origin = cheapAirport(g.from), destination = cheapAirport(g.to);
            data.put(new JSONObject()
                    .put("OutboundDepartureDate", g.dep.format(DATE_TIME)).put("OutboundArrivalDate", g.arr.format(DATE_TIME))
                    .put("NumStops", 0).put("IsRefundable", !promo).put("AvailableSeats", g.seats).put("Currency", Tables.CURRENCY)
                    .put("AdultBaseFare", fare).put("AdultTax", tax).put("AdultNetFare", Tables.round2(fare + tax))
                    .put("Segments", new JSONArray().put(new JSONObject().put("FlightNumber", g.row[0])
                            .put("BookingClass", Tables.bookingClass("Economy", promo)).put("AvailableSeats", g.seats)
                            .put("DepartureDate", g.dep.format(DATE_TIME)).put("ArrivalDate", g.arr.format(DATE_TIME))
                            .put("Origin", origin).put("Destination", destination)))
                    .put("Origin", origin).put("Destination", destination)
                    .put("Airline", new JSONObject().put("AirlineName", g.airline[1]).put("AirlineCode", g.airline[0])));
        }
        return new JSONObject().put("Status", true).put("Message", data.length() == 0 ? "Uçuş bulunamadı." : "").put("Data", data).toString();
    }

    /** {"Code": "IST", "IsCity": true} or absent ("anywhere"). */
    private static Set<String[]> place(JSONObject p) {
        if (p == null) return new HashSet<>(Arrays.asList(Tables.AIRPORTS));
        return Tables.resolve(p.optString("Code"), p.optBoolean("IsCity", false));
    }

    private static JSONObject cheapAirport(String[] a) throws JSONException {
        return new JSONObject().put("AirportCode", a[0]).put("AirportName", a[1]).put("CityCode", a[2])
                .put("CityName", a[3]).put("CountryCode", a[4]).put("CountryName", a[5]);
    }
}
