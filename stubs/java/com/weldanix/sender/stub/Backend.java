// Stand-in for the delivery backend (a small working replacement, in memory): REST under
// /api/v1/, Socket.IO at /socket.io/, and /control/ for the courier's side, on 127.0.0.1.
// Run alone: java -Dstub.port=8080 com.weldanix.sender.stub.Backend
package com.weldanix.sender.stub;

import com.google.gson.*;
import com.weldanix.sender.stub.Deliveries.*;
import io.socket.engineio.server.*;
import io.socket.socketio.server.*;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.servlet.http.*;
import org.eclipse.jetty.server.*;
import org.eclipse.jetty.servlet.*;
import org.eclipse.jetty.websocket.servlet.*;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    /** An answer other than 200, sent as ApiErrorBody {statusCode, code, message}. */
    static final class Fail extends RuntimeException {
        final int status; final String code; final Object msg;
        Fail(int status, String code, Object msg) { super(code + ": " + msg); this.status = status; this.code = code; this.msg = msg; }
    }

    // Settings: tests change the fields, the command line sets them with -Dstub.NAME=value.
    public String otpChannel = prop("stub.otpChannel", "sms"); // sms | telegram | telegram_link
    public String telegramUrl = prop("stub.telegramUrl", "https://t.me/sender_stub_bot?start=login");
    public int accessTtlSec = Integer.parseInt(prop("stub.accessTtlSec", "900"));
    public boolean ordersEnabled = Boolean.parseBoolean(prop("stub.ordersEnabled", "true"));
    public String supportPhone = prop("stub.supportPhone", "+251911000000");
    public long maxCodCents = Long.parseLong(prop("stub.maxCodCents", "500000"));
    /** 0: refresh works; otherwise every refresh answers this status (401/403 end the session, 500 keeps it). */
    public int refreshStatus = Integer.parseInt(prop("stub.refreshStatus", "0"));
    public int orderTtlSec = Integer.parseInt(prop("stub.orderTtlSec", "300"));
    public int otpTtlSec = 300;

    static final class User { String id, phone, firstName = "", lastName = ""; double[] location; }
    static final class Tok { String userId, refresh; long accessExp; }
    static final class Otp { String code; long exp; }

    static final Pattern CONTROL = Pattern.compile("/control/orders/([^/]+)/([a-z]+)");
    static final Pattern ORDER = Pattern.compile("(GET|POST) sender/orders/([^/]+)(?:/(cancel|rate))?");
    static final Pattern PHONE = Pattern.compile("(?:\\+?251|0)?(9\\d{8})");

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Deliveries d = new Deliveries();
    private final Map<String, User> users = new HashMap<>(), byPhone = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, Tok> access = new HashMap<>(), refresh = new HashMap<>();
    // One thread runs the engine's pings and every emit of this stub, so socket writes never overlap.
    private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-io"); t.setDaemon(true); return t;
    });
    private Server server;
    private EngineIoServer eio;
    private SocketIoServer sio;

    static String prop(String k, String def) { return System.getProperty(k, def); }

    public static void main(String[] args) throws Exception {
        Backend b = start(Integer.parseInt(prop("stub.port", "8080")));
        System.out.println("[stub] delivery backend listening on http://127.0.0.1:" + b.port() + "/api/v1/ (Socket.IO on /socket.io/)");
        b.server.join();
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static Backend start(int port) {
        Backend b = new Backend();
        try {
            EngineIoServerOptions opts = EngineIoServerOptions.newFromDefault();
            opts.setScheduledExecutorService(b.io);
            b.eio = new EngineIoServer(opts);
            b.sio = new SocketIoServer(b.eio);
            b.sio.namespace("/").on("connection", a -> b.onSocket((SocketIoSocket) a[0]));
            b.server = new Server();
            ServerConnector c = new ServerConnector(b.server);
            c.setHost("127.0.0.1"); c.setPort(port);
            b.server.addConnector(c);
            ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            ctx.addServlet(new ServletHolder(b.new Rest()), "/*");
            ctx.addServlet(new ServletHolder(b.new Sockets()), "/socket.io/*");
            b.server.setHandler(ctx);
            b.server.start();
        } catch (Exception e) {
            b.stop();
            throw new IllegalStateException("stub backend did not start", e);
        }
        b.io.scheduleWithFixedDelay(() -> { synchronized (b) { b.d.expireDue().forEach(b::changed); } }, 2, 2, TimeUnit.SECONDS);
        return b;
    }

    public int port() { return ((ServerConnector) server.getConnectors()[0]).getLocalPort(); }

    public void stop() {
        try { if (server != null) server.stop(); } catch (Exception ignored) { }
        if (eio != null) eio.shutdown();
        io.shutdownNow();
    }

    // --- for tests ---
    /** The last one-time code sent to the phone (any accepted spelling), or null. */
    public synchronized String lastCode(String phone) { return sentCodes.get(normPhone(phone)); }
    /** Every access token issued so far expires now; refresh tokens stay good. */
    public synchronized void expireAccessTokens() { access.values().forEach(t -> t.accessExp = 0); }
    /** The last {lat, lng} that the user's app sent over the socket, or null. */
    public synchronized double[] lastLocation(String userId) { User u = users.get(userId); return u == null ? null : u.location; }
    /** The courier's move: accept, arrive, pickup, deliver or expire; returns the order's JSON. */
    public synchronized String courier(String orderId, String action) { return gson.toJson(move(orderId, action)); }

    // --- HTTP ---
    private final class Rest extends HttpServlet {
        @Override protected void service(HttpServletRequest q, HttpServletResponse r) throws IOException {
            int status = 200;
            Object out;
            try {
                JsonObject body = new JsonObject();
                if (!q.getMethod().equals("GET")) {
                    JsonElement e = JsonParser.parseReader(q.getReader());
                    if (e.isJsonObject()) body = e.getAsJsonObject();
                }
                synchronized (Backend.this) { out = route(q, body); }
            } catch (Fail f) {
                status = f.status; out = error(f.status, f.code, f.msg);
            } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
                status = 400; out = error(400, "BAD_REQUEST", "Malformed request: " + e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500; out = error(500, "INTERNAL", String.valueOf(e));
            }
            r.setStatus(status);
            r.setContentType("application/json; charset=utf-8");
            r.getWriter().write(gson.toJson(out));
        }
    }

    /** Engine.IO: websocket upgrades through JettyWebSocketHandler, polling through handleRequest. */
    private final class Sockets extends WebSocketServlet {
        @Override public void configure(WebSocketServletFactory f) { f.setCreator((q, r) -> new JettyWebSocketHandler(eio)); }
        @Override protected void doGet(HttpServletRequest q, HttpServletResponse r) throws IOException { eio.handleRequest(q, r); }
        @Override protected void doPost(HttpServletRequest q, HttpServletResponse r) throws IOException { eio.handleRequest(q, r); }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> error(int status, String code, Object msg) { return obj("statusCode", status, "code", code, "message", msg); }

    static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }

    static Double num(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsDouble();
    }

    static Double param(HttpServletRequest q, String k, boolean required) {
        String v = q.getParameter(k);
        if (v == null || v.isBlank()) {
            if (required) throw new Fail(400, "VALIDATION_ERROR", List.of(k + " is required"));
            return null;
        }
        return Double.parseDouble(v);
    }

    /** +2519XXXXXXXX for any accepted spelling (spaces and hyphens ignored), else null. */
    static String normPhone(String raw) {
        Matcher m = PHONE.matcher(raw == null ? "" : raw.replaceAll("[\\s-]", ""));
        return m.matches() ? "+251" + m.group(1) : null;
    }

    private Object route(HttpServletRequest q, JsonObject b) {
        d.expireDue().forEach(this::changed);
        String m = q.getMethod(), path = q.getRequestURI();
        Matcher c = CONTROL.matcher(path);
        if (m.equals("POST") && c.matches()) return move(c.group(1), c.group(2));
        Fail notFound = new Fail(404, "NOT_FOUND", "No route " + m + " " + path);
        if (!path.startsWith("/api/v1/")) throw notFound;
        String r = m + " " + path.substring(8);
        switch (r) {
            case "POST auth/otp/request": return otpRequest(b);
            case "POST auth/otp/verify": return verify(b);
            case "POST auth/refresh": return refresh(b);
            default:
        }
        User u = user(q);
        switch (r) {
            case "GET sender/me": return me(u);
            case "PUT sender/profile": {
                String first = str(b, "firstName"), last = str(b, "lastName");
                if (first == null || first.isEmpty()) throw new Fail(400, "VALIDATION_ERROR", List.of("firstName should not be empty"));
                u.firstName = first; u.lastName = last == null ? "" : last;
                return me(u);
            }
            case "GET sender/places/search": {
                List<Object> items = new ArrayList<>();
                for (Place p : d.search(q.getParameter("q"), param(q, "lat", false), param(q, "lng", false)))
                    items.add(obj("name", p.name, "detail", p.detail, "lat", p.lat, "lng", p.lng, "source", "stub"));
                return obj("items", items);
            }
            case "GET sender/places/reverse": {
                Place p = d.reverse(param(q, "lat", true), param(q, "lng", true));
                return obj("place", p == null ? null : obj("name", p.name, "detail", p.detail));
            }
            case "GET sender/quote": {
                String size = size(q.getParameter("size"));
                return d.quote(param(q, "pickupLat", true), param(q, "pickupLng", true),
                    param(q, "dropoffLat", true), param(q, "dropoffLng", true), size, ordersEnabled);
            }
            case "POST sender/orders": return place(u, b);
            case "GET sender/orders": {
                List<Order> mine = new ArrayList<>();
                for (Order o : d.orders.values()) if (o.userId.equals(u.id)) mine.add(0, o);
                return obj("items", mine);
            }
            default:
        }
        Matcher o = ORDER.matcher(r);
        if (!o.matches() || o.group(1).equals("GET") != (o.group(3) == null)) throw notFound;
        Order x = d.orders.get(o.group(2));
        if (x == null || !x.userId.equals(u.id)) throw new Fail(404, "ORDER_NOT_FOUND", "Order not found");
        if (o.group(3) == null) return x;
        if (o.group(3).equals("cancel")) {
            String reason = str(b, "reason");
            d.cancel(x, reason == null || reason.isEmpty() ? "Cancelled by sender" : reason);
            changed(x);
        } else {
            d.rate(x, b.has("rating") && !b.get("rating").isJsonNull() ? b.get("rating").getAsInt() : null);
            changed(x, "Thanks for your rating", "You rated " + x.courier.firstName + " " + x.courierRating + " of 5");
        }
        return x;
    }

    static String size(String s) {
        if (!Deliveries.SIZES.contains(s)) throw new Fail(400, "VALIDATION_ERROR", List.of("size must be one of SMALL, MEDIUM, LARGE"));
        return s;
    }

    // --- auth ---
    private Object otpRequest(JsonObject b) {
        String phone = normPhone(str(b, "phone"));
        if (phone == null) throw new Fail(400, "PHONE_INVALID", "Enter a valid mobile number, like 0911 234567");
        Otp o = new Otp();
        o.code = Deliveries.digits(6);
        o.exp = System.currentTimeMillis() + otpTtlSec * 1000L;
        otps.put(phone, o);
        sentCodes.put(phone, o.code);
        boolean tg = otpChannel.startsWith("telegram");
        System.out.println("[stub " + (tg ? "telegram" : "sms") + "] " + phone + " code " + o.code);
        return obj("phone", phone, "expiresInSec", otpTtlSec, "channel", otpChannel, "telegramUrl", tg ? telegramUrl : null);
    }

    private Object verify(JsonObject b) {
        String phone = normPhone(str(b, "phone"));
        Otp o = phone == null ? null : otps.get(phone);
        if (o == null || System.currentTimeMillis() > o.exp)
            throw new Fail(400, "OTP_EXPIRED", "This code has expired or was used. Ask for a new one.");
        if (!o.code.equals(str(b, "code"))) throw new Fail(400, "OTP_INVALID", "Wrong code. Check it and try again.");
        otps.remove(phone);
        User u = byPhone.get(phone);
        boolean fresh = u == null;
        if (fresh) {
            u = new User(); u.id = Deliveries.id("usr"); u.phone = phone;
            users.put(u.id, u); byPhone.put(phone, u);
        }
        return tokens(u, fresh);
    }

    private Object refresh(JsonObject b) {
        if (refreshStatus != 0) throw new Fail(refreshStatus, refreshStatus >= 500 ? "SERVER_ERROR" : "REFRESH_REFUSED", "Refresh refused");
        Tok t = refresh.remove(String.valueOf(str(b, "refreshToken")));
        if (t == null) throw new Fail(401, "REFRESH_INVALID", "Your session has ended. Log in again.");
        access.values().remove(t);
        return tokens(users.get(t.userId), false);
    }

    private Object tokens(User u, boolean fresh) {
        Tok t = new Tok();
        t.userId = u.id; t.refresh = Deliveries.token(); t.accessExp = System.currentTimeMillis() + accessTtlSec * 1000L;
        String a = Deliveries.token();
        access.put(a, t); refresh.put(t.refresh, t);
        return obj("accessToken", a, "refreshToken", t.refresh, "expiresInSec", accessTtlSec,
            "user", obj("id", u.id, "role", "SENDER"), "isNewUser", fresh);
    }

    /** The user of a valid, unexpired access token, or null. */
    private User userFor(String token) {
        Tok t = token == null ? null : access.get(token);
        return t == null || System.currentTimeMillis() >= t.accessExp ? null : users.get(t.userId);
    }

    private User user(HttpServletRequest q) {
        String h = q.getHeader("Authorization");
        User u = userFor(h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null);
        if (u == null) throw new Fail(401, "UNAUTHORIZED", "Missing, unknown or expired access token");
        return u;
    }

    private Object me(User u) {
        return obj("id", u.id, "phone", u.phone, "firstName", u.firstName, "lastName", u.lastName,
            "ordersEnabled", ordersEnabled, "supportPhone", supportPhone, "maxCodCents", maxCodCents);
    }

    // --- orders ---
    private Object place(User u, JsonObject b) {
        if (!ordersEnabled) throw new Fail(400, "ORDERS_PAUSED", "Ordering is paused for now. Please try again later.");
        List<String> bad = new ArrayList<>();
        String size = str(b, "size"), payer = str(b, "farePayer"), item = str(b, "itemDescription");
        if (!Deliveries.SIZES.contains(size)) bad.add("size must be one of SMALL, MEDIUM, LARGE");
        if (item == null || item.length() < 2) bad.add("itemDescription must be at least 2 characters");
        Stop from = stop(b, "sender", "pickup", bad), to = stop(b, "recipient", "dropoff", bad);
        if (!"SENDER".equals(payer) && !"RECIPIENT".equals(payer)) bad.add("farePayer must be SENDER or RECIPIENT");
        Double cod = num(b, "codAmountCents");
        long codCents = cod == null ? 0 : Math.round(cod);
        if (codCents < 0) bad.add("codAmountCents must not be negative");
        if (!bad.isEmpty()) throw new Fail(400, "VALIDATION_ERROR", bad);
        VClass c = d.vclass(str(b, "vehicleClassId"));
        if (c == null) throw new Fail(400, "VEHICLE_CLASS_INVALID", "Choose a vehicle class");
        if (!Deliveries.fits(c, size)) throw new Fail(400, "SIZE_TOO_LARGE", c.name + " cannot carry a " + size.toLowerCase() + " parcel");
        if (codCents > maxCodCents)
            throw new Fail(400, "COD_TOO_HIGH", "Cash on delivery is limited to " + String.format("%,d", maxCodCents / 100) + " ETB");
        Order o = d.place(u.id, c, size, from, to, orderTtlSec);
        o.fragile = b.has("fragile") && !b.get("fragile").isJsonNull() && b.get("fragile").getAsBoolean();
        o.itemDescription = item; o.farePayer = payer;
        o.codAmountCents = codCents; o.codStatus = codCents > 0 ? "PENDING" : "NONE";
        changed(o);
        return obj("order", o, "offeredTo", d.nearby(c.id, from.lat, from.lng).size());
    }

    private static Stop stop(JsonObject b, String who, String where, List<String> bad) {
        Stop s = new Stop();
        s.name = str(b, who + "Name"); s.phone = normPhone(str(b, who + "Phone"));
        s.address = str(b, where + "Address"); s.note = str(b, where + "Note");
        if (s.note != null && s.note.isEmpty()) s.note = null;
        Double lat = num(b, where + "Lat"), lng = num(b, where + "Lng");
        if (s.name == null || s.name.isEmpty()) bad.add(who + "Name should not be empty");
        if (s.phone == null) bad.add(who + "Phone must be a valid Ethiopian mobile number");
        if (s.address == null || s.address.isEmpty()) bad.add(where + "Address should not be empty");
        if (lat == null || lng == null) bad.add(where + "Lat and " + where + "Lng are required");
        else { s.lat = lat; s.lng = lng; }
        return s;
    }

    private Order move(String id, String action) {
        d.expireDue().forEach(this::changed);
        Order o = d.orders.get(id);
        if (o == null) throw new Fail(404, "ORDER_NOT_FOUND", "Order not found");
        d.courierMove(o, action);
        changed(o);
        return o;
    }

    // --- realtime ---
    private void changed(Order o) {
        String who = o.courier == null ? "" : o.courier.firstName;
        String[] n = switch (o.status) {
            case "REQUESTED" -> new String[] {"Order placed", "Looking for a courier for " + o.itemDescription};
            case "ACCEPTED" -> new String[] {"Courier found", who + " is on the way to the pickup"};
            case "ARRIVED" -> new String[] {"Courier at pickup", who + " has arrived at the pickup"};
            case "PICKED_UP" -> new String[] {"Parcel picked up", "Handover code " + o.handoverCode};
            case "DELIVERED" -> new String[] {"Parcel delivered", "Your parcel reached " + o.recipient.name};
            case "CANCELLED" -> new String[] {"Order cancelled", o.cancelReason};
            default -> new String[] {"No courier found", "Nobody took order " + o.code + " in time"};
        };
        changed(o, n[0], n[1]);
    }

    // JSONException is checked in Android's org.json, which the tests run with.
    private static JSONObject json(String s) {
        try { return new JSONObject(s); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private void changed(Order o, String title, String body) {
        JSONObject order = json(gson.toJson(o));
        JSONObject note = json(gson.toJson(Map.of("title", title, "body", body, "orderId", o.id, "status", o.status)));
        io.execute(() -> {
            SocketIoNamespace ns = sio.namespace("/");
            ns.broadcast("user:" + o.userId, "order:updated", order);
            ns.broadcast("user:" + o.userId, "notification", note);
        });
    }

    private void onSocket(SocketIoSocket s) {
        Object data = s.getConnectData();
        String token = data instanceof JSONObject ? ((JSONObject) data).optString("token", null) : null;
        User u;
        synchronized (this) { u = userFor(token); }
        if (u == null) {
            io.execute(() -> {
                s.send("auth:error", json("{\"message\":\"Missing, unknown or expired token\"}"));
                s.disconnect(false);
            });
            return;
        }
        io.execute(() -> s.joinRoom("user:" + u.id)); // on the emit thread, which reads the rooms
        s.on("location", a -> {
            if (a.length > 0 && a[0] instanceof JSONObject j && j.has("lat") && j.has("lng"))
                synchronized (this) { u.location = new double[] {j.optDouble("lat"), j.optDouble("lng")}; }
        });
    }
}
