// Stand-in for the weather data server. From a JSON data file (an array of locations with Key,
// LocalizedName, EnglishName, Latitude, Longitude, CurrentConditions, DailyForecasts) it answers
//   GET /locations?q=LAT,LON      [the location nearest to the coordinates]
//   GET /conditions/KEY           the location's CurrentConditions array
//   GET /forecasts/DAYS/KEY       {"DailyForecasts": its first DAYS days}
// and 404 for a key or path it does not know.
package weatherserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class WeatherServer {

    private final JsonArray locations;
    private final HttpServer server;

    public WeatherServer(String dataFile, int port) throws IOException {
        locations = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        JsonElement body = null;
        if (path[0].equals("locations")) {
            String[] q = exchange.getRequestURI().getQuery().replaceFirst("^q=", "").split(",");
            body = nearest(Double.parseDouble(q[0]), Double.parseDouble(q[1]));
        } else {
            JsonObject location = find(path[path.length - 1]);
            if (location != null && path[0].equals("conditions") && path.length == 2) {
                body = location.get("CurrentConditions");
            } else if (location != null && path[0].equals("forecasts") && path.length == 3) {
                JsonArray days = new JsonArray();
                for (JsonElement day : location.getAsJsonArray("DailyForecasts")) {
                    if (days.size() < Integer.parseInt(path[1])) {
                        days.add(day);
                    }
                }
                JsonObject forecast = new JsonObject();
                forecast.add("DailyForecasts", days);
                body = forecast;
            }
        }
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private JsonArray nearest(double latitude, double longitude) {
        JsonArray result = new JsonArray();
        double best = Double.MAX_VALUE;
        for (JsonElement element : locations) {
            JsonObject location = element.getAsJsonObject();
            double dLat = location.get("Latitude").getAsDouble() - latitude;
            double dLon = location.get("Longitude").getAsDouble() - longitude;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < best) {
                best = distance;
                result = new JsonArray();
                result.add(location);
            }
        }
        return result;
    }

    private JsonObject find(String key) {
        for (JsonElement element : locations) {
            if (element.getAsJsonObject().get("Key").getAsString().equals(key)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
