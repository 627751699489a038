package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class Decryptor extends RuntimeException implements CommandListener, ItemStateListener {

    private int recordId = 0;
    private static int xorKey = 0xe3;
    private static byte[] keyGenPart = new byte[] {
            (byte)75, (byte)67, (byte)85, (byte)83 };
    private static String accountKey = "account";
    private static String achievementsKey = "cur_ach";
    private static String emailKey = "cur_email";
    private static String phoneKey = "cur_phone";
    private static String sessionKey = "sess";
    private static String sessionTimeKey = "sess_t";
    public static boolean localMode = false;
    private static int achievementSize = 0;
    private static String[] credentials = new String[] { "", "" };
    private static String usersApiUrl = null;
    private static String sessionUrl = null;
    private static String recordStoreName = null;
    private static final byte[][] urlParts = new byte[][] { {
            (byte)104, (byte)116, (byte)116, (byte)112, (byte)58, (byte)47,
            (byte)47, (byte)119, (byte)97, (byte)112, (byte)46, (byte)104,
            (byte)101, (byte)114, (byte)111, (byte)99, (byte)114, (byte)97,
            (byte)102, (byte)116, (byte)46, (byte)99, (byte)111, (byte)109,
            (byte)47 }, { (byte)117, (byte)103, (byte)99, (byte)47, (byte)97,
            (byte)112, (byte)105 }, { (byte)117, (byte)115, (byte)101,
            (byte)114, (byte)115, (byte)47, (byte)97, (byte)112, (byte)105 }, {
            (byte)97, (byte)112, (byte)105, (byte)47, (byte)103, (byte)101,
            (byte)116, (byte)95, (byte)115, (byte)101, (byte)115, (byte)115,
            (byte)105, (byte)111, (byte)110 }, { (byte)104, (byte)101,
            (byte)114, (byte)111, (byte)101, (byte)115, (byte)47 }, {
            (byte)47, (byte)63, (byte)97, (byte)112, (byte)112, (byte)61,
            (byte)49, (byte)38, (byte)112, (byte)97, (byte)115, (byte)115,
            (byte)119, (byte)111, (byte)114, (byte)100, (byte)61 }, {
            (byte)38, (byte)108, (byte)111, (byte)103, (byte)105, (byte)110,
            (byte)61 } };
    private static String[] errorMessages = null;
    private static String[] labels = null;
    private static String httpMethod = "GET";
    private String errorMessage = null;
    private int errorCode = 0;
    private Hashtable cache = new Hashtable();
    private boolean retrying = false;
    private static final Hashtable localValues = new Hashtable();
    private static final String[] savedCredentials = new String[] { "", "" };
    private static MIDlet midlet = null;
    private static String language = null;
    private static String appName = null;
    private static String gameId = null;

    private static boolean enabled = true;
    private static String currentAccount = null;
    private static Hashtable savedCache = null;
    private static Decryptor instance = null;
    private static int userId = (int) (System.currentTimeMillis() & 0x7fffffff);
    private static boolean showPassword = false;
    private volatile int formResult = 0;
    private Form form = null;
    private ChoiceGroup choiceGroup = null;
    private Command okCommand = null;
    private Command cancelCommand = null;
    private String[] formValues = null;
    private volatile int formMode = 0;
    private static String hexDigits = "0123456789ABCDEF";
    private static String[] percentTable = buildPercentTable();
    private static char[] base64Alphabet = buildBase64Alphabet();
    private static String scoreUrl = null;
    private static String systemId = null;
    private static final byte[] prefixBytes = new byte[]{ (byte) 72, (byte) 67, (byte) 45 };
    private static final String prefix = new String(prefixBytes);
    private static final String systemKey = prefix + "sys";
    private static final byte[] suffixBytes = new byte[]{ (byte) 89, (byte) 67, (byte) 45 };
    private static final byte[] urlPartsBytes = new byte[]{ (byte) 47, (byte) 114, (byte) 115, (byte) 117 };
    private static final String scoreUrlKey = prefix + "url_scr";

    public Decryptor() {}

    private Decryptor(String username, String password, String phone, String email) {
        credentials[0] = username;
        credentials[1] = password;
    }

    public static final void init(MIDlet midlet,
            String[] errorMessages, String[] labels, String language, String appName, String gameId,
            boolean useGet, boolean local, int checkParam) {
        Decryptor.midlet = midlet;
        Decryptor.errorMessages = errorMessages;
        Decryptor.labels = labels;
        Decryptor.language = language;
        Decryptor.appName = appName;
        Decryptor.gameId = gameId;
        httpMethod = useGet ? "GET" : "POST";
        localMode = local;
        achievementSize = 21;
        String baseUrl = new String(urlParts[0]);
        new StringBuffer().append(baseUrl).append(new String(urlParts[1])).toString();
        usersApiUrl = baseUrl + new String(urlParts[2]);
        sessionUrl = baseUrl + new String(urlParts[3]);
        new StringBuffer().append(baseUrl).append(new String(urlParts[4])).toString();
        new String(urlParts[5]);
        new String(urlParts[6]);
        recordStoreName = Decryptor.appName + gameId + "yc" + (localMode ? "h" : "");
        currentAccount = null;
        savedCache = null;
        instance = null;
        enabled = true;
        systemId = nullIfEmpty(Settings.getProperty(prefix + "sys"));
        String scoreUrlEncoded = Settings.getProperty(prefix + "url_scr");
        scoreUrl = nullIfEmpty(scoreUrlEncoded);
        loadRecordStore();
    }

    public static final boolean hasCredentials() {
        return !credentials[0].equals("");
    }

    public static Decryptor getInstance() {
        boolean ok = currentAccount != null && currentAccount.equals(credentials[0]);
        if (!ok) {
            return null;
        }
        if (instance == null) {
            instance = new Decryptor(savedCredentials[0], savedCredentials[1], null, null);
            instance.cache = savedCache;
        }
        return instance;
    }

    public static Decryptor login(boolean forceShow) {
        if (!enabled) {
            return null;
        }
        Decryptor decryptor = new Decryptor();
        if (!decryptor.showForm((byte) (forceShow ? 1 : 0))) {
            return null;
        }
        GameController.showDialog("", StringTable.getTextById(10306), (byte) 0, null, null, -1, -1, true);
        if (forceShow) {
            int code = -1;
            try {
                String email = null;
                String phone = null;
                email = decryptor.getCached(emailKey);
                phone = decryptor.getCached(phoneKey);
                String params = "" +
                        ((email != null && email.length() > 0) ? (new StringBuffer("&email=")).append(urlEncode(email)).toString() : "") +
                        ((phone != null && phone.length() > 0) ? (new StringBuffer("&phone=")).append(urlEncode(phone)).toString() : "");
                byte[] response = null;
                response = decryptor.sendRequest(usersApiUrl, "register" , params , 0);
                if (response != null) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                    code = in.readInt();
                    if (code == 0) {
                        decryptor.cache.clear();
                        decryptor.cache.put(achievementsKey, new byte[achievementSize]);
                        decryptor.applyHeaders(in.readUTF());
                    }
                    in.close();
                }
            } catch (Exception ex) {
                return decryptor;
            } finally {
                decryptor.throwError(code);
                if (decryptor.errorCode == 0) {
                    if (decryptor.getCached(accountKey) == null) {
                        decryptor.cache.put(accountKey, "0");
                    }
                    decryptor.commitSession();
                }
            }
        } else {
            decryptor.loadAchievements();
            if (hasCredentials()) {
                Decryptor target = PlayerProfile.current.converter;
                int current = 0;
                if (decryptor.cache.get(achievementsKey) == null) {
                    decryptor.syncAchievements((byte[]) null);
                }
                byte[] achievements = (byte[]) decryptor.cache.get(achievementsKey);
                if (achievements == null || achievements.length != achievementSize) {
                    achievements = new byte[achievementSize];
                }
                for (int i = 0; i < PlayerProfile.current.options.unlocked.length; i++) {
                    PlayerProfile.current.options.unlocked[i] = PlayerProfile.current.options.unlocked[i] || achievements[i] == 1;
                }
                if (GameController.showResults) {
                    GameController.navigateTo(current);
                }
                GameController.showResults = false;
                PlayerProfile.saveProfileList();
            }
        }
        return decryptor;
    }

    public static boolean sendAuthMail() {
        if (!enabled) {
            return false;
        }
        Decryptor decryptor = new Decryptor();
        if (!decryptor.showForm((byte) 2)) {
            return false;
        }
        int code = -1;
        try {
            byte[] response = null;
            response = decryptor.sendRequest(usersApiUrl, "auth_mail", null, 2);
            if (response != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                code = in.readInt();
                if (code == 0) {
                    decryptor.applyHeaders(in.readUTF());
                }
                in.close();
            }
        } catch (Exception ex) {
            return true;
        } finally {
            decryptor.throwError(code);
        }
        return true;
    }

    private void loadAchievements() {
        int errorCode = -1;
        try {
            byte[] response = sendRequest(usersApiUrl, "auth", "&get_achievements" , 1);
            if (response != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                if ((errorCode = in.readInt()) == 0) {
                    try {
                        final int strategyCode;
                        if ((strategyCode = in.readInt()) > 0) {
                            final byte[] achievements = new byte[achievementSize];
                            for (int i = 0; i < achievementSize; i++)
                                achievements[i] = (byte) in.read();
                            cache.put(achievementsKey, achievements);
                        }
                        applyHeaders(in.readUTF());
                    } catch (Exception e) {
                        errorCode = 1000019;
                    }
                }
                in.close();
            }
        } catch (Exception ex) {
        } finally {
            throwError(errorCode);
            if (errorCode == 0) {
                commitSession();
            }
        }
    }

    public final int[] submitScore(String tableId, int score) {
        int errorCode = -1;
        int[] result = null;
        try {
            String playerName = hasCredentials() ? credentials[0] : PlayerProfile.current.getName();
            ByteArrayOutputStream byteStream =
                    new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteStream);
            out.writeInt(4);
            out.writeInt(Integer.parseInt(gameId));
            out.writeUTF(tableId);
            out.writeUTF(playerName);
            out.writeInt(score);
            out.writeInt(recordId);
            out.writeUTF(
                    ConstantData.encodeBytes(
                    toModifiedUtf8(
                        tableId + gameId + playerName + score + recordId,
                        false)));
            out.close();
            byte[] response = sendRequest(usersApiUrl, "submit_scores",
                    (new StringBuffer("&dat=")).append(
                        urlEncode(new String(encodeBase64(byteStream.toByteArray())))).toString(), hasCredentials() ? 1 : 2);
            if (response != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                errorCode = in.readInt();
                if (errorCode == 0) {
                    String[] parts = split(in.readUTF(), '|');
                    if (parts.length >= 4) {
                        try {
                            result = new int[4];
                            for (int i = 0; i < 4; i++) {
                                result[i] = Integer.parseInt(parts[i]);
                            }
                            if (result[0] > 0) {
                                recordId = result[0];
                            }
                        } catch (Exception ex1) {
                            errorCode = 1274;
                        }
                    } else {
                        errorCode = 1273;
                    }
                    applyHeaders(in.readUTF());
                }
                in.close();
            }
        } catch (Exception ex) {
        } finally {
            throwError(errorCode);
        }
        return result;
    }

    private int readLocalValue(boolean ignoreErrors) throws Decryptor {
        int result = 0;
        Object stored;
        if (!localMode) {
            if (getCached(accountKey) == null) {
                loadAchievements();
            }
            stored = getCached(accountKey);
        } else {
            stored = localValues.get(credentials[0]);
        }
        try {
            result = Integer.parseInt(stored.toString());
        } catch (Exception ex) {
        }
        cache.put(accountKey, (new StringBuffer("")).append(result).toString());
        return result;
    }

    public final int addLocalValue(int amount) {
        int value = 0;
        if (!localMode) {
            return value;
        }
        try {
            value = readLocalValue(false);
        } catch (Decryptor ae) {
        }
        value += amount;
        if (value < 0) {
            value = 0;
        }
        localValues.put(credentials[0], (new StringBuffer("")).append(value).toString());
        saveRecordStore();
        return value;
    }

    public final byte[] syncAchievements(byte[] localAchievements) {
        int errorCode = -1;
        byte[] result = new byte[achievementSize];
        try {
            String params = "";
            if (localAchievements != null && localAchievements.length == achievementSize) {
                params = params + "&achievements=" + urlEncode(new String(encodeBase64(localAchievements)));
            }
            byte[] response = sendRequest(usersApiUrl, "achievements", params, 1);
            if (response != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                if ((errorCode = in.readInt()) == 0) {
                    try {
                        int strategyCode;
                        if ((strategyCode = in.readInt()) > 0) {
                            for (int i = 0; i < achievementSize; i++) {
                                result[i] = (byte) in.read();
                            }
                        }
                        cache.put(achievementsKey, result);
                        applyHeaders(in.readUTF());
                    } catch (Exception e) {
                        errorCode = 1000013;
                    }
                }
                in.close();
            }
        } catch (Exception ex) {
        } finally {
            throwError(errorCode);
        }
        return result;
    }

    private String getCached(String key) {
        return (String) cache.get(key);
    }

    public final String getMessage() {
        return errorMessage;
    }

    private static void saveRecordStore() {
        if (!enabled) {
            return;
        }
        try {
            try {
                RecordStore.deleteRecordStore(recordStoreName);
            } catch (Exception ex) {
            }
            RecordStore store = RecordStore.openRecordStore(recordStoreName, true);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataOutputStream stream;
            Enumeration keys;
            String key;
            String value;
            stream = new DataOutputStream(data);
            writeEncoded(stream, savedCredentials[0]);
            writeEncoded(stream, savedCredentials[1]);
            stream.writeInt(userId);
            if (localMode) {
                stream.writeByte(localValues.size());
                keys = localValues.keys();
                while (keys.hasMoreElements()) {
                    key = (String) keys.nextElement();
                    value = localValues.get(key).toString();
                    writeEncoded(stream, key);
                    writeEncoded(stream, value);
                }
            }
            byte[] bytes = data.toByteArray();
            stream.close();
            try {
                store.addRecord(bytes, 0, bytes.length);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    private static void loadRecordStore() {
        if (!enabled) {
            return;
        }
        try {
            RecordStore store = RecordStore.openRecordStore(recordStoreName, true);
            if (store.getNumRecords() > 0) {
                byte[] bytes;
                try {
                    bytes = store.getRecord(1);
                } catch (Exception ex) {
                    store.closeRecordStore();
                    throw ex;
                }
                ByteArrayInputStream data = new ByteArrayInputStream(bytes);
                DataInputStream stream = new DataInputStream(data);
                int localCount = 0;
                String key = null;
                try {
                    savedCredentials[0] = readEncoded(stream);
                    savedCredentials[1] = readEncoded(stream);
                    userId = stream.readInt();
                    currentAccount = savedCredentials[0];
                    if (localMode && (localCount = stream.readByte()) > 0) {
                        localValues.clear();
                        for (int i = 0; i < localCount; i++) {
                            key = readEncoded(stream);
                            localValues.put(key, readEncoded(stream));
                        }
                    }
                } catch (Exception ex) {
                }
                stream.close();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    private String getPassword(boolean forceRefresh) {
        String session = fetchSession(forceRefresh);
        if (session != null) {
            return ConstantData.encodeBytes(
                    toModifiedUtf8(
                        session + credentials[1], false));
        }
        return null;
    }

    private String fetchSession(boolean forceRefresh) {
        String session = getCached(sessionKey);
        long time = 0L;
        try {
            time = Long.parseLong(getCached(sessionTimeKey));
        } catch (Exception ex) {
        }
        if (forceRefresh || session == null || Math.abs(System.currentTimeMillis() - time) > 600000L) {
            session = null;
            cache.remove(sessionKey);
            cache.remove(sessionTimeKey);
            byte[] response = sendRequest(sessionUrl, (String) null, (String) null, 2);
            if (response != null) {
                session = new String(response);
                cache.put(sessionKey, session);
                cache.put(sessionTimeKey, new StringBuffer("").append(System.currentTimeMillis()).toString());
            }
        }
        return session;
    }

    private byte[] sendRequest(String url, String action, String extra, int authType) {
        try {
            if (!enabled) {
                return null;
            }
            String authData;
            authData = null;
            if (authType == 0) {
                authData = urlEncode(credentials[1]);
            } else if (authType == 1 && (authData = getPassword(false)) == null) {
                throw new Exception();
            }
            String query = ((credentials[0] != null && credentials[0].length() != 0) ?
                    (new StringBuffer("login=")).append(
                        urlEncode(credentials[0])).toString() : "") +
                    ((url == sessionUrl) ? "" : (new StringBuffer("&app=")).append(
                        urlEncode(appName)).append("&language=").append(
                        language).append("&uid=").append(
                        userId).append("&game_id=").append(
                        gameId).append((authData == null) ? "" : (new StringBuffer("&password=")).append(
                        authData).toString()).append(
                        localMode ? (new StringBuffer("&ec=")).append(
                        readLocalValue(false)).toString() : "").toString()) +
                    ((action == null) ? "" : (new StringBuffer("&action=")).append(
                        action).toString()) +
                    (extra == null ? "" : extra);
            byte[] body = null;
            String target = url;
            if (httpMethod == "GET") {
                target += (url.indexOf("?") == -1 ? "?" : "&") + query;
            } else {
                body = query.getBytes();
            }
            byte[] response = httpRequest(target, httpMethod, body);
            if (!retrying && authType == 1 && response != null && response.length > 3 && response[3] == 12) {
                cache.remove(sessionKey);
                try {
                    retrying = true;
                    response = sendRequest(url, action, extra, authType);
                } finally {
                    retrying = false;
                }
            }
            return response;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void applyHeaders(String headers) {
        if (headers == null) {
            return;
        }
        String[] pairs = Settings.tokenize(headers, ';');
        for (int i = 0; i < pairs.length; i++) {
            String[] pair = Settings.tokenize(pairs[i], ':');
            if (pair != null && pair.length == 2) {
                pair[0] = pair[0].trim();
                pair[1] = pair[1].trim();
                cache.put(pair[0], pair[1]);
                if (sessionKey.equals(pair[0])) {
                    cache.put(sessionTimeKey, new StringBuffer("").append(System.currentTimeMillis()).toString());
                } else if (localMode && hasCredentials() && accountKey.equals(pair[0])) {
                    try {
                        int old = readLocalValue(false);
                        localValues.put(credentials[0], pair[1]);
                        if (old != readLocalValue(false)) {
                            saveRecordStore();
                        }
                    } catch (Decryptor ae) {
                    }
                }
            }
        }
    }

    private final void commitSession() {
        currentAccount = credentials[0];
        savedCache = cache;
        savedCredentials[0] = credentials[0];
        savedCredentials[1] = credentials[1];
        if (localMode) {
            localValues.put(credentials[0], getCached(accountKey));
        }
        saveRecordStore();
    }

    private void throwError(int code) {
        errorMessage = null;
        errorCode = code;
        if (code == 0) {
            return;
        }
        if (code == -1) {
            code = 0;
        }
        if (code == 3 || code == 12 || code == 1 || errorCode == -1) {
            cache.remove(sessionKey);
        }
        try {
            errorMessage = errorMessages[code];
        } catch (Exception ex) {
        }
        if (errorMessage == null || errorMessage.length() <= 0) {
            errorMessage = (new StringBuffer("")).append(code).toString();
        }
        throw sneakyThrow(this);
    }

    public static void writeEncoded(DataOutputStream stream, String data) {
        try {
            int key = xorKey;
            byte[] bytes = toModifiedUtf8(data, false);
            String raw;
            if (bytes == null) {
                raw = null;
            } else {
                StringBuffer hexBuffer = new StringBuffer(2 * bytes.length);
                for (int i = 0; i < bytes.length; i++) {
                    byte b = (byte) ((byte) bytes[i] ^ (byte) key);
                    hexBuffer.append(hexDigits.charAt((b & 0xf0) >> 4)).append(hexDigits.charAt(b & 0xf));
                }
                raw = hexBuffer.toString();
            }
            stream.writeUTF(raw);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static String readEncoded(DataInputStream stream) {
        try {
            byte[] decoded = hexDecode(stream.readUTF(), xorKey, true);
            return new DataInputStream(new ByteArrayInputStream(decoded)).readUTF();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static byte[] httpRequest(String url, String method, byte[] body) {
        try {
            if (url.startsWith(usersApiUrl) && GameCanvas.checkCode(Settings.properties, new String(keyGenPart), Settings.cipherKey)) {
                url += (url.indexOf("?") >= 0) ? "&" : "?";
                url += "gu=" + Settings.sessionCount + "&lid=" + Settings.sessionTimeout;
            }
            byte[] result = null;
            HttpConnection connection = null;
            DataInputStream responseStream = null;
            try {
                connection = (HttpConnection) Connector.open(url, 3);
                connection.setRequestMethod(method);
                if (method == "POST") {
                    connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                }
                connection.setRequestProperty("Connection", "close");
                if (body != null) {
                    DataOutputStream requestStream = connection.openDataOutputStream();
                    requestStream.write(body);
                    requestStream.close();
                }
                if (connection.getResponseCode() == 200) {
                    int length = (int) connection.getLength();
                    responseStream = connection.openDataInputStream();
                    if (length < 0) {
                        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                        DataOutputStream copyStream = new DataOutputStream(buffer);
                        int b;
                        while ((b = responseStream.read()) >= 0) {
                            copyStream.write(b);
                        }
                        result = buffer.toByteArray();
                    } else if (length > 0) {
                        result = new byte[length];
                        responseStream.readFully(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (responseStream != null) {
                    responseStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String urlEncode(String data) {
        if (data == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        int length = data.length();
        for (int i = 0; i < length; i++) {
            char ch = data.charAt(i);
            if ('A' <= ch && ch <= 'Z') {
                result.append(ch);
                continue;
            }
            if ('a' <= ch && ch <= 'z') {
                result.append(ch);
                continue;
            }
            if ('0' <= ch && ch <= '9') {
                result.append(ch);
                continue;
            }
            if (ch == ' ') {
                result.append('+');
                continue;
            }
            if (ch == '-' || ch == '_' || ch == '.' || ch == '!' || ch == '~' || ch == '*' || ch == '\'' || ch == '(' || ch == ')') {
                result.append(ch);
                continue;
            }
            if (ch <= 0x7F) {
                result.append(percentTable[ch]);
                continue;
            }
            if (ch <= 0x7FF) {
                result.append(percentTable[0xC0 | (ch >> 6)]);
                result.append(percentTable[0x80 | (ch & 0x3F)]);
                continue;
            }
            result.append(percentTable[0xE0 | (ch >> 12)]);
            result.append(percentTable[0x80 | ((ch >> 6) & 0x3F)]);
            result.append(percentTable[0x80 | (ch & 0x3F)]);
        }
        return result.toString();
    }

    private static String[] buildPercentTable() {
        String[] table = new String[256];
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < table.length; i++) {
            buffer.setLength(0);
            buffer.append('%');
            buffer.append(hexDigits.charAt((i & 0xf0) >> 4));
            buffer.append(hexDigits.charAt(i & 0xf));
            table[i] = buffer.toString();
        }
        return table;
    }

    private static char[] buildBase64Alphabet() {
        char[] alphabet = new char[64];
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            alphabet[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            alphabet[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            alphabet[i++] = c;
        }
        alphabet[i++] = '+';
        alphabet[i] = '/';
        return alphabet;
    }

    public static String base64Encode(String data) {
        return new String(encodeBase64(data.getBytes()));
    }

    private static char[] encodeBase64(byte[] data) {
        int length = data.length;
        byte[] normalized = data;
        int requiredLength = (((length << 2) + 2) / 3);
        char[] encoded = new char[(((length + 2) / 3) << 2)];
        int outIndex = 0;
        for (int inIndex = 0; inIndex < length; ) {
            int v1 = normalized[inIndex++] & 0xff;
            int v2 = inIndex < length ? (normalized[inIndex++] & 0xff) : 0;
            int v3 = inIndex < length ? (normalized[inIndex++] & 0xff) : 0;
            int index1 = v1 >>> 2;
            int index2 = (v1 & 3) << 4 | v2 >>> 4;
            int index3 = (v2 & 0xf) << 2 | v3 >>> 6;
            int index4 = v3 & 0x3f;
            encoded[outIndex++] = base64Alphabet[index1];
            encoded[outIndex++] = base64Alphabet[index2];
            encoded[outIndex] = outIndex < requiredLength ? base64Alphabet[index3] : '=';
            outIndex++;
            encoded[outIndex] = outIndex < requiredLength ? base64Alphabet[index4] : '=';
            outIndex++;
        }
        return encoded;
    }

    private static int hexValue(int ch) {
        if (ch >= '0' && ch <= '9') {
            return ch - '0';
        }
        if (ch >= 'A' && ch <= 'Z') {
            return 10 + ch - 'A';
        }
        if (ch >= 'a' && ch <= 'z') {
            return 10 + ch - 'a';
        }
        return 0;
    }

    public static byte[] hexDecode(String data, int xorMask, boolean addLengthPrefix) {
        int resultLength = data.length() >> 1;
        int offset = 0;
        if (addLengthPrefix) {
            offset = 2;
        }
        byte[] result = new byte[resultLength + offset];
        if (addLengthPrefix) {
            result[0] = (byte) ((resultLength >> 8) & 0xff);
            result[1] = (byte) (resultLength & 0xff);
        }
        int inIndex = 0;
        for (int outIndex = offset; inIndex < data.length(); outIndex++) {
            int high = hexValue(data.charAt(inIndex)) << 4;
            int value = (high & 0xf0) | (hexValue(data.charAt(inIndex + 1)) & 0xf);
            result[outIndex] = (byte) (value ^ xorMask);
            inIndex += 2;
        }
        return result;
    }

    private static byte[] toModifiedUtf8(String data, boolean skipNulls) {
        if (data == null) {
            data = "";
        }
        byte[] full = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(stream);
            dataStream.writeUTF(data);
            full = stream.toByteArray();
            dataStream.close();
            stream.close();
        } catch (IOException ex) {
        }
        byte[] result = new byte[full.length - 2];
        System.arraycopy(full, 2, result, 0, result.length);
        return result;
    }

    public final void commandAction(Command cmd, Displayable screen) {
        if (screen == form) {
            if (cmd == okCommand) {
                formValues = new String[form.size() - ((formMode == 2) ? 0 : 1)];
                for (int i = 0; i < formValues.length; i++) {
                    formValues[i] = ((TextField) form.get(i)).getString().trim();
                }
                if (formValues[0].length() <= 0 || ((formMode != 2) && formValues[1].length() <= 0) || ((formMode != 0) && formMode != 2 && !formValues[1].equals(formValues[2]))) {
                    formValues = null;
                    return;
                }
                formResult = 1;
            } else if (cmd == cancelCommand) {
                formValues = null;
                formResult = 2;
            }
        }
    }

    public final void itemStateChanged(Item item) {
        if (item == choiceGroup && form != null && formMode != 2) {
            showPassword = choiceGroup.isSelected(0);
            for (int i = 1; i < ((formMode == 0) ? 2 : 3); i++) {
                try {
                    TextField textField = (TextField) form.get(i);
                    int c = textField.getConstraints();
                    textField.setConstraints(showPassword ? (c & 0xfffeffff) : (c | 0x10000));
                } catch (Exception ex) {
                }
            }
        }
    }

    private boolean showForm(byte mode) {
        formResult = 0;
        formMode = mode;
        String formTitle = null;
        String usernameValue = null;
        String passwordValue = null;
        if (formMode == 0) {
            formTitle = labels[0];
            usernameValue = savedCredentials[0];
            passwordValue = savedCredentials[1];
        } else if (formMode == 1) {
            formTitle = "";
            usernameValue = "";
            passwordValue = "";
        } else if (formMode == 2) {
            formTitle = labels[9];
            usernameValue = credentials[0];
        }
        form = new Form(formTitle);
        TextField usernameField = new TextField(labels[4] + "*", usernameValue, 25, 0xc0000);
        usernameField.setLayout(1 | 2048);
        form.append(usernameField);
        if (formMode == 0 || formMode == 1) {
            TextField passwordField = new TextField(labels[5] + "*", passwordValue, 25, 0xc0000 | (showPassword ? 0 : 65536));
            passwordField.setLayout(1 | 2048);
            form.append(passwordField);
        }
        if (formMode == 1) {
            TextField repeatPasswordField = new TextField(labels[6] + "*", "", 25, 0xc0000 | (showPassword ? 0 : 65536));
            repeatPasswordField.setLayout(1 | 2048);
            form.append(repeatPasswordField);
        }
        if (formMode == 1) {
            TextField emailField = new TextField(labels[7], "", 25, 0xc0000 | 1);
            emailField.setLayout(1 | 2048);
            form.append(emailField);
        }
        if (formMode == 1) {
            TextField phoneField = new TextField(labels[10], "", 12, 0xc0000 | 3);
            phoneField.setLayout(1 | 2048);
            form.append(phoneField);
        }
        if (formMode == 0 || formMode == 1) {
            choiceGroup = new ChoiceGroup(null, 2, new String[] { labels[8] }, null);
            choiceGroup.setLayout(1 | 2048);
            choiceGroup.setSelectedIndex(0, showPassword);
            form.append(choiceGroup);
        }
        boolean previousShowPassword = showPassword;
        okCommand = new Command(labels[2], Command.OK, 1);
        cancelCommand = new Command(labels[3], Command.CANCEL, 2);
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        form.setItemStateListener(this);
        Display display = Display.getDisplay(midlet);
        Displayable currentDisplayable = display.getCurrent();
        Thread.yield();
        display.setCurrent(form);
        while (formResult == 0) {
            Settings.sleep(30L);
        }
        display.setCurrent(currentDisplayable);
        form = null;
        choiceGroup = null;
        cancelCommand = null;
        okCommand = null;
        Settings.gcAndPause();
        if (formResult == 1 && formValues != null) {
            if (formMode == 0) {
                credentials[0] = formValues[0];
                credentials[1] = formValues[1];
            } else if (formMode == 1) {
                credentials[0] = formValues[0];
                credentials[1] = formValues[1];
                cache.put(emailKey, formValues[3]);
                cache.put(phoneKey, formValues[4]);
            } else if (formMode == 2) {
                credentials[0] = formValues[0];
            }
            return true;
        }
        showPassword = previousShowPassword;
        return false;
    }

    public final String[][] getScores(String tableId, int offset, int count, int extraCount, int extraAfter) {
        int errorCode = -1;
        String[][] result = null;
        try {
            System.out.println(hasCredentials());
            String params = "&table_id=" + tableId +
                    "&top_offset=" + offset +
                    "&top_count=" + count +
                    ((recordId > 0) ? ("&record_id=" + recordId) : "") +
                    "&above_count=" + extraCount +
                    "&below_count=" + extraAfter;
            byte[] response = sendRequest(usersApiUrl, "get_scores", params, hasCredentials() ? 1
                    : 2);
            System.out.println(usersApiUrl + "get_scores" + params);
            if (response != null) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(response));
                if ((errorCode = in.readInt()) == 0) {
                    result = new String[in.readInt()][];
                    for (int i = 0; i < result.length; i++) {
                        // An escaped separator is kept apart while splitting, then unescaped.
                        String entry = replaceAll(in.readUTF(), "\\|", "\u0001");
                        String[] parts = split(entry, '|');
                        System.out.println(entry);
                        if (parts.length < 4) {
                            errorCode = 1342;
                            break;
                        }
                        result[i] = new String[4];
                        for (int j = 0; j < 4; j++) {
                            result[i][j] = replaceAll(parts[j], "\u0001", "|");
                        }
                    }
                    applyHeaders(in.readUTF());
                }
                in.close();
            }
        } catch (Exception ex) {
        } finally {
            throwError(errorCode);
        }
        return result;
    }

    private static String replaceAll(String input, String search, String replacement) {
        if (input == null) {
            return null;
        }
        String current = input;
        if (search == null) {
            return current;
        }
        if (replacement == null) {
            replacement = "";
        }
        try {
            int index;
            while ((index = current.indexOf(search)) >= 0) {
                current = (new StringBuffer()).append(current.substring(0, index)).append(replacement).append(current.substring(index + search.length())).toString();
            }
        } catch (Exception e) {
        }
        return current;
    }

    private static String[] split(String input, char separator) {
        String current = input;
        int parts = 1;
        for (int i = 0; i < current.length(); i++) {
            if (current.charAt(i) == '|') {
                parts++;
            }
        }
        String[] result = new String[parts];
        while (--parts > 0) {
            result[parts] = current.substring(current.lastIndexOf('|') + 1);
            current = current.substring(0, current.lastIndexOf('|'));
        }
        result[0] = current;
        return result;
    }

    private static String nullIfEmpty(String input) {
        if (input != null && input.length() == 0) {
            return null;
        }
        return input;
    }

    public final String buildScoresUrl(String tableId, int limit, int dateRange, int country, int limitType) {
        String urlTemplate = scoreUrl;
        if (urlTemplate == null) {
            return null;
        }
        if (hasCredentials()) {
            urlTemplate = fillPlaceholders(urlTemplate);
        } else {
            int index = urlTemplate.indexOf('?');
            if (index > 0) {
                urlTemplate = urlTemplate.substring(0, index);
            }
        }
        if (urlTemplate == null) {
            return null;
        }
        String base = urlTemplate + (urlTemplate.indexOf("?") == -1 ? "?" : "&");
        base = base + "game_id=" + Settings.gameName;
        base += "&top_offset=" + 0;
        base += "&top_count=" + 10;
        base += "&above_count=" + 0;
        base += "&below_count=" + 0;
        base += "&record_id=" + recordId;
        base += "&table=" + tableId;
        base += "&type=global";
        base += (systemId == null ? "" : ("&system=" + systemId));
        return base;
    }

    private String fillPlaceholders(String template) {
        String result = replaceAll(template, "[L]", urlEncode(credentials[0]));
        result = replaceAll(result, "[P]", urlEncode(credentials[1]));
        if (result.indexOf("[PP]") >= 0) {
            String password = null;
            try {
                password = getPassword(true);
            } catch (Exception ex1) {
            }
            cache.remove(sessionKey);
            result = password != null ? replaceAll(result, "[PP]", password) : null;
        }
        return result;
    }

    // Throws any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
