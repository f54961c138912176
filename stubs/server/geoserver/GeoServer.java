// Stand-in for the geocoding / elevation web service (JSON shape of Google's geocoding and
// elevation APIs) used by the app's tests and runs. All answers come from places.csv
// ("name;lat;lng;elevation"). Start from the repository root:
//   java stubs/server/geoserver/GeoServer.java [port, default 8089] [table, default stubs/server/geoserver/places.csv]
package geoserver;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class GeoServer {
    record Place(String name, double lat, double lng, double elevation) {}

    static final String ZERO = "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";

    public static HttpServer start(int port, Path table) throws IOException {
        List<Place> places = load(table);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> handle(ex, places));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path table = args.length > 1 ? Path.of(args[1]) : Path.of("stubs", "server", "geoserver", "places.csv");
        HttpServer server = start(port, table);
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static List<Place> load(Path table) throws IOException {
        List<Place> places = new ArrayList<>();
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.trim().toLowerCase(Locale.ROOT).startsWith("name;")) continue;
            String[] f = line.split(";", -1);
            if (f.length != 4) throw new IOException("bad line in " + table + ": " + line);
            try {
                places.add(new Place(f[0].trim(), Double.parseDouble(f[1].trim()),
                        Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim())));
            } catch (NumberFormatException e) {
                throw new IOException("bad number in " + table + ": " + line);
            }
        }
        return places;
    }

    static void handle(HttpExchange ex, List<Place> places) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Only address, latlng and locations are read; no API key is required, unlike Google's
        // services.
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body;
        if (path.endsWith("/geocode/json")) {
            String address = q.getOrDefault("address", "").trim().toLowerCase(Locale.ROOT);
            List<Place> found = new ArrayList<>();
            if (!address.isEmpty()) {
                // Returns every row whose name contains the text, case-insensitively, in table
                // order; Google's geocoder interprets the address instead.
                for (Place p : places) if (p.name().toLowerCase(Locale.ROOT).contains(address)) found.add(p);
            } else {
                // Gives only the single nearest row, however far away; Google's reverse geocoding
                // can return several results.
                Place near = nearest(places, q.get("latlng"));
                if (near != null) found.add(near);
            }
            List<String> results = new ArrayList<>();
            for (Place p : found) results.add("{\"formatted_address\":\"" + escape(p.name())
                    + "\",\"geometry\":{\"location\":" + latLng(p) + "}}");
            body = answer(results);
        } else if (path.endsWith("/elevation/json")) {
            // Gives the nearest row's stored elevation and coordinates, not the elevation at the
            // requested point as Google does. Pipe-joined locations, which Google accepts, fail to
            // parse here and give ZERO_RESULTS.
            Place near = nearest(places, q.get("locations"));
            body = near == null ? ZERO : answer(List.of(
                    "{\"elevation\":" + near.elevation() + ",\"location\":" + latLng(near) + "}"));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(b); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            try {
                q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) { /* bad %-escape: treat the parameter as missing */ }
        }
        return q;
    }

    /** The place nearest to "LAT,LNG" (great-circle distance), or null if unparsable or table empty. */
    static Place nearest(List<Place> places, String latLng) {
        if (latLng == null) return null;
        String[] f = latLng.split(",");
        if (f.length != 2) return null;
        try {
            double lat = Double.parseDouble(f[0].trim()), lng = Double.parseDouble(f[1].trim());
            Place best = null;
            double bestDist = Double.MAX_VALUE;
            for (Place p : places) {
                double d = distance(lat, lng, p.lat(), p.lng());
                if (d < bestDist) { bestDist = d; best = p; }
            }
            return best;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Central angle between two points (haversine), in radians. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static String answer(List<String> results) {
        return results.isEmpty() ? ZERO : "{\"status\":\"OK\",\"results\":[" + String.join(",", results) + "]}";
    }

    static String latLng(Place p) {
        return "{\"lat\":" + p.lat() + ",\"lng\":" + p.lng() + "}";
    }

    static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
