/*
 * Stand-in for the app's backend (the real servers cannot be had here): one local HTTP server that
 * answers the app's API paths, keeps sessions, payments and bookings in memory, and plays the
 * bank's 3-D Secure page. The bank stand-in declines every payment; only test code may set
 * approveNextPayments to make it approve.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class BackendServer {

    /** Test-only switch: while true the bank stand-in approves payments. No main code sets it. */
    public static volatile boolean approveNextPayments = false;

    /** One search and everything done with its result: offers, selection, passengers, payments. */
    static final class Session {
        long id;
        String token;
        String cabin;
        int adt, chd, inf, std, src;
        boolean domestic, roundTrip;
        final Map<String, SearchApi.Offer> offers = new ConcurrentHashMap<>();
        /** Set by GetDetails. */
        volatile List<SearchApi.Offer> selection;
        volatile JSONArray bookings;
        volatile String allocateId;
        volatile double serviceFee, base, taxes, discount, extraFee;
        /** Set by UseRedeemCode. */
        volatile String redeemCode;
        volatile double redeemAmount, redeemExtra;
        /** Set by CheckOut. */
        volatile JSONObject contact;
        volatile Payment lastPayment;

        int seated() { return adt + chd + std + src; }

        double total() { return Tables.round2(serviceFee + base + taxes - Math.min(discount, serviceFee) + extraFee); }
    }

    static final class Payment {
        String id, optionId, bank, message = "";
        long sessionId;
        double amount;
        /** PENDING, PAID, DECLINED or CANCELLED. */
        volatile String state = "PENDING";
        /** Set once the paid booking is made, so a repeated FinalizeShopping gives the same PNRs. */
        volatile List<String> pnrs;
    }

    /** A paid booking, stored under each of its PNRs. */
    static final class Sale {
        final List<String> pnrs = new ArrayList<>();
        final List<List<SearchApi.Offer>> groups = new ArrayList<>();
        JSONArray passengers;
        final List<List<String>> tickets = new ArrayList<>();
        String cabin;
        double total;
    }

    final Map<String, Session> sessionsByToken = new ConcurrentHashMap<>();
    final Map<Long, Session> sessionsById = new ConcurrentHashMap<>();
    final Map<String, Payment> payments = new ConcurrentHashMap<>();
    final Map<String, Sale> sales = new ConcurrentHashMap<>();
    private final AtomicLong nextSessionId = new AtomicLong(100000);
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Points the app at this server through the three system properties it reads. */
    public void pointAppHere() {
        System.setProperty("api.root", baseUrl() + "/api/");
        System.setProperty("cheapflights.url", baseUrl() + "/api/cheapestflights");
        System.setProperty("bookingdisplay.url", baseUrl() + "/api/bookingdisplay?pnr=");
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------------------------------------

    Session newSession() {
        Session s = new Session();
        s.id = nextSessionId.incrementAndGet();
        s.token = UUID.randomUUID().toString().replace("-", "");
        sessionsById.put(s.id, s);
        sessionsByToken.put(s.token, s);
        return s;
    }

    /** The session named by SessionToken, or else by SessionId. */
    Session session(JSONObject req) {
        Session s = sessionsByToken.get(req.optString("SessionToken", ""));
        return s != null ? s : sessionsById.get(req.optLong("SessionId", -1));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JSONObject req;
            try {
                req = body(ex, query);
            } catch (Exception e) {
                req = new JSONObject();
            }
            if (path.equals("/bank/3dsecure")) {
                threeDSecure(ex, query.get("paymentId"));
                return;
            }
            if (path.startsWith("/dev.travelsite/")) {
                boolean ok = "true".equals(query.get("Approved"));
                send(ex, "text/html", "<html><body><p>" + (ok ? "Ödeme onaylandı." : "Ödeme onaylanmadı.") + "</p></body></html>");
                return;
            }
            String reply;
            try {
                reply = route(path, req, query);
            } catch (Exception e) {
                reply = "{\"Error\":true,\"ErrorMessage\":" + JSONObject.quote("Sunucu hatası: " + e) + "}";
            }
            send(ex, path.equals("/api/common/checkcreditcard") ? "text/plain" : "application/json", reply);
        } finally {
            ex.close();
        }
    }

    private String route(String path, JSONObject req, Map<String, String> query) throws Exception {
        switch (path) {
            case "/api/common/getcityandairport": return SearchApi.cityAndAirport(req);
            case "/api/search/search": return SearchApi.search(this, req);
            case "/api/getdetails/getdetails": return SearchApi.details(this, req);
            case "/api/redeem/useredeemcode": return SearchApi.redeem(this, req);
            case "/api/cheapestflights": return SearchApi.cheapest(req);
            case "/api/checkout/checkout": return BookingApi.checkOut(this, req);
            case "/api/common/checkcreditcard": return BookingApi.checkCard(req.optString("kartNo", ""));
            case "/api/payment/paymentrequest": return BookingApi.paymentRequest(this, req);
            case "/api/payment/paymentresult": return BookingApi.paymentResult(this, req);
            case "/api/payment/finalizeshopping": return BookingApi.finalizeShopping(this, req);
            case "/api/bookingdisplay": return BookingApi.bookingDisplay(this, query.getOrDefault("pnr", req.optString("pnr", "")));
            case "/api/notification/getnotificationlist": return BookingApi.notifications();
            default:
                return new JSONObject().put("Error", true).put("ErrorMessage", "Bilinmeyen istek: " + path).toString();
        }
    }

    /** The bank's 3-D Secure page: decides the payment and redirects to the shop's result address. */
    private void threeDSecure(HttpExchange ex, String paymentId) throws IOException {
        Payment p = paymentId == null ? null : payments.get(paymentId);
        String result;
        if (p == null) {
            result = "Ok=true&Approved=false&ErrorMessage=" + enc("İşlem bulunamadı.");
        } else {
            // Unlike a card issuer's check, this one looks at neither the card nor the amount: the
            // first request settles a pending payment from approveNextPayments alone, and a
            // payment that is already settled keeps its state, so each later visit redirects with
            // the same result.
            synchronized (p) {
                if ("PENDING".equals(p.state)) {
                    if (approveNextPayments) {
                        p.state = "PAID";
                    } else {
                        p.state = "DECLINED";
                        p.message = "İşleminiz bankanız tarafından onaylanmadı.";
                    }
                }
            }
            result = "PAID".equals(p.state) ? "Ok=true&Approved=true"
                    : "Ok=true&Approved=false&ErrorMessage=" + enc(p.message.isEmpty() ? "İşlem iptal edildi." : p.message);
        }
        ex.getResponseHeaders().set("Location", baseUrl() + "/dev.travelsite/result?PaymentId=" + enc(String.valueOf(paymentId)) + "&" + result);
        ex.sendResponseHeaders(302, -1);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The body as a JSON object whatever the Content-Type; query parameters fill keys it lacks. */
    private static JSONObject body(HttpExchange ex, Map<String, String> query) throws Exception {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        JSONObject o = new JSONObject();
        if (text.startsWith("{")) {
            try {
                o = new JSONObject(text);
            } catch (Exception ignored) {
                // not JSON: treated as empty
            }
        }
        for (Map.Entry<String, String> e : query.entrySet()) if (!o.has(e.getKey())) o.put(e.getKey(), e.getValue());
        return o;
    }

    private static void send(HttpExchange ex, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
