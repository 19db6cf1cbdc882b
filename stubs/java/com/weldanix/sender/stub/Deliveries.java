// Stand-in for the delivery backend (a small working replacement, in memory): places, prices,
// couriers and the life of an order. Backend serves it over HTTP and Socket.IO.
package com.weldanix.sender.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class Deliveries {
    static final double ROAD_FACTOR = 1.35, SPEED_KMH = 22, NEARBY_KM = 4;
    static final List<String> SIZES = List.of("SMALL", "MEDIUM", "LARGE");
    static final DateTimeFormatter ISO =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final SecureRandom RND = new SecureRandom();

    static final class Place { String name, detail; double lat, lng; }
    static final class VClass { String id, code, name, description, maxSize; long base, perKm, perMin; Map<String, Long> surcharge; }
    static final class Courier { String id, classId, firstName, phone, vehicle, plateNumber; Double rating, lat, lng; transient boolean busy; }
    static final class Ref { String id, code, name; }
    static final class Stop { String name, phone, address, note; double lat, lng; }
    static final class Trip { long distanceMeters, durationSec; List<double[]> points = new ArrayList<>(); boolean approx = true; }

    static final class Order {
        String id, code, status; Ref vehicleClass; String size; boolean fragile; String itemDescription;
        Stop sender, recipient; long fareCents; String farePayer; long codAmountCents; String codStatus, priceBand;
        long distanceMeters, durationSec; String trackingToken, handoverCode, proofMethod; Integer courierRating;
        String cancelReason, expiresAt; Courier courier; String requestedAt, acceptedAt, pickedUpAt, deliveredAt;
        transient String userId; transient long expiresMillis;
    }

    final List<Place> places = load("places", new TypeToken<List<Place>>() {});
    final List<VClass> classes = load("vehicle_classes", new TypeToken<List<VClass>>() {});
    final List<Courier> couriers = load("couriers", new TypeToken<List<Courier>>() {});
    final Map<String, Order> orders = new LinkedHashMap<>();

    private static <T> T load(String name, TypeToken<T> type) {
        try (var in = Deliveries.class.getResourceAsStream("/stub/" + name + ".json")) {
            return new Gson().fromJson(new InputStreamReader(Objects.requireNonNull(in, name), StandardCharsets.UTF_8), type);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
    }

    static String now() { return ISO.format(Instant.now()); }
    static String id(String prefix) { return prefix + "_" + Long.toString(RND.nextLong() & Long.MAX_VALUE, 36); }
    static String token() { return new java.math.BigInteger(120, RND).toString(36); }
    static String digits(int n) { StringBuilder b = new StringBuilder(); while (b.length() < n) b.append(RND.nextInt(10)); return b.toString(); }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    // --- places ---
    List<Place> search(String q, Double lat, Double lng) {
        String s = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) return List.of();
        List<Place> hits = new ArrayList<>();
        for (Place p : places) if ((p.name + " " + p.detail).toLowerCase(Locale.ROOT).contains(s)) hits.add(p);
        hits.sort(Comparator.comparingDouble(p -> lat != null && lng != null ? km(lat, lng, p.lat, p.lng)
            : p.name.toLowerCase(Locale.ROOT).startsWith(s) ? 0 : 1));
        return hits.subList(0, Math.min(10, hits.size()));
    }

    Place reverse(double lat, double lng) {
        Place best = null;
        for (Place p : places) if (km(lat, lng, p.lat, p.lng) <= 1.5 && (best == null
            || km(lat, lng, p.lat, p.lng) < km(lat, lng, best.lat, best.lng))) best = p;
        return best;
    }

    // --- prices ---
    static Trip trip(double aLat, double aLng, double bLat, double bLng) {
        Trip t = new Trip();
        t.distanceMeters = Math.round(km(aLat, aLng, bLat, bLng) * ROAD_FACTOR * 1000);
        t.durationSec = Math.round(t.distanceMeters / (SPEED_KMH / 3.6));
        for (int i = 0; i <= 5; i++) t.points.add(new double[] {
            Math.round((aLat + (bLat - aLat) * i / 5) * 1e6) / 1e6, Math.round((aLng + (bLng - aLng) * i / 5) * 1e6) / 1e6 });
        return t;
    }

    VClass vclass(String id) {
        for (VClass c : classes) if (c.id.equals(id)) return c;
        return null;
    }

    static boolean fits(VClass c, String size) { return SIZES.indexOf(c.maxSize) >= SIZES.indexOf(size); }

    static Map<String, Long> breakdown(VClass c, Trip t, String size) {
        Map<String, Long> b = new LinkedHashMap<>();
        b.put("base", c.base);
        b.put("distance", Math.round(c.perKm * t.distanceMeters / 1000.0));
        b.put("time", Math.round(c.perMin * t.durationSec / 60.0));
        b.put("sizeSurcharge", c.surcharge.getOrDefault(size, 0L));
        return b;
    }

    /** Free couriers of the class within reach of the point, nearest first. */
    List<Courier> nearby(String classId, double lat, double lng) {
        List<Courier> list = new ArrayList<>();
        for (Courier c : couriers) if (!c.busy && c.classId.equals(classId) && km(lat, lng, c.lat, c.lng) <= NEARBY_KM) list.add(c);
        list.sort(Comparator.comparingDouble(c -> km(lat, lng, c.lat, c.lng)));
        return list;
    }

    Map<String, Object> quote(double pLat, double pLng, double dLat, double dLng, String size, boolean ordersEnabled) {
        Trip t = trip(pLat, pLng, dLat, dLng);
        List<Map<String, Object>> out = new ArrayList<>();
        for (VClass c : classes) {
            if (!fits(c, size)) continue;
            Map<String, Long> b = breakdown(c, t, size);
            List<Courier> near = nearby(c.id, pLat, pLng);
            Map<String, Object> q = new LinkedHashMap<>();
            q.put("id", c.id); q.put("code", c.code); q.put("name", c.name); q.put("description", c.description);
            q.put("maxSize", c.maxSize); q.put("fareCents", b.values().stream().mapToLong(Long::longValue).sum());
            q.put("breakdown", b); q.put("couriersNearby", near.size());
            q.put("etaMin", near.isEmpty() ? null : (int) Math.max(1, Math.ceil(
                km(pLat, pLng, near.get(0).lat, near.get(0).lng) * ROAD_FACTOR / SPEED_KMH * 60)));
            q.put("priceBand", null);
            out.add(q);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("size", size); r.put("ordersEnabled", ordersEnabled); r.put("priceBand", null);
        r.put("route", t); r.put("classes", out);
        return r;
    }

    // --- orders ---
    Order place(String userId, VClass c, String size, Stop from, Stop to, long ttlSec) {
        Order o = new Order();
        Trip t = trip(from.lat, from.lng, to.lat, to.lng);
        o.id = id("ord"); o.userId = userId; o.status = "REQUESTED"; o.size = size;
        StringBuilder code = new StringBuilder();
        while (code.length() < 6) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RND.nextInt(32)));
        o.code = code.toString();
        o.vehicleClass = new Ref(); o.vehicleClass.id = c.id; o.vehicleClass.code = c.code; o.vehicleClass.name = c.name;
        o.sender = from; o.recipient = to;
        o.fareCents = breakdown(c, t, size).values().stream().mapToLong(Long::longValue).sum();
        o.distanceMeters = t.distanceMeters; o.durationSec = t.durationSec;
        o.trackingToken = token();
        o.requestedAt = now(); o.expiresMillis = System.currentTimeMillis() + ttlSec * 1000;
        o.expiresAt = ISO.format(Instant.ofEpochMilli(o.expiresMillis));
        orders.put(o.id, o);
        return o;
    }

    private static void must(Order o, String action, String... from) {
        if (!Arrays.asList(from).contains(o.status))
            throw new Backend.Fail(409, "ORDER_STATE", "Cannot " + action + " an order that is " + o.status);
    }

    /** Frees the courier and keeps a copy of them on the order, so their later trips don't move it. */
    private void release(Order o) {
        if (o.courier == null) return;
        o.courier.busy = false;
        o.courier = new Gson().fromJson(new Gson().toJson(o.courier), Courier.class);
    }

    /** The courier's side: moves the order one step, as the courier app would. */
    void courierMove(Order o, String action) {
        switch (action) {
            case "accept" -> {
                must(o, action, "REQUESTED");
                List<Courier> near = nearby(o.vehicleClass.id, o.sender.lat, o.sender.lng);
                Courier c = near.isEmpty() ? couriers.stream().filter(x -> !x.busy && x.classId.equals(o.vehicleClass.id))
                    .findFirst().orElseThrow(() -> new Backend.Fail(409, "NO_COURIER", "No free courier of this class")) : near.get(0);
                c.busy = true; o.courier = c; o.status = "ACCEPTED"; o.acceptedAt = now(); o.expiresAt = null;
            }
            case "arrive" -> { must(o, action, "ACCEPTED"); moveCourier(o, o.sender); o.status = "ARRIVED"; }
            case "pickup" -> {
                must(o, action, "ACCEPTED", "ARRIVED"); moveCourier(o, o.sender);
                o.status = "PICKED_UP"; o.handoverCode = digits(4); o.pickedUpAt = now();
            }
            case "deliver" -> {
                must(o, action, "PICKED_UP"); moveCourier(o, o.recipient); release(o);
                o.status = "DELIVERED"; o.deliveredAt = now(); o.proofMethod = "CODE";
                if (o.codAmountCents > 0) o.codStatus = "COLLECTED";
            }
            case "expire" -> { must(o, action, "REQUESTED"); o.status = "EXPIRED"; }
            default -> throw new Backend.Fail(404, "NOT_FOUND", "Unknown courier action " + action);
        }
    }

    private static void moveCourier(Order o, Stop s) { o.courier.lat = s.lat; o.courier.lng = s.lng; }

    void cancel(Order o, String reason) {
        if (!List.of("REQUESTED", "ACCEPTED", "ARRIVED").contains(o.status))
            throw new Backend.Fail(409, "ORDER_NOT_CANCELLABLE", "This order can no longer be cancelled");
        release(o); o.status = "CANCELLED"; o.cancelReason = reason; o.expiresAt = null;
        if (o.codAmountCents > 0) o.codStatus = "CANCELLED";
    }

    void rate(Order o, Integer rating) {
        if (rating == null || rating < 1 || rating > 5) throw new Backend.Fail(400, "RATING_INVALID", "rating must be between 1 and 5");
        if (!"DELIVERED".equals(o.status)) throw new Backend.Fail(409, "ORDER_NOT_DELIVERED", "Only a delivered order can be rated");
        if (o.courierRating != null) throw new Backend.Fail(409, "ALREADY_RATED", "This order is already rated");
        o.courierRating = rating;
    }

    /** REQUESTED orders past their expiry, now EXPIRED. */
    List<Order> expireDue() {
        List<Order> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) if ("REQUESTED".equals(o.status) && now >= o.expiresMillis) { o.status = "EXPIRED"; out.add(o); }
        return out;
    }
}
