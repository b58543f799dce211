/*
 * Stand-in for the app's backend (the real servers cannot be had here): check-out, card check,
 * payment request/result, finalizing a paid booking into PNRs, the PNR look-up and the
 * notification list. Payments are decided by the bank stand-in in BackendServer (declined unless a
 * test sets BackendServer.approveNextPayments).
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import server.BackendServer.Payment;
import server.BackendServer.Sale;
import server.BackendServer.Session;
import server.SearchApi.Offer;
import server.Tables.Leg;
import server.Tables.Seg;

final class BookingApi {

    private BookingApi() {}

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    // ---------------------------------------------------------------------------------------------
    // CheckOut/CheckOut

    static String checkOut(BackendServer srv, JSONObject q) throws JSONException {
        Session s = srv.session(q);
        if (s == null || s.selection == null) return SearchApi.error("Oturumunuzun süresi doldu. Lütfen tekrar arama yapınız.");
        JSONObject alloc = q.optJSONObject("AllocateResponse");
        if (alloc == null || !s.allocateId.equals(alloc.optString("AllocateId")))
            return SearchApi.error("Fiyat bilgisi güncel değil. Lütfen tekrar arama yapınız.");
        JSONObject pc = q.optJSONObject("PersonContact");
        if (pc == null) return SearchApi.error("Yolcu bilgileri eksik.");
        String problem = checkPassengers(s, pc.optJSONArray("PersonDetail"));
        if (problem != null) return SearchApi.error(problem);
        if (!pc.optString("Email", "").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return SearchApi.error("Lütfen geçerli bir e-posta adresi giriniz.");
        if (pc.optString("Phone", "").replaceAll("\\D", "").length() < 10) return SearchApi.error("Lütfen geçerli bir telefon numarası giriniz.");
        s.contact = pc;
        double total = s.total();
        JSONArray banks = new JSONArray();
        for (String[] b : Tables.BANKS) {
            JSONArray list = new JSONArray();
            for (String plan : b[4].split(";")) list.put(installment(b[0], plan, total));
            banks.put(new JSONObject().put("BankName", b[1]).put("CardName", b[2]).put("InstallmentList", list));
        }
        // The pre-booking's shopping file: each booking with its passengers; no baggage allowance is "".
        JSONArray bookings = new JSONArray(s.bookings.toString());
        for (int i = 0; i < bookings.length(); i++) {
            JSONObject item = bookings.getJSONObject(i).getJSONArray("BookingItems").getJSONObject(0);
            if (item.getString("Baggage").startsWith("0 kg")) item.put("Baggage", "");
            bookings.getJSONObject(i).put("Passengers", pc.optJSONArray("PersonDetail"));
        }
        JSONObject file = new JSONObject().put("ShoppingFileId", "SF-" + s.id).put("AirBookings", bookings);
        return new JSONObject().put("Error", false).put("ErrorMessage", "").put("TotalPrice", Tables.money(total))
                .put("Bankalar", banks)
                .put("MakePreBookingResponse", new JSONObject().put("ShoppingFile", file))
                .toString();
    }

    /** plan = "count:bonus:interest%"; the total with interest spread over count + bonus months. */
    private static JSONObject installment(String prefix, String plan, double total) throws JSONException {
        String[] p = plan.split(":");
        int n = Integer.parseInt(p[0]), bonus = Integer.parseInt(p[1]);
        double rate = Double.parseDouble(p[2]);
        double extra = Tables.round2(total * rate / 100.0), sub = Tables.round2(total + extra);
        return new JSONObject().put("OptionID", prefix + "-" + n).put("Installment", n).put("InstallmentBonus", bonus)
                .put("TotalInstallment", n + bonus).put("PaymentExtra", extra).put("PaymentMonthly", Tables.round2(sub / (n + bonus)))
                .put("RateOfInterest", rate).put("SubTotal", sub).put("OriginalTotal", total);
    }

    private static String checkPassengers(Session s, JSONArray pax) throws JSONException {
        if (pax == null) return "Yolcu bilgileri eksik.";
        Map<String, Integer> want = new HashMap<>(Map.of("ADT", s.adt, "CHD", s.chd, "INF", s.inf, "STD", s.std, "SRC", s.src));
        List<Offer> sel = s.selection;
        LocalDate flight = sel.get(sel.size() - 1).legs.get(sel.get(sel.size() - 1).legs.size() - 1).first().dep.toLocalDate();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < pax.length(); i++) {
            JSONObject p = pax.getJSONObject(i);
            String type = p.optString("PaxCode", "");
            if (!want.containsKey(type)) return "Yolcu tipi geçersiz.";
            want.put(type, want.get(type) - 1);
            String first = p.optString("FirstName", "").trim(), last = p.optString("LastName", "").trim();
            if (first.length() < 2 || last.length() < 2) return "Lütfen yolcu ad ve soyadlarını kontrol ediniz.";
            if (!names.add((first + last).toLowerCase(Locale.ROOT))) return "Aynı isimde birden fazla yolcu olamaz.";
            if (p.optBoolean("isCitizen", true) && !tcValid(p.optString("CitizenNo", "")))
                return "T.C. kimlik numarası geçersiz: " + first + " " + last;
            LocalDate birth = Tables.date(p.optString("BirthDate", ""));
            if (birth == null || birth.isAfter(flight)) return "Lütfen doğum tarihlerini kontrol ediniz: " + first + " " + last;
            int y = Period.between(birth, flight).getYears();
            boolean fits = "ADT".equals(type) ? y >= 12 : "CHD".equals(type) ? y >= 2 && y < 12 : "INF".equals(type) ? y < 2
                    : "STD".equals(type) ? y >= 12 && y < 25 : y >= 65;
            if (!fits) return "Yolcunun yaşı yolcu tipine uymuyor: " + first + " " + last;
        }
        for (int left : want.values()) if (left != 0) return "Yolcu sayısı aramanızla uyuşmuyor.";
        return null;
    }

    /** T.C. identity number: 11 digits, no leading 0, two check digits. */
    static boolean tcValid(String tc) {
        if (!tc.matches("[1-9]\\d{10}")) return false;
        int[] d = new int[11];
        for (int i = 0; i < 11; i++) d[i] = tc.charAt(i) - '0';
        int odd = d[0] + d[2] + d[4] + d[6] + d[8], even = d[1] + d[3] + d[5] + d[7];
        int sum = 0;
        for (int i = 0; i < 10; i++) sum += d[i];
        return Math.floorMod(odd * 7 - even, 10) == d[9] && sum % 10 == d[10];
    }

    // ---------------------------------------------------------------------------------------------
    // common/checkcreditcard: plain text "OK-<Bank>-<Card>" or "ERR".

    static String checkCard(String number) {
        String digits = number.replaceAll("\\D", "");
        if (digits.length() != 16 || !luhn(digits)) return "ERR";
        String[] b = bank(digits);
        return b == null ? "OK-Diğer-Kredi Kartı" : "OK-" + b[1] + "-" + b[2];
    }

    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String[] bank(String digits) {
        for (String[] b : Tables.BANKS)
            for (String bin : b[3].split(",")) if (digits.startsWith(bin)) return b;
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Payment/PaymentRequest, Payment/PaymentResult, Payment/FinalizeShopping

    static String paymentRequest(BackendServer srv, JSONObject q) throws JSONException {
        Session s = srv.session(q);
        if (s == null || s.contact == null) return SearchApi.error("Oturumunuzun süresi doldu. Lütfen tekrar arama yapınız.");
        JSONObject pc = q.optJSONObject("PersonContact");
        if (pc == null) return SearchApi.error("Kart bilgileri eksik.");
        String card = pc.optString("KartNo", "").replaceAll("\\D", "");
        if (card.length() != 16 || !luhn(card)) return SearchApi.error("Kart numarası geçersiz.");
        if (pc.optString("KartSahibi", "").trim().length() <= 3) return SearchApi.error("Kart sahibi bilgisi eksik.");
        if (!pc.optString("KartCvv", "").matches("\\d{3}")) return SearchApi.error("Kart güvenlik kodu geçersiz.");
        try {
            YearMonth exp = YearMonth.of(2000 + Integer.parseInt(pc.optString("SonYil")), Integer.parseInt(pc.optString("SonAy")));
            if (exp.isBefore(YearMonth.now())) return SearchApi.error("Kartınızın son kullanma tarihi geçmiş.");
        } catch (RuntimeException e) {
            return SearchApi.error("Kartınızın son kullanma tarihi geçersiz.");
        }
        String[] bank = bank(card);
        String option = pc.optString("OptionId", "");
        double total = s.total(), amount = total;
        if (!option.isEmpty()) {
            JSONObject plan = null;
            if (bank != null)
                for (String p : bank[4].split(";")) if ((bank[0] + "-" + p.split(":")[0]).equals(option)) plan = installment(bank[0], p, total);
            if (plan == null) return SearchApi.error("Seçilen taksit seçeneği kartınızın bankasına ait değil.");
            amount = plan.getDouble("SubTotal");
        }
        Payment p = new Payment();
        p.id = "PAY-" + s.id + "-" + Integer.toHexString(ThreadLocalRandom.current().nextInt(0x10000000, Integer.MAX_VALUE)).toUpperCase(Locale.ROOT);
        p.sessionId = s.id;
        p.amount = amount;
        p.optionId = option;
        p.bank = bank == null ? "Diğer" : bank[1];
        srv.payments.put(p.id, p);
        s.lastPayment = p;
        return new JSONObject().put("PaymentCc", new JSONObject().put("URL", srv.baseUrl() + "/bank/3dsecure?paymentId=" + p.id)
                .put("PaymentId", p.id).put("Amount", amount).put("Currency", Tables.CURRENCY).put("OptionId", option).put("Bank", p.bank))
                .toString();
    }

    static String paymentResult(BackendServer srv, JSONObject q) throws JSONException {
        Session s = srv.session(q);
        Payment p = s == null ? null : s.lastPayment;
        if (p == null) return new JSONObject().put("Status", false).put("Message", "Ödeme kaydı bulunamadı.").toString();
        String message = "";
        synchronized (p) {
            if (!q.optBoolean("Ok", false)) {
                if ("PENDING".equals(p.state)) p.state = "CANCELLED";
            } else if (!"PAID".equals(p.state)) {
                message = p.message.isEmpty() ? "Ödemeniz onaylanmadı." : p.message;
            }
        }
        return new JSONObject().put("Status", true).put("Message", message).toString();
    }

    static String finalizeShopping(BackendServer srv, JSONObject q) throws JSONException {
        Session s = srv.session(q);
        JSONObject cc = q.optJSONObject("PaymentCc");
        Payment p = cc == null ? null : srv.payments.get(cc.optString("PaymentId"));
        if (p == null && s != null) p = s.lastPayment;
        if (s == null || p == null || p.sessionId != s.id || !"PAID".equals(p.state) || s.selection == null)
            return new JSONObject().put("FinalizeShoppingStatus", 0).put("PnrList", new JSONArray()).toString();
        synchronized (p) {
            if (p.pnrs == null) {
                Sale sale = new Sale();
                sale.cabin = s.cabin;
                sale.total = p.amount;
                JSONObject pc = q.optJSONObject("PersonContact");
                sale.passengers = pc != null && pc.optJSONArray("PersonDetail") != null ? pc.getJSONArray("PersonDetail") : s.contact.getJSONArray("PersonDetail");
                List<Offer> sel = s.selection;
                // Two carriers on a domestic round trip book separately: one PNR each.
                if (sel.size() == 2 && !sel.get(0).legs.get(0).first().airline[3].equals(sel.get(1).legs.get(0).first().airline[3])) {
                    sale.groups.add(List.of(sel.get(0)));
                    sale.groups.add(List.of(sel.get(1)));
                } else {
                    sale.groups.add(sel);
                }
                for (List<Offer> g : sale.groups) {
                    String prefix = g.get(0).legs.get(0).first().airline[2];
                    List<String> tickets = new ArrayList<>();
                    // Ticket numbers are drawn at random here rather than issued by an airline:
                    // the airline field's prefix and a dash, then a 10-digit number of 2100000000
                    // or more.
                    for (int i = 0; i < sale.passengers.length(); i++)
                        tickets.add(prefix + "-" + (2100000000L + ThreadLocalRandom.current().nextLong(99999999L)));
                    sale.tickets.add(tickets);
                    sale.pnrs.add(newPnr(srv, sale));
                }
                p.pnrs = sale.pnrs;
            }
        }
        return new JSONObject().put("FinalizeShoppingStatus", 1).put("PnrList", new JSONArray(p.pnrs)).toString();
    }

    private static String newPnr(BackendServer srv, Sale sale) {
        // A PNR here is six random characters from this 32-character alphabet, not a code given by
        // an airline's reservation system; it is unique only among the sales this server holds in
        // memory, and putIfAbsent both checks for a clash and stores the sale.
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(abc.charAt(ThreadLocalRandom.current().nextInt(abc.length())));
            if (srv.sales.putIfAbsent(b.toString(), sale) == null) return b.toString();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // bookingdisplay?pnr=

    static String bookingDisplay(BackendServer srv, String pnr) throws JSONException {
        Sale sale = srv.sales.get(pnr.trim().toUpperCase(Locale.ROOT));
        if (sale == null) return new JSONObject().put("Status", false).put("Message", "Rezervasyon bulunamadı.").put("Data", new JSONObject()).toString();
        JSONArray groups = new JSONArray(), tickets = new JSONArray();
        for (int k = 0; k < sale.groups.size(); k++) {
            JSONArray rows = new JSONArray();
            for (Offer o : sale.groups.get(k)) {
                int kg = Tables.baggageKg(o.cabin, o.promo, o.international());
                String type = o.promo ? "Promosyon" : Tables.classType(o.cabin);
                for (Leg l : o.legs)
                    for (Seg g : l.segs)
                        rows.put(new JSONObject().put("From", g.from[3] + " (" + g.from[0] + ")").put("To", g.to[3] + " (" + g.to[0] + ")")
                                .put("Number", g.row[0]).put("Date", g.dep.format(DAY)).put("FromTime", g.dep.format(TIME))
                                .put("ToTime", g.arr.format(TIME)).put("Type", type)
                                .put("Baggage", kg > 0 ? kg + " kg" : JSONObject.NULL).put("Logo", g.airline[0]));
            }
            groups.put(new JSONObject().put("Pnr", sale.pnrs.get(k)).put("FlightList", rows));
            for (int i = 0; i < sale.passengers.length(); i++) {
                JSONObject p = sale.passengers.getJSONObject(i);
                String no = sale.tickets.get(k).get(i);
                tickets.put(new JSONObject().put("TicketNumber", no).put("PassengerName", p.optString("FirstName"))
                        .put("PassengerSurname", p.optString("LastName"))
                        .put("InvoiceLink", srv.baseUrl() + "/docs/invoice/" + no + ".pdf")
                        .put("TicketLink", srv.baseUrl() + "/docs/ticket/" + no + ".pdf"));
            }
        }
        JSONObject data = new JSONObject().put("TotalPrice", Tables.money(sale.total)).put("FlightList", groups).put("TicketList", tickets);
        return new JSONObject().put("Status", true).put("Message", "").put("Data", data).toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Notification/GetNotificationList: the notices, less promo notices whose code is no longer offered.

    static String notifications() throws JSONException {
        JSONArray data = new JSONArray();
        for (Object[] n : Tables.NOTIFICATIONS) {
            boolean live = n[3] == null;
            for (String[] r : Tables.REDEEM_CODES) live |= r[0].equals(n[3]);
            if (!live) continue;
            JSONObject item = new JSONObject().put("NotificationId", n[0]).put("Title", n[1]).put("Description", n[2]);
            if (n[3] != null) item.put("Code", n[3]);
            data.put(item);
        }
        return new JSONObject().put("Status", true).put("Message", "").put("Data", data).toString();
    }
}
