/*
 * Stand-in for the public translation web service that com.privetor.parsing asks
 * (GET /translate_a/single?sl=SRC&tl=DEST&q=TEXT), which can't be reached here. It answers in the
 * same JSON form, [[["translation","text"]],null,"detected language"], translating word by word
 * from the table in stubs/data/words.tsv (a header of language codes, then one row of equivalent
 * words each): words it does not know stay as they are, and the language detected (for sl=auto
 * or an unknown sl) is the one whose words match most, "und" when none does.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TranslationService implements HttpHandler {
    private final List<String> languages;
    private final List<String[]> rows = new ArrayList<>();

    public TranslationService(Path table) throws IOException {
        List<String> lines = Files.readAllLines(table, StandardCharsets.UTF_8);
        languages = Arrays.asList(lines.get(0).split("\t"));
        for (String line : lines.subList(1, lines.size())) {
            rows.add(line.split("\t"));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String[] words = query.getOrDefault("q", "").trim().split("\\s+");
        String source = languages.contains(query.get("sl")) ? query.get("sl") : detect(words);
        int from = languages.indexOf(source);
        int to = languages.indexOf(query.get("tl"));
        StringBuilder translation = new StringBuilder();
        for (String word : words) {
            String[] row = from < 0 || to < 0 ? null : find(word, from);
            translation.append(translation.length() == 0 ? "" : " ").append(row == null ? word : row[to]);
        }
        JSONArray segment = new JSONArray().put(translation.toString()).put(query.get("q"));
        String answer = new JSONArray().put(new JSONArray().put(segment)).put(JSONObject.NULL).put(source).toString();
        StandInServer.respond(exchange, 200, answer);
    }

    private String[] find(String word, int language) {
        for (String[] row : rows) {
            if (row[language].equalsIgnoreCase(word)) {
                return row;
            }
        }
        return null;
    }

    private String detect(String[] words) {
        String best = "und";
        int bestCount = 0;
        for (int language = 0; language < languages.size(); language++) {
            int count = 0;
            for (String word : words) {
                count += find(word.toLowerCase(Locale.ROOT), language) == null ? 0 : 1;
            }
            if (count > bestCount) {
                best = languages.get(language);
                bestCount = count;
            }
        }
        return best;
    }
}
