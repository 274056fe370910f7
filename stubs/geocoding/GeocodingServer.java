package geocoding;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the reverse-geocoding web service that LonLatToCity asks: a small local server that,
 * for /maps/api/geocode/json?latlng=LAT,LON, names the nearest town of the project's own town list
 * within 50 km as the "locality", in the service's JSON shape, and gives no results elsewhere.
 * Start it with mvn compile exec:java -Dexec.mainClass=geocoding.GeocodingServer -Dexec.args=8089
 * and point the program at it with -Dgeocoding.url=http://127.0.0.1:8089
 */
public class GeocodingServer {
    public static final double RADIUS_KM = 50;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("geocoding stand-in at http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/maps/api/geocode/json", exchange -> {
            String[] latlng = exchange.getRequestURI().getQuery().replaceAll(".*latlng=([^&]*).*", "$1").split(",");
            String town = nearestTown(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]));
            // Each result here holds only the town as a locality component. The public service
            // also gives formatted_address, geometry and further components, which code reading
            // them will not find here.
            String body = town == null ? "{\"results\":[],\"status\":\"ZERO_RESULTS\"}"
                    : "{\"results\":[{\"address_components\":[{\"long_name\":\"" + town + "\",\"short_name\":\"" + town
                    + "\",\"types\":[\"locality\",\"political\"]}]}],\"status\":\"OK\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String nearestTown(double lat, double lon) throws IOException {
        String nearest = null;
        double best = RADIUS_KM;
        try (BufferedReader towns = new BufferedReader(new InputStreamReader(
                GeocodingServer.class.getResourceAsStream("/data/towns.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = towns.readLine()) != null; ) {
                String[] town = line.split(";");
                double km = distanceKm(lat, lon, Double.parseDouble(town[1]), Double.parseDouble(town[2]));
                if (km < best) {
                    best = km;
                    nearest = town[0];
                }
            }
        }
        return nearest;
    }

    /** Great-circle distance on a sphere of the Earth's mean radius. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }
}
