/*
 * Reads cities and their timed observations from a pipe-separated file, then serves current,
 * forecast and daily replies over loopback HTTP, each built from one city's observations. Setting
 * the JVM's proxy properties routes the client's requests here.
 */
package owmstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the OpenWeatherMap service, which no machine here reaches. A small HTTP server on
 * 127.0.0.1 that the unchanged owm-japis client reaches through the JVM's http.proxyHost and
 * http.proxyPort. It answers only the calls the app makes, computing every reply from a data file
 * of cities and timed observations (see weather-data.txt beside this folder).
 */
public final class OwmStandIn {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DT_TXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static final class City {
        long id;
        String name;
        String country;
        double lat;
        double lon;
        long sunrise;
        long sunset;
        final List<Observation> observations = new ArrayList<>();
    }

    private static final class Observation {
        LocalDateTime time;
        double kelvin;
        int humidity;
        int pressure;
        int clouds;
        String description;
        String icon;
    }

    private final Map<Long, City> cities = new LinkedHashMap<>();

    private OwmStandIn(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            if (f[0].equals("city")) {
                City city = new City();
                city.id = Long.parseLong(f[1]);
                city.name = f[2];
                city.country = f[3];
                city.lat = Double.parseDouble(f[4]);
                city.lon = Double.parseDouble(f[5]);
                city.sunrise = Long.parseLong(f[6]);
                city.sunset = Long.parseLong(f[7]);
                cities.put(city.id, city);
            } else {
                Observation o = new Observation();
                o.time = LocalDateTime.parse(f[2], TIME);
                o.kelvin = Double.parseDouble(f[3]);
                o.humidity = Integer.parseInt(f[4]);
                o.pressure = Integer.parseInt(f[5]);
                o.clouds = Integer.parseInt(f[6]);
                o.description = f[7];
                o.icon = f[8];
                cities.get(Long.parseLong(f[1])).observations.add(o);
            }
        }
    }

    /**
     * Starts the stand-in on a free loopback port with the given data file and points this JVM's
     * HTTP client at it.
     */
    public static HttpServer startAsProxy(Path data) throws IOException {
        OwmStandIn standIn = new OwmStandIn(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/data/2.5/", standIn::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /**
     * Any appid is accepted and ignored, unlike OpenWeatherMap, which rejects a missing or invalid
     * key with 401.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Only units=metric converts. Imperial returns Kelvin here, unlike OpenWeatherMap, which
        // returns Fahrenheit.
        boolean metric = "metric".equalsIgnoreCase(query.get("units"));
        String path = exchange.getRequestURI().getPath();
        City city = query.containsKey("id") ? cities.get(Long.parseLong(query.get("id")))
                : query.containsKey("lat") ? nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")))
                : null;
        String body;
        if (city == null || city.observations.isEmpty()) {
            body = null;
        } else if (path.equals("/data/2.5/weather")) {
            body = current(city, metric);
        } else if (path.equals("/data/2.5/forecast")) {
            body = hourly(city, metric);
        } else if (path.equals("/data/2.5/forecast/daily")) {
            body = daily(city, metric, query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : 7);
        } else {
            body = null;
        }
        int status = body == null ? 404 : 200;
        if (body == null) {
            body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City city : cities.values()) {
            double dLat = city.lat - lat;
            double dLon = (city.lon - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                best = city;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static String temperature(double kelvin, boolean metric) {
        return number(metric ? kelvin - 273.15 : kelvin);
    }

    private static String number(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /**
     * Weather entries carry only description and icon. OpenWeatherMap's entries also carry id and
     * main.
     */
    private static String weather(Observation o) {
        return "[{\"description\":\"" + o.description + "\",\"icon\":\"" + o.icon + "\"}]";
    }

    private static String coord(City city) {
        return "{\"lat\":" + city.lat + ",\"lon\":" + city.lon + "}";
    }

    private static String cityJson(City city) {
        return "{\"id\":" + city.id + ",\"name\":\"" + city.name + "\",\"country\":\"" + city.country
                + "\",\"coord\":" + coord(city) + "}";
    }

    private static long seconds(LocalDateTime time) {
        return time.toEpochSecond(ZoneOffset.UTC);
    }

    private static String current(City city, boolean metric) {
        Observation o = city.observations.get(0);
        return "{\"coord\":" + coord(city) + ",\"weather\":" + weather(o)
                + ",\"main\":{\"temp\":" + temperature(o.kelvin, metric) + ",\"humidity\":" + o.humidity
                + ",\"pressure\":" + o.pressure + "},\"clouds\":{\"all\":" + o.clouds + "},\"dt\":" + seconds(o.time)
                + ",\"sys\":{\"country\":\"" + city.country + "\",\"sunrise\":" + city.sunrise + ",\"sunset\":" + city.sunset
                + "},\"id\":" + city.id + ",\"name\":\"" + city.name + "\",\"cod\":200}";
    }

    /**
     * Every observation is listed and any cnt is ignored, unlike OpenWeatherMap, which limits the
     * forecast list to cnt entries.
     */
    private static String hourly(City city, boolean metric) {
        StringBuilder list = new StringBuilder();
        for (Observation o : city.observations) {
            list.append(list.length() == 0 ? "" : ",").append("{\"dt\":").append(seconds(o.time))
                    .append(",\"main\":{\"temp\":").append(temperature(o.kelvin, metric)).append("},\"weather\":")
                    .append(weather(o)).append(",\"dt_txt\":\"").append(o.time.format(DT_TXT)).append("\"}");
        }
        return "{\"cod\":\"200\",\"cnt\":" + city.observations.size() + ",\"list\":[" + list + "],\"city\":"
                + cityJson(city) + "}";
    }

    private static String daily(City city, boolean metric, int count) {
        Map<java.time.LocalDate, List<Observation>> days = new LinkedHashMap<>();
        for (Observation o : city.observations) {
            if (days.size() < count || days.containsKey(o.time.toLocalDate())) {
                days.computeIfAbsent(o.time.toLocalDate(), d -> new ArrayList<>()).add(o);
            }
        }
        StringBuilder list = new StringBuilder();
        for (List<Observation> day : days.values()) {
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            double sum = 0;
            for (Observation o : day) {
                min = Math.min(min, o.kelvin);
                max = Math.max(max, o.kelvin);
                sum += o.kelvin;
            }
            list.append(list.length() == 0 ? "" : ",").append("{\"dt\":")
                    .append(seconds(day.get(0).time.toLocalDate().atTime(12, 0)))
                    .append(",\"temp\":{\"day\":").append(temperature(sum / day.size(), metric))
                    .append(",\"min\":").append(temperature(min, metric)).append(",\"max\":")
                    .append(temperature(max, metric)).append("},\"weather\":").append(weather(day.get(0))).append("}");
        }
        return "{\"cod\":\"200\",\"cnt\":" + days.size() + ",\"city\":" + cityJson(city) + ",\"list\":[" + list + "]}";
    }
}
