/*
 * Stand-in for the Input Tools transliteration service, which can't be reached here. An HTTP
 * server on 127.0.0.1 that answers POST /inputtools/request?text=W&ime=transliteration_en_ml&num=N
 * the way the service does, ["SUCCESS",[["W",["c1","c2",...],[],{}]]], with up to N distinct
 * candidates computed from W by a small Latin-to-Malayalam letter scheme.
 * Start: java -cp target/classes inputtools.InputToolsServer [port]
 */
package inputtools;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InputToolsServer {

    private static final char VIRAMA = '\u0D4D';

    /**
     * Latin letters, longer ones first, each with its readings; an ambiguous letter has a second
     * reading. A vowel reading is "independent form|sign after a consonant".
     */
    private static final String[][] LETTERS = {
        {"chh", "ഛ"}, {"aa", "ആ|ാ"}, {"ee", "ഈ|ീ"}, {"ii", "ഈ|ീ"}, {"oo", "ഊ|ൂ", "ഓ|ോ"},
        {"uu", "ഊ|ൂ"}, {"ai", "ഐ|ൈ"}, {"au", "ഔ|ൗ"}, {"kh", "ഖ"}, {"gh", "ഘ"}, {"ng", "ങ"},
        {"ch", "ച"}, {"jh", "ഝ"}, {"nj", "ഞ"}, {"th", "ത", "ഥ"}, {"dh", "ധ", "ഢ"}, {"ph", "ഫ"},
        {"bh", "ഭ"}, {"sh", "ശ", "ഷ"}, {"zh", "ഴ"},
        {"a", "അ|", "ആ|ാ"}, {"i", "ഇ|ി", "ഈ|ീ"}, {"u", "ഉ|ു"}, {"e", "എ|െ", "ഏ|േ"},
        {"o", "ഒ|ൊ", "ഓ|ോ"}, {"k", "ക"}, {"c", "ക"}, {"q", "ക"}, {"g", "ഗ"}, {"j", "ജ"},
        {"t", "ട", "ത"}, {"d", "ഡ", "ദ"}, {"n", "ന", "ണ"}, {"p", "പ"}, {"f", "ഫ"}, {"b", "ബ"},
        {"m", "മ"}, {"y", "യ"}, {"r", "ര", "റ"}, {"l", "ല", "ള"}, {"v", "വ"}, {"w", "വ"},
        {"s", "സ"}, {"h", "ഹ"}, {"x", "ക്സ"}, {"z", "സ"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Input Tools stand-in on http://127.0.0.1:"
                + server.getAddress().getPort() + "/inputtools/request");
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/inputtools/request", InputToolsServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        // The ime parameter is never read, so every request gets the Malayalam letter scheme,
        // whereas the real Input Tools service picks the language from ime.
        String text = query.getOrDefault("text", "");
        StringBuilder json = new StringBuilder("[\"SUCCESS\",[[").append(quote(text)).append(",[");
        String separator = "";
        for (String candidate : candidates(text, Integer.parseInt(query.getOrDefault("num", "1")))) {
            json.append(separator).append(quote(candidate));
            separator = ",";
        }
        byte[] body = json.append("],[],{}]]]").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reading with every letter's first choice, then one per ambiguous letter, last first. */
    static List<String> candidates(String word, int max) {
        List<String[]> letters = new ArrayList<>();
        String latin = word.toLowerCase(Locale.ROOT);
        for (int i = 0; i < latin.length(); ) {
            String[] letter = {latin.substring(i, i + 1), latin.substring(i, i + 1)};
            for (String[] entry : LETTERS) {
                if (latin.startsWith(entry[0], i)) {
                    letter = entry;
                    break;
                }
            }
            i += letter[0].length();
            letters.add(letter);
        }
        int[] choice = new int[letters.size()];
        Set<String> found = new LinkedHashSet<>();
        found.add(render(letters, choice));
        for (int i = letters.size() - 1; i >= 0 && found.size() < max; i--) {
            if (letters.get(i).length > 2) {
                choice[i] = 1;
                found.add(render(letters, choice));
                choice[i] = 0;
            }
        }
        return new ArrayList<>(found);
    }

    private static String render(List<String[]> letters, int[] choice) {
        StringBuilder out = new StringBuilder();
        boolean afterConsonant = false;
        for (int i = 0; i < letters.size(); i++) {
            String reading = letters.get(i)[choice[i] + 1];
            int bar = reading.indexOf('|');
            if (bar >= 0) {
                out.append(afterConsonant ? reading.substring(bar + 1) : reading.substring(0, bar));
                afterConsonant = false;
            } else {
                if (afterConsonant) {
                    out.append(VIRAMA);
                }
                out.append(reading);
                afterConsonant = reading.charAt(0) >= '\u0D00';
            }
        }
        if (afterConsonant) {
            out.append(VIRAMA);
        }
        return out.toString();
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
