/*
 * Stand-in for the game's own online account and score server (the users API and the session
 * service that unnamed.Decryptor talks to), which can't be had. It keeps everything in memory:
 * accounts, session tokens, the score tables and each account's 21 achievement bytes, and answers
 * from what it was sent and stored.
 *
 * The game reaches it through the JVM proxy settings (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so requests arrive in proxy form with an absolute URI; it dispatches on
 * the form parameters (body and query), never on the host or the path.
 *
 * JDK only, Java 8 source. Start: java stubs/server/GameServer.java [port]   (Java 11+)
 * or compile it and run: java -cp DIR server.GameServer [port]. Default port 8765.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServer implements HttpHandler {

    // Reply codes (the int that starts every reply body). The client shows errorMessages[code]
    // (AppConfig.showHcocMenu fills entries 0-7, 10 and 13 from the texts T_10346, T_10328..10334,
    // T_10335 and T_10336), drops its session on 1, 3 and 12, and on 12 alone fetches a new
    // session and retries once. Each code below is the one whose text says what went wrong.
    static final int OK = 0;
    static final int WRONG_PASSWORD = 2; // "Wrong name or password.": the password hash does not match
    static final int LOGIN_TAKEN = 3;    // "This name is already taken.": registration only
    static final int BAD_REQUEST = 4;    // missing login, malformed dat, bad score signature, unknown action
    static final int UNKNOWN_USER = 10;  // "Unknown user.": the login is not registered
    static final int BAD_SESSION = 12;   // no session token known for the login: the client retries
    static final int ACHIEVEMENTS = 21;

    static class Account {
        String login, password, email, phone;
        int balance;
        byte[] achievements = new byte[ACHIEVEMENTS];
    }

    static class Record {
        int id, score;
        String player;
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, List<String>> sessions = new HashMap<String, List<String>>();
    private final Map<String, List<Record>> tables = new HashMap<String, List<Record>>();
    private final SecureRandom random = new SecureRandom();
    private int nextRecordId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new GameServer());
        server.start();
        System.out.println("GameServer listening on port " + port);
    }

    /**
     * Mirrors unnamed.ConstantData.encodeBytes(byte[]) (the client's digest for the session-hashed
     * password and the score signature): 64-bit FNV-1a over the bytes as 16 lower-case hex digits.
     * Reimplemented here, not loaded from the game classes: keep the two in step.
     */
    static String encodeBytes(byte[] data) {
        long h = 0xcbf29ce484222325L;
        for (int i = 0; i < data.length; i++) {
            h = (h ^ (data[i] & 0xff)) * 0x100000001b3L;
        }
        StringBuilder out = new StringBuilder();
        for (int shift = 60; shift >= 0; shift -= 4) {
            out.append("0123456789abcdef".charAt((int) (h >>> shift) & 0xf));
        }
        return out.toString();
    }

    /** Decryptor.toModifiedUtf8: the writeUTF bytes without their 2-byte length. */
    static byte[] utf(String s) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(s);
        byte[] full = bytes.toByteArray();
        byte[] result = new byte[full.length - 2];
        System.arraycopy(full, 2, result, 0, result.length);
        return result;
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> p = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), p);
        parse(new String(body.toByteArray(), "ISO-8859-1"), p);
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(reply);
        String login = p.containsKey("login") ? p.get("login") : "";
        String action = p.get("action");
        String note;
        if (action == null && !p.containsKey("app")) {
            String token = newSession(login);
            out.write(token.getBytes("ISO-8859-1"));
            note = "session " + token;
        } else {
            int code;
            try {
                code = answer(action == null ? "" : action, login, p, out);
            } catch (IOException e) {
                code = BAD_REQUEST;
            } catch (RuntimeException e) {
                code = BAD_REQUEST;
            }
            if (code != OK) {
                reply.reset();
                out.writeInt(code);
            }
            note = "code " + code;
        }
        out.flush();
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " action="
                + action + " login=" + login + " -> " + note);
        byte[] bytes = reply.toByteArray();
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static void parse(String query, Map<String, String> p) throws IOException {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                p.put(URLDecoder.decode(key, "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private String newSession(String login) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        List<String> tokens = sessions.get(login);
        if (tokens == null) {
            sessions.put(login, tokens = new ArrayList<String>());
        }
        tokens.add(token);
        if (tokens.size() > 8) {
            tokens.remove(0);
        }
        return token;
    }

    /** Checks login + session-hashed password (auth type 1); returns OK or an error code. */
    private int check(Account account, String password) throws IOException {
        if (account == null) {
            return UNKNOWN_USER;
        }
        List<String> tokens = sessions.get(account.login);
        if (tokens == null || tokens.isEmpty()) {
            return BAD_SESSION;
        }
        for (String token : tokens) {
            if (encodeBytes(utf(token + account.password)).equals(password)) {
                return OK;
            }
        }
        return WRONG_PASSWORD;
    }

    private int answer(String action, String login, Map<String, String> p, DataOutputStream out)
            throws IOException {
        Account account = accounts.get(login);
        String headers = "";
        out.writeInt(OK);
        if (action.equals("register")) {
            if (login.length() == 0 || !p.containsKey("password")) {
                return BAD_REQUEST;
            }
            if (account != null) {
                return LOGIN_TAKEN;
            }
            account = new Account();
            account.login = login;
            account.password = p.get("password");
            account.email = p.get("email");
            account.phone = p.get("phone");
            accounts.put(login, account);
            headers = "sess:" + newSession(login) + ";";
        } else if (action.equals("auth_mail")) {
            // Answers OK for a known account; this stand-in can't send the password by mail.
            if (account == null) {
                return UNKNOWN_USER;
            }
        } else if (p.containsKey("password") || !action.equals("submit_scores") && !action.equals("get_scores")) {
            int code = check(account, p.get("password"));
            if (code != OK) {
                return code;
            }
        }
        if (account != null && p.containsKey("ec")) {
            account.balance = Integer.parseInt(p.get("ec"));
        }
        if (action.equals("auth") || action.equals("achievements")) {
            if (p.get("achievements") != null && p.get("achievements").length() > 0) {
                byte[] sent = Base64.getDecoder().decode(p.get("achievements"));
                for (int i = 0; i < ACHIEVEMENTS && i < sent.length; i++) {
                    account.achievements[i] |= sent[i];
                }
            }
            out.writeInt(ACHIEVEMENTS);
            out.write(account.achievements);
        } else if (action.equals("submit_scores")) {
            DataInputStream dat = new DataInputStream(new ByteArrayInputStream(
                    Base64.getDecoder().decode(p.get("dat"))));
            dat.readInt();
            dat.readInt();
            String table = dat.readUTF(), player = dat.readUTF();
            int score = dat.readInt(), recordId = dat.readInt();
            String signature = encodeBytes(utf(table + p.get("game_id") + player + score + recordId));
            if (!signature.equals(dat.readUTF())) {
                return BAD_REQUEST;
            }
            List<Record> rows = table(table);
            Record record = null;
            for (Record r : rows) { // the sent recordId, else the player's own record
                if (recordId > 0 ? r.id == recordId : r.player.equals(player)) {
                    record = r;
                }
            }
            if (record == null) {
                record = new Record();
                record.id = nextRecordId++;
                record.player = player;
                record.score = score;
                rows.add(record);
            }
            record.player = player;
            record.score = Math.max(record.score, score); // a resubmission keeps the player's best
            sort(rows);
            out.writeUTF(record.id + "|" + (rows.indexOf(record) + 1) + "|" + rows.size() + "|" + record.score);
        } else if (action.equals("get_scores")) {
            List<Record> rows = table(p.get("table_id"));
            int offset = Integer.parseInt(p.get("top_offset")), count = Integer.parseInt(p.get("top_count"));
            int mine = -1;
            for (int i = 0; i < rows.size(); i++) {
                Record r = rows.get(i);
                if (p.containsKey("record_id") ? r.id == Integer.parseInt(p.get("record_id"))
                        : login.length() > 0 && r.player.equals(login)) {
                    mine = i;
                }
            }
            List<Integer> shown = new ArrayList<Integer>();
            for (int i = offset; i < rows.size() && i < offset + count; i++) {
                shown.add(i);
            }
            if (mine >= 0) { // the requesting record with its neighbours, where the top leaves them out
                int from = mine - parse(p.get("above_count")), to = mine + parse(p.get("below_count"));
                for (int i = Math.max(from, 0); i <= to && i < rows.size(); i++) {
                    if (!shown.contains(i)) {
                        shown.add(i);
                    }
                }
            }
            out.writeInt(shown.size());
            for (int i : shown) {
                Record r = rows.get(i);
                out.writeUTF((i + 1) + "|" + r.player.replace('|', '/') + "|" + r.score + "|" + (i == mine ? "1" : ""));
            }
        } else if (!action.equals("register") && !action.equals("auth_mail")) {
            return BAD_REQUEST;
        }
        out.writeUTF(headers + (account != null ? "account:" + account.balance : ""));
        return OK;
    }

    private static int parse(String number) {
        return number == null ? 0 : Integer.parseInt(number);
    }

    private List<Record> table(String name) {
        List<Record> rows = tables.get(name);
        if (rows == null) {
            tables.put(name, rows = new ArrayList<Record>());
        }
        return rows;
    }

    private static void sort(List<Record> rows) {
        for (int i = 1; i < rows.size(); i++) { // stable insertion sort, highest score first
            for (int j = i; j > 0 && rows.get(j).score > rows.get(j - 1).score; j--) {
                rows.set(j - 1, rows.set(j, rows.get(j - 1)));
            }
        }
    }
}
