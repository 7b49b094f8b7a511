/*
 * Stand-in for the lottery results server (lottery-api.example, sorteosya.example), which can't be
 * had here. It answers the app's requests under /app/iOS/lector/, whatever the host, computing
 * each answer from the draws in sorteos.txt beside it. The app reaches it through the JVM's
 * http.proxyHost and http.proxyPort. Runs alone too: java stubs/lotteryserver/ResultsServer.java [port]
 */
package lotteryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResultsServer {

    private static final Path DIR = Paths.get("stubs", "lotteryserver");
    private static final String PATH = "/app/iOS/lector/";
    private static final String IMAGES = "http://lottery-api.example" + PATH;

    /** One line of sorteos.txt. */
    private static class Draw {
        String code, date, kind, price;
        boolean updating;
        Map<String, Long> prizes = new LinkedHashMap<>();

        /** The prize of the longest ending that the number ends with, or 0. */
        long prize(String number) {
            String best = "";
            for (String ending : prizes.keySet()) {
                if (number.endsWith(ending) && ending.length() > best.length()) {
                    best = ending;
                }
            }
            return best.isEmpty() ? 0 : prizes.get(best);
        }
    }

    private final List<Draw> draws = new ArrayList<>();
    private final HttpServer server;

    public ResultsServer(int port) throws IOException {
        for (String line : Files.readAllLines(DIR.resolve("sorteos.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Draw d = new Draw();
            d.code = f[0];
            d.date = f[1];
            d.kind = f[2];
            d.price = f[3];
            d.updating = f[4].equals("YES");
            for (String p : f[5].trim().split("\\s+")) {
                if (!p.isEmpty()) {
                    d.prizes.put(p.split("=")[0], Long.parseLong(p.split("=")[1]));
                }
            }
            draws.add(d);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String name = path.startsWith(PATH) ? path.substring(PATH.length()) : "";
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        String numero = query.getOrDefault("numero", "");
        String json;
        switch (name) {
            case "publicidadlector.json":
                json = banner();
                break;
            case "lectornavidad.php":
                json = result(latest("navidad", null), numero);
                break;
            case "lectornino.php":
                json = result(latest("nino", null), numero);
                break;
            case "lectornacional.php":
                json = result(latest(null, query.get("codigo")), numero);
                break;
            case "fechasnacional.php":
                json = dates();
                break;
            case "historiconavidad.php":
                json = history("navidad", numero);
                break;
            case "historiconino.php":
                json = history("nino", numero);
                break;
            default:
                json = null;
        }
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (json != null) {
            body = json.getBytes(StandardCharsets.UTF_8);
        } else if (name.equals("banner.png") || name.equals("decimo.png")) {
            body = Files.readAllBytes(DIR.resolve(name));
            type = "image/png";
        } else {
            body = "Not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The latest draw of that kind, or of that code ("098" matches "098/26"); null for none. */
    private Draw latest(String kind, String code) {
        Draw found = null;
        for (Draw d : draws) {
            boolean match = kind != null ? d.kind.equals(kind) : d.code.split("/")[0].equals(code);
            if (match && (found == null || d.date.compareTo(found.date) > 0)) {
                found = d;
            }
        }
        return found;
    }

    private String banner() {
        return "{\"image\":\"" + IMAGES + "banner.png\",\"url\":\"http://www.sorteosya.example\","
                + "\"fecha_navidad\":\"" + latest("navidad", null).date.substring(0, 4) + "\","
                + "\"fecha_nino\":\"" + latest("nino", null).date.substring(0, 4) + "\"}";
    }

    private String result(Draw draw, String numero) {
        if (!numero.matches("\\d{5}")) {
            return error("El número debe tener 5 cifras");
        }
        if (draw == null) {
            return error("No hay resultados de ese sorteo");
        }
        if (draw.updating) {
            return "{\"error\":\"NO\",\"updating\":\"YES\"}";
        }
        long prize = draw.prize(numero);
        return "{\"error\":\"NO\",\"updating\":\"NO\",\"date\":\"" + draw.date + "\",\"image\":\"" + IMAGES
                + "decimo.png\",\"price\":\"" + prize + "\",\"price_formatted\":\"" + euros(prize) + "\"}";
    }

    private static String error(String message) {
        return "{\"error\":\"YES\",\"updating\":\"NO\",\"error_message\":\"" + message + "\"}";
    }

    private String dates() {
        StringBuilder rows = new StringBuilder();
        for (Draw d : draws) {
            if (d.kind.equals("jueves") || d.kind.equals("sabado")) {
                rows.append(rows.length() > 0 ? "," : "").append("{\"fecha\":\"").append(d.date)
                        .append("\",\"numerosorteo\":\"").append(d.code).append("\",\"tipo\":\"").append(d.kind)
                        .append("\",\"precio\":\"").append(d.price).append("\"}");
            }
        }
        return "{\"error\":\"NO\",\"fechas\":[" + rows + "]}";
    }

    private String history(String kind, String numero) {
        StringBuilder rows = new StringBuilder();
        for (Draw d : draws) {
            long prize = d.prize(numero);
            if (d.kind.equals(kind) && !d.updating && prize > 0) {
                rows.append(rows.length() > 0 ? "," : "").append("{\"year\":\"").append(d.date, 0, 4)
                        .append("\",\"price\":\"").append(euros(prize)).append("\"}");
            }
        }
        return "[" + rows + "]";
    }

    private static String euros(long prize) {
        return String.format(Locale.GERMANY, "%,d \u20ac", prize);
    }

    public static void main(String[] args) throws IOException {
        ResultsServer server = new ResultsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Results server on 127.0.0.1:" + server.port());
    }
}
