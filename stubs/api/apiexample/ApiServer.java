// Stand-in for the api.example JSON service, which can't be had here. It answers
// GET /json/1_slogan.php and GET /json/<from>_<to>.php from the data file stubs/api/routes.txt,
// matching places lowercased and without spaces, and 404 where nothing matches.
// Run from the project's folder: java stubs/api/apiexample/ApiServer.java PORT
package apiexample;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("api.example stand-in on 127.0.0.1:" + args[0]);
    }

    /** Starts the server on 127.0.0.1 at port, or at a free port when it is 0. */
    public static HttpServer start(int port) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/api/routes.txt"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/json/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = place(exchange.getRequestURI().getPath().substring("/json/".length()).replace(".php", ""));
                StringBuilder entries = new StringBuilder();
                for (int id = 1; id <= rows.size(); id++) {
                    String[] row = rows.get(id - 1);
                    String fields;
                    if (row[0].equals("slogan") && name.equals("1_slogan")) {
                        fields = "\"slogan\":" + quote(row[1]);
                    } else if (row[0].equals("route") && name.equals(place(row[1]) + "_" + place(row[2]))) {
                        fields = "\"name\":" + quote(row[3]) + ",\"time\":" + quote(row[4]) + ",\"via\":" + quote(row[5]);
                    } else {
                        continue;
                    }
                    entries.append(entries.length() == 0 ? "{" : ",{").append("\"id\":\"").append(id).append("\",").append(fields).append('}');
                }
                if (entries.length() == 0) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    byte[] body = ("{\"busroot\":[" + entries + "]}").getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static String place(String text) {
        return text.toLowerCase().replace(" ", "");
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
