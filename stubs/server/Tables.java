/*
 * Stand-in for the app's backend (the real servers cannot be had here): the server's own small data
 * tables (airports, airlines, daily flight schedule, banks with BIN prefixes, redeem codes,
 * notifications) and the flight generator that turns the schedule into flights on any date.
 */
package server;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Tables {

    private Tables() {}

    /** code, airport name, city code, city name, country code, country name, time zone */
    static final String[][] AIRPORTS = {
        {"IST", "İstanbul", "IST", "İstanbul", "TR", "Türkiye", "Europe/Istanbul"},
        {"SAW", "Sabiha Gökçen", "IST", "İstanbul", "TR", "Türkiye", "Europe/Istanbul"},
        {"ESB", "Esenboğa", "ANK", "Ankara", "TR", "Türkiye", "Europe/Istanbul"},
        {"ADB", "Adnan Menderes", "IZM", "İzmir", "TR", "Türkiye", "Europe/Istanbul"},
        {"AYT", "Antalya", "AYT", "Antalya", "TR", "Türkiye", "Europe/Istanbul"},
        {"TZX", "Trabzon", "TZX", "Trabzon", "TR", "Türkiye", "Europe/Istanbul"},
        {"CDG", "Charles de Gaulle", "PAR", "Paris", "FR", "Fransa", "Europe/Paris"},
        {"LHR", "Heathrow", "LON", "Londra", "GB", "Birleşik Krallık", "Europe/London"},
        {"FRA", "Frankfurt", "FRA", "Frankfurt", "DE", "Almanya", "Europe/Berlin"},
    };

    /** code, name, ticket-number prefix, booking provider id */
    static final String[][] AIRLINES = {
        {"TK", "Türk Hava Yolları", "235", "1"},
        {"PC", "Pegasus", "624", "2"},
        {"XQ", "SunExpress", "564", "3"},
        {"AF", "Air France", "057", "4"},
        {"LH", "Lufthansa", "220", "5"},
        {"BA", "British Airways", "125", "6"},
    };

    /** Daily schedule: flight, from, to, local departure, minutes in the air, economy adult fare (TRY), weekdays (1 = Monday). */
    static final String[][] SCHEDULE = {
        {"TK2120", "IST", "ESB", "07:00", "70", "900", "1234567"},
        {"TK2130", "IST", "ESB", "13:00", "70", "980", "1234567"},
        {"TK2126", "IST", "ESB", "18:30", "70", "1050", "1234567"},
        {"TK2125", "ESB", "IST", "09:15", "70", "950", "1234567"},
        {"TK2131", "ESB", "IST", "20:10", "70", "1000", "1234567"},
        {"PC2662", "SAW", "ESB", "08:40", "65", "750", "1234567"},
        {"PC2663", "ESB", "SAW", "11:05", "65", "720", "1234567"},
        {"TK2310", "IST", "ADB", "07:45", "70", "880", "1234567"},
        {"TK2318", "IST", "ADB", "12:00", "70", "920", "1234567"},
        {"TK2324", "IST", "ADB", "20:30", "70", "860", "1234567"},
        {"TK2317", "ADB", "IST", "10:20", "70", "900", "1234567"},
        {"TK2323", "ADB", "IST", "19:40", "70", "940", "1234567"},
        {"PC2180", "SAW", "ADB", "13:15", "70", "690", "1234567"},
        {"PC2181", "ADB", "SAW", "16:00", "70", "710", "1234567"},
        {"TK2410", "IST", "AYT", "08:00", "80", "980", "1234567"},
        {"TK2419", "AYT", "IST", "19:00", "80", "990", "1234567"},
        {"TK2412", "IST", "AYT", "23:15", "80", "1150", "1234567"},
        {"TK2413", "AYT", "IST", "23:05", "80", "1160", "1234567"},
        {"PC2360", "SAW", "AYT", "10:30", "75", "760", "1357"},
        {"PC2361", "AYT", "SAW", "13:00", "75", "780", "1357"},
        {"XQ7080", "ESB", "AYT", "12:00", "70", "640", "123456"},
        {"XQ7081", "AYT", "ESB", "14:10", "70", "660", "123456"},
        {"TK2850", "IST", "TZX", "09:30", "105", "1100", "1234567"},
        {"TK2851", "TZX", "IST", "12:30", "110", "1120", "1234567"},
        {"PC2840", "SAW", "TZX", "06:50", "100", "800", "12345"},
        {"PC2841", "TZX", "SAW", "09:40", "100", "820", "12345"},
        {"TK1823", "IST", "CDG", "08:00", "245", "4200", "1234567"},
        {"TK1827", "IST", "CDG", "17:45", "245", "3900", "1234567"},
        {"TK1824", "CDG", "IST", "11:30", "220", "4100", "1234567"},
        {"AF1390", "IST", "CDG", "07:10", "240", "4000", "12457"},
        {"AF1391", "CDG", "IST", "18:40", "220", "3800", "12457"},
        {"TK1979", "IST", "LHR", "09:20", "265", "4800", "1234567"},
        {"TK1980", "LHR", "IST", "14:55", "235", "4700", "1234567"},
        {"BA677", "IST", "LHR", "18:05", "255", "5200", "1234567"},
        {"BA676", "LHR", "IST", "11:40", "235", "5100", "1234567"},
        {"TK1589", "IST", "FRA", "08:15", "190", "3700", "1234567"},
        {"TK1590", "FRA", "IST", "13:40", "180", "3650", "1234567"},
        {"LH1305", "IST", "FRA", "14:35", "190", "3500", "1234567"},
        {"LH1304", "FRA", "IST", "10:05", "180", "3600", "1234567"},
        {"PC1005", "SAW", "FRA", "06:55", "200", "2300", "1234567"},
        {"PC1006", "FRA", "SAW", "11:10", "185", "2250", "1234567"},
        {"XQ160", "ADB", "FRA", "06:00", "210", "2500", "246"},
        {"XQ161", "FRA", "ADB", "12:30", "200", "2450", "246"},
    };

    /** option prefix, bank name, card name, BIN prefixes, installment plans "count:bonus:interest%" */
    static final String[][] BANKS = {
        {"AKB", "Akbank", "Axess", "415565,552608", "2:0:2.0;3:1:3.0;6:0:5.5"},
        {"GAR", "Garanti", "Bonus", "540669,492130", "3:0:3.0;6:2:6.0"},
        {"YKB", "Yapı Kredi", "World", "450803,540061", "2:0:1.5;4:1:4.0"},
        {"ISB", "İş Bankası", "Maximum", "418342,510152", "3:0:2.5;9:0:9.0"},
    };

    /** code, kind (P = percent of the total, F = fixed TL), value, scope (TR / INT / ALL), allowed on promo fares, extra service fee */
    static final String[][] REDEEM_CODES = {
        {"YAZ10", "P", "10", "TR", "false", "0"},
        {"HOSGELDIN", "F", "50", "ALL", "true", "0"},
        {"YURTDISI", "F", "150", "INT", "true", "5"},
    };

    /** id, title, description, promo code (or null) */
    static final Object[][] NOTIFICATIONS = {
        {17, "Yaz indirimi", "İç hat uçuşlarında %10 indirim. Promosyonlu biletlerde geçerli değildir.", "YAZ10"},
        {18, "Hoş geldiniz", "İlk biletinizde 50 TL indirim.", "HOSGELDIN"},
        {19, "Yurt dışı fırsatı", "Yurt dışı uçuşlarında 150 TL indirim.", "YURTDISI"},
        {20, "Bakım duyurusu", "Sistemimiz her gece 03:00-03:30 arasında bakımdadır.", null},
    };

    /** Airports whose flights need each passenger's HES code. */
    static final List<String> HES_AIRPORTS = List.of("TZX");

    static final String CURRENCY = "TRY";

    // ---------------------------------------------------------------------------------------------
    // Look-ups

    static String[] airport(String code) {
        for (String[] a : AIRPORTS) if (a[0].equalsIgnoreCase(code)) return a;
        return null;
    }

    static String[] airline(String code) {
        for (String[] a : AIRLINES) if (a[0].equalsIgnoreCase(code)) return a;
        return new String[] {code, code, "000", "0"};
    }

    /** "IST-ALL" (or a bare city code) gives every airport of the city, an airport code gives itself. */
    static Set<String[]> resolve(String code, boolean city) {
        Set<String[]> out = new LinkedHashSet<>();
        if (code == null) return out;
        String c = code.trim().toUpperCase(Locale.ROOT);
        boolean all = city || c.endsWith("-ALL");
        if (all) c = c.replace("-ALL", "");
        String[] own = airport(c);
        if (own != null && !all) { out.add(own); return out; }
        for (String[] a : AIRPORTS) if (a[2].equals(c)) out.add(a);
        if (out.isEmpty() && own != null) out.add(own);
        return out;
    }

    /** Case- and accent-blind text for look-ups ("IST", "ist" and "İst" all give "ist"). */
    static String fold(String s) {
        String l = s.toLowerCase(new Locale("tr"));
        StringBuilder b = new StringBuilder();
        for (char ch : l.toCharArray()) {
            int i = "ışğüöçâî".indexOf(ch);
            b.append(i < 0 ? ch : "isguocai".charAt(i));
        }
        return b.toString();
    }

    static double round2(double v) { return Math.round(v * 100.0) / 100.0; }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    // ---------------------------------------------------------------------------------------------
    // Flight generator

    /** One scheduled flight on one date. */
    static final class Seg {
        String[] row, airline, from, to;
        ZonedDateTime dep, arr;
        double factor;
        int seats;

        boolean international() { return !from[4].equals(to[4]); }
    }

    /** A flight from one place to another: one segment, or two with a change of plane. */
    static final class Leg {
        final List<Seg> segs = new ArrayList<>();

        Seg first() { return segs.get(0); }
        Seg last() { return segs.get(segs.size() - 1); }
        int seats() { int s = 99; for (Seg g : segs) s = Math.min(s, g.seats); return s; }
        boolean international() { for (Seg g : segs) if (g.international()) return true; return false; }
        Duration elapsed() { return Duration.between(first().dep, last().arr); }

        boolean promo(String cabin) {
            double f = 0;
            for (Seg g : segs) f += g.factor;
            return "Economy".equals(cabin) && f / segs.size() < 0.9;
        }

        /** Adult base fare of the leg in the cabin. */
        double adultBase(String cabin) {
            double sum = 0;
            for (Seg g : segs) sum += Math.round(Double.parseDouble(g.row[5]) * g.factor * cabinFactor(cabin) / 10.0) * 10 - 0.10;
            return round2(sum);
        }

        /** Taxes of one seated passenger. */
        double seatTax() {
            double t = 0;
            for (Seg g : segs) t += g.international() ? 650.0 : 120.0;
            return t;
        }
    }

    /** Free baggage of a fare: none on promo fares, more on international and higher cabins. */
    static int baggageKg(String cabin, boolean promo, boolean international) {
        if (promo) return 0;
        if ("Business".equals(cabin)) return international ? 40 : 30;
        return (international ? 20 : 15) + ("Comfort".equals(cabin) ? 5 : 0);
    }

    static double cabinFactor(String cabin) {
        return "Business".equals(cabin) ? 2.4 : "Comfort".equals(cabin) ? 1.6 : 1.0;
    }

    static String classType(String cabin) {
        return "Business".equals(cabin) ? "Business" : "Comfort".equals(cabin) ? "Comfort" : "Ekonomi";
    }

    static String bookingClass(String cabin, boolean promo) {
        return "Business".equals(cabin) ? "C" : "Comfort".equals(cabin) ? "W" : promo ? "P" : "Y";
    }

    /** "Economy"/"Ekonomi" -> "Economy"; "Business", "Comfort" as they are. */
    static String cabin(String cls) {
        if (cls == null) return "Economy";
        String c = fold(cls);
        return c.startsWith("bus") ? "Business" : c.startsWith("com") ? "Comfort" : "Economy";
    }

    static Seg seg(String[] row, LocalDate date) {
        if (row[6].indexOf((char) ('0' + date.getDayOfWeek().getValue())) < 0) return null;
        Seg s = new Seg();
        s.row = row;
        s.airline = airline(row[0].substring(0, 2));
        s.from = airport(row[1]);
        s.to = airport(row[2]);
        s.dep = ZonedDateTime.of(date, LocalTime.parse(row[3]), ZoneId.of(s.from[6]));
        s.arr = s.dep.plusMinutes(Long.parseLong(row[4])).withZoneSameInstant(ZoneId.of(s.to[6]));
        int h = (row[0] + date).hashCode();
        s.factor = 0.80 + Math.floorMod(h, 60) / 100.0;
        if (!date.isAfter(LocalDate.now().plusDays(7))) s.factor += 0.15;
        s.seats = 2 + Math.floorMod(h * 31 + 7, 8);
        return s;
    }

    /** Flights on the date from any of the origin airports to any of the destination airports. */
    static List<Leg> legs(Set<String[]> from, Set<String[]> to, LocalDate date, boolean directOnly) {
        List<Leg> out = new ArrayList<>();
        for (String[] r1 : SCHEDULE) {
            if (!contains(from, r1[1])) continue;
            Seg s1 = seg(r1, date);
            if (s1 == null) continue;
            if (contains(to, r1[2])) {
                Leg l = new Leg();
                l.segs.add(s1);
                out.add(l);
                continue;
            }
            if (directOnly || s1.to[2].equals(s1.from[2])) continue;
            for (String[] r2 : SCHEDULE) {
                if (!r2[1].equals(r1[2]) || !contains(to, r2[2]) || !r2[0].startsWith(r1[0].substring(0, 2))) continue;
                Seg s2 = seg(r2, s1.arr.toLocalDate());
                if (s2 == null) continue;
                long wait = Duration.between(s1.arr, s2.dep).toMinutes();
                if (wait < 60 || wait > 480) continue;
                Leg l = new Leg();
                l.segs.add(s1);
                l.segs.add(s2);
                out.add(l);
            }
        }
        out.sort((a, b) -> a.first().dep.toInstant().compareTo(b.first().dep.toInstant()));
        return out;
    }

    static boolean contains(Set<String[]> set, String code) {
        for (String[] a : set) if (a[0].equals(code)) return true;
        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Dates sent by the app: "yyyy-MM-dd...", or the display form "d MMM ''yy, EEE" in Turkish or English.

    private static final String[] MONTHS_TR = {"oca", "sub", "mar", "nis", "may", "haz", "tem", "agu", "eyl", "eki", "kas", "ara"};
    private static final String[] MONTHS_EN = {"jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec"};

    static LocalDate date(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            if (s.length() >= 10 && s.charAt(4) == '-') return LocalDate.parse(s.substring(0, 10));
            String[] p = fold(s).replace(",", " ").replace("'", " ").replace(".", " ").trim().split("\\s+");
            int day = Integer.parseInt(p[0]);
            int year = Integer.parseInt(p[2]);
            if (year < 100) year += 2000;
            for (int m = 0; m < 12; m++) {
                String t = p[1].length() >= 3 ? p[1].substring(0, 3) : p[1];
                if (t.equals(MONTHS_TR[m]) || t.equals(MONTHS_EN[m])) return LocalDate.of(year, m + 1, day);
            }
        } catch (RuntimeException ignored) {
            // not a date
        }
        return null;
    }
}
