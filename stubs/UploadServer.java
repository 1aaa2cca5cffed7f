/*
 * Stand-in for the upload server that PenNetActivity.SendData posts to (the outside "labpilot"
 * server behind PenNetActivity.upUrl and upNUrl), which cannot be reached here.
 *
 *   java stubs/UploadServer.java PORT FOLDER
 *
 * Listens on 127.0.0.1:PORT (0 picks a free port) and prints the port as its first stdout line.
 * POST /labpilot/lpSendPenPal.asp  form fields Filename, Email, Password, Line1..LineN:
 *      writes the lines, in order, as CRLF lines to FOLDER/<Filename>.
 * POST /labpilot/lpsendNote.asp    form fields Filename, Email, Password, Note:
 *      writes the note text to FOLDER/<Filename>.
 * Any Email and Password are accepted (a plain stand-in for sign-in). The reply is one line,
 * e.g. "Received P_12_250101.csv: 3 lines". Runs until killed. JDK only.
 */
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
import java.util.HashMap;
import java.util.Map;

public class UploadServer {

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/UploadServer.java PORT FOLDER");
            System.exit(2);
        }
        Path folder = Paths.get(args[1]);
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/labpilot/lpSendPenPal.asp", ex -> handle(ex, folder, false));
        server.createContext("/labpilot/lpsendNote.asp", ex -> handle(ex, folder, true));
        server.start();
        System.out.println(server.getAddress().getPort());
        System.out.flush();
    }

    static void handle(HttpExchange ex, Path folder, boolean note) throws IOException {
        Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
        String name = form.get("Filename");
        String text;
        int lines;
        if (note) {
            text = form.get("Note");
            lines = text.isEmpty() ? 0 : text.split("\n").length;
        } else {
            StringBuilder sb = new StringBuilder();
            lines = 0;
            for (String l; (l = form.get("Line" + (lines + 1))) != null; lines++) sb.append(l).append("\r\n");
            text = sb.toString();
        }
        Files.write(folder.resolve(name), text.getBytes(StandardCharsets.UTF_8));
        reply(ex, 200, "Received " + name + ": " + lines + (lines == 1 ? " line" : " lines"));
    }

    /** Decodes the application/x-www-form-urlencoded body HttpClient sends (ISO-8859-1 by default). */
    static Map<String, String> parse(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    static void reply(HttpExchange ex, int code, String line) throws IOException {
        byte[] b = line.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
