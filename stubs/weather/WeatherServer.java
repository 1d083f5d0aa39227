// Stand-in for the current-weather web service that WeatherUpdateService asks, for runs on this
// machine. It answers GET /data/2.5/weather?lat=..&lon=..[&units=metric|imperial] on loopback
// with the conditions of the place in the data file nearest the asked coordinates, in degrees
// Celsius (metric), Fahrenheit (imperial) or, by default, Kelvin. The file is read again for each
// request, so edits show at once. Run with the JDK alone:
//     java stubs/weather/WeatherServer.java PORT stubs/weather/places.csv
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path places = Paths.get(args[1]);
        // Binds to loopback only, with plain HTTP, and asks for no API key, whereas the real
        // service requires an appid and answers 401 without one.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            try {
                if (!exchange.getRequestMethod().equals("GET")) {
                    send(exchange, 405, "method not allowed");
                } else {
                    send(exchange, 200, answer(places, query(exchange.getRequestURI().getRawQuery())));
                }
            } catch (IllegalArgumentException e) {
                send(exchange, 400, e.getMessage());
            } catch (IOException e) {
                send(exchange, 500, "cannot read " + places);
            }
        });
        server.start();
        System.out.println("Weather server on http://127.0.0.1:" + port + "/data/2.5/weather, places from " + places);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String answer(Path places, Map<String, String> query) throws IOException {
        if (!query.containsKey("lat") || !query.containsKey("lon")) {
            throw new IllegalArgumentException("lat and lon are required");
        }
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        String units = query.getOrDefault("units", "standard");
        if (!units.equals("metric") && !units.equals("imperial") && !units.equals("standard")) {
            throw new IllegalArgumentException("unknown units " + units);
        }
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String line : Files.readAllLines(places)) {
            String[] place = line.split(",");
            if (line.startsWith("#") || place.length != 9) {
                continue;
            }
            double distance = distance(lat, lon, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        if (nearest == null) {
            throw new IllegalArgumentException("no place in " + places);
        }
        // The reply carries only these fields, far fewer than the real service sends, and the
        // place comes from the data file, not from a real lookup of the coordinates.
        return String.format(Locale.ROOT, "{\"coord\":{\"lat\":%s,\"lon\":%s},\"weather\":[{\"icon\":\"%s\"}],"
                        + "\"main\":{\"temp\":%.2f,\"temp_min\":%.2f,\"temp_max\":%.2f},"
                        + "\"sys\":{\"sunrise\":%d,\"sunset\":%d},\"name\":\"%s\",\"cod\":200}",
                nearest[1], nearest[2], nearest[6], temperature(nearest[3], units), temperature(nearest[4], units),
                temperature(nearest[5], units), today(nearest[7]), today(nearest[8]), nearest[0]);
    }

    /** The great-circle angle between two points, enough to rank places by distance. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double cos = Math.sin(p1) * Math.sin(p2) + Math.cos(p1) * Math.cos(p2) * Math.cos(Math.toRadians(lon2 - lon1));
        return Math.acos(Math.max(-1, Math.min(1, cos)));
    }

    private static double temperature(String celsius, String units) {
        double c = Double.parseDouble(celsius);
        return units.equals("metric") ? c : units.equals("imperial") ? c * 9 / 5 + 32 : c + 273.15;
    }

    /** Unix seconds of an HH:mm UTC time today. */
    private static long today(String time) {
        // Sunrise and sunset are fixed times of day read from the file and set on today's UTC
        // date, not worked out from the place's position as the real service does.
        return LocalDate.now(ZoneOffset.UTC).atTime(LocalTime.parse(time)).toEpochSecond(ZoneOffset.UTC);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = (status == 200 ? body : "{\"cod\":" + status + ",\"message\":\"" + body + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
