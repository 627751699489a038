package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;

import ngm.BoatMidlet;

/**
 * Application configuration helper for {@link ngm.BoatMidlet}.
 * <p>
 * Reads properties from resources and app properties, builds the SMS shop
 * parameters and provides utilities shared by the game.
 * </p>
 */
public class AppConfig {

	/** Set from the "IDEN" property. */
	public static boolean identityEnabled;

	// ---- Shared references ------------------------------------------------
	/** Midlet used for resource loading and app property queries. */
	private static BoatMidlet midlet = null;

	/** Phone number read from a system property, without a leading '+'. */
	private static String phoneNumber = null;

	/** Version from the "MIDlet-Version" app property, when set. */
	private static String defaultVersion = "1.0.0";

	/**
	 * Version shown to the user.
	 * Includes the variant in parentheses when present.
	 */
	public static String displayVersion = "1.0.0";

	/** URL taken from the properties or the GMG settings. */
	public static String baseUrl = null;
	/** Copy of baseUrl. */
	public static String serverUrl = null;

	// ---- Flags -----------------------------------------------------------
	/** True when SMS purchasing is enabled. */
	public static boolean smsMode = false;
	/** Encoded signature built by {@link #buildSignature()}. */
	public static String signature = null;
	public static String shopCode = null;
	/** Value of the "TAFSMS" property. */
	public static String tafSmsNumber = null;
	/**
	 * Resolved SMS shop entry:
	 * [0] matched phone prefix (null when only one entry exists), [1]-[3] the matching shop fields.
	 * Null when no SMS shop is configured.
	 */
	public static String[] shopEntry = null;
	public static String[] fallbackEntries = null;
	/** Game name used by the menu and the signature. */
	public static String gameName = null;
	/** Game variant, appended to the displayed version. */
	public static String variant = null;
	/** Language used by the menu and the signature. */
	public static String language = null;

	// ---- Session/state ---------------------------------------------------
	public static int sessionCount;
	public static int sessionTimeout;
	public static int mode = 1;

	public static boolean verified = false;
	/** Value of the "RCRDURL" property. */
	public static String recordUrl = null;

	// ---- Platform-specific flags ----------------------------------------
	public static boolean qwertyKeypad = false;
	public static boolean extraFlag = false;
	public static boolean samsungD600 = false;
	public static boolean nokia3110 = false;
	public static boolean ready = false;
	public static boolean noSound = false;

	/** Key passed to the decoder of the config value. */
	public static int cipherKey = 231;  // 0xE7
	public static long timeoutMs = 9999999L;

	// ---- Language pack data ---------------------------------------------
	/** Menu entries — [0]=entries, [1]=values. */
	public static String[][] menuData = null;
	/** Selected entry index. Negative when none is selected. */
	public static byte selectedIndex = -1;

	/** Values starting with this prefix name an app property to read instead. */
	private static String propertyPrefix = "JADPRP-";

	/** Loaded properties. */
	public static Hashtable properties = new Hashtable();

	/** Prefix of the signature string. */
	private static final byte[] signaturePrefix = {};
	/** Name of the system property holding the phone number. */
	private static byte[] systemPropertyKey = {};

	public static boolean configLoaded = false;
	/** Fields decoded by {@link #parseConfig(String)}. */
	public static String[] config = null;

	private static byte[] appNameBytes = {};

	static {
		System.currentTimeMillis();
	}

	/** Results of the checks done in {@link #init()} and {@link #applyVersion()}. */
	public static int[] checkResults = new int[5];

	/** Key used by the check in {@link #applyVersion()}. */
	private static byte[] checkKey = {};

	/** Key used by the check in {@link #init()}. */
	private static byte[] altCheckKey = {};

	public static final byte[] bufferA = {};

	public static final byte[] bufferB = {};

	/** True once {@link #init()} has run its one-time check. */
	private static boolean checked = false;

	public static boolean stopped = false;

	/** Counters; {@link #tickCounter(Object)} uses slot 10. */
	public static final long[] tickCounts = new long[11];

	/** First key of the table passed to {@link #tickCounter(Object)}. */
	private static Object lastKey = null;

	/** Link of menu item 300; no setting names it, so the item stays hidden. */
	public static String linkUrl = null;
	/** Sent only in login mode 3, which nothing selects. */
	public static byte[] sessionData = null;
	/** Screen centre as GameHost.initGame sets it. */
	public static int centerX;
	public static int centerY;
	/** Micro3D view transform and layout, built by GameHost.onGameReady. */
	public static AffineTrans affineTrans;
	public static FigureLayout figureLayout;

	public static MIDlet getMidlet() {
		return midlet;
	}

	/** 3 s when SP is set, as GameCanvas waits at exit. */
	public static long getExitDelay() {
		return verified ? 3000L : 0L;
	}

	// ---- Methods ---------------------------------------------------------

	/**
	 * Stores midlet reference.
	 */
	public static void setMidlet(BoatMidlet m) {
		midlet = m;
		new String(appNameBytes);
	}

	/**
	 * Reads the SMS shop, signature, URL and GMG settings from the loaded
	 * properties and decodes the config value.
	 */
	public static void init() {
		if (!checked) {
			checked = true;
			checkResults[1] = BitmapFont.sValue(BoatMidlet.instance,
				properties, new String(altCheckKey), GameCanvas.logoWidth);
		}

		// SMS mode
		smsMode = getIntProperty(new String(new byte[]{}), 0) > 0;
		if (smsMode) {
			String raw = readSystemProperty();
			phoneNumber = raw;
			if (phoneNumber != null && phoneNumber.startsWith("+")) {
				phoneNumber = phoneNumber.substring(1);
			}
			tafSmsNumber = getNonBlankProperty("TAFSMS");

			String originalShopEntry = "[USER_AGENT]";
			String userAgentToken  = "SMSUA";

			// Parse SHOP value: '%'-separated [prefixes % field % field % field]
			shopEntry = parseShopEntry(getProperty("SHOP"), phoneNumber);
			if (shopEntry != null) {
				shopEntry[2] = replaceAll(shopEntry[2],
					originalShopEntry, getProperty(userAgentToken));
			}
		}

		// Client-side signature
		boolean sigEnabled = getBooleanProperty(new String(new byte[]{}), false);
		if (sigEnabled) {
			signature = buildSignature();
			shopCode  = getProperty("");
			String redirectKey = "";
			baseUrl = getNonBlankProperty("");
			if (baseUrl != null && !baseUrl.startsWith("http://")) {
				// A non-URL value names an app property holding the URL
				String redirectTarget = propertyPrefix + baseUrl;
				properties.put(redirectKey, redirectTarget);
				baseUrl = getNonBlankProperty(redirectKey);
			}
			serverUrl = baseUrl;
			recordUrl = getNonBlankProperty("RCRDURL");
		}

		// GMG mode: settings resource first, then app or system property;
		// baseUrl is set only when enabled and a URL is given.
		if (getIntProperty("gmgPlayerX", 0) == 1) {
			boolean enabled = false;
			String fallbackUrl = "";
			try {
				DataInputStream in = new DataInputStream(
					getResourceStream("/GMG/GMG_settings.txt"));
				try {
					String line;
					while ((line = readLine(in, false)) != null) {
						int sep = line.indexOf(':');
						if (sep >= 0) {
							String key = line.substring(0, sep);
							if (key.equals("")) {
								String val = line.substring(sep + 2, line.length());
								if (val.equals("Off")) {
									enabled = false;
								} else if (val.equals("")) {
									enabled = true;
								}
							}
							if (key.equals("")) {
								fallbackUrl = line.substring(sep + 2, line.length());
							}
						}
					}
				} catch (EOFException eof) { }
				in.close();
			} catch (Exception e) { }
			// App property, or system property, overrides the file
			String appGmgPlayerX = ((MIDlet) midlet).getAppProperty("");
			if (appGmgPlayerX == null) appGmgPlayerX = System.getProperty("");
			if (appGmgPlayerX != null) {
				if (appGmgPlayerX.equals("Off")) {
					enabled = false;
				} else if (appGmgPlayerX.equals("")) {
					String gmxUrl = ((MIDlet) midlet).getAppProperty("");
					if (gmxUrl == null) gmxUrl = System.getProperty("");
					if (gmxUrl != null) {
						enabled = true;
						fallbackUrl = gmxUrl;
					}
				}
			}
			if (enabled && fallbackUrl.length() > 0) {
				baseUrl = fallbackUrl;
			} else {
				baseUrl = null;
			}
			serverUrl = baseUrl;
		}

		try {
			String nonEncryptedToken = getNonBlankProperty(new String(new byte[]{}));
			config = parseConfig(nonEncryptedToken);
		} catch (Exception e) {
			// Decoding failed — keep the previous value
		}
	}

	/**
	 * Shows the HCOC menu when the "HCOC" property is set.
	 */
	public static void showHcocMenu() {
		boolean hcocEnabled = getBooleanProperty("HCOC", false);
		if (hcocEnabled) {
			String[] labels = {
				StringTable.getTextById(10346),
				StringTable.getTextById(10328),
				StringTable.getTextById(10329),
				StringTable.getTextById(10330),
				StringTable.getTextById(10331),
				StringTable.getTextById(10332),
				StringTable.getTextById(10333),
				StringTable.getTextById(10334),
				null,
				null,
				StringTable.getTextById(10335),
				null,
				null,
				StringTable.getTextById(10336),
			};
			String[] helpPages = {
				StringTable.getTextById(10322),
				StringTable.getTextById(10323),
				StringTable.getTextById(10309),
				StringTable.getTextById(10310),
				StringTable.getTextById(10324),
				StringTable.getTextById(10325),
				StringTable.getTextById(10338),
				StringTable.getTextById(10339),
				StringTable.getTextById(10321),
				StringTable.getTextById(10340),
				StringTable.getTextById(10342),
			};
			Decryptor.init(midlet, labels, helpPages,
				language, new String(""), gameName,
				getBooleanProperty("", false),
				getBooleanProperty("HCOCL", false),
				21);
		}
	}

	// ========== Menu / property helpers =======================================

	/**
	 * Stores the menu values under keys from 313 up, loads the property
	 * resource of the selected entry and reads the device flags.
	 */
	public static void loadShopSettings() {
		String suffix = "/lang";
		String menuItem = getProperty("");
		if (menuItem != null) {
			if (menuData == null) {
				// Lazy-init menu data from two properties (split each with ',')
				menuData = new String[2][];
				menuData[0] = split(menuItem, ',');
				menuData[1] = split(getProperty(""), ',');
			}
			if (selectedIndex < 0) {
				if (menuData != null) {
					int codeIdx = 313;
					for (int i = 0; i < menuData[0].length; i++) {
						Integer code = new Integer(codeIdx);
						String keyStr = code.toString();
						properties.put("T_" + keyStr, menuData[1][i]);
						codeIdx++;
					}
				}
				return;
			}
			suffix = suffix + menuData[0][selectedIndex];
			if (menuData != null) {
				int codeIdx = 313;
				for (int i = 0; i < menuData[0].length; i++) {
					Integer code = new Integer(codeIdx);
					String keyStr = code.toString();
					properties.put("T_" + keyStr, menuData[1][i]);
					codeIdx++;
				}
			}
		}
		loadProperties(suffix, true);
		System.gc();
		sleep(10L);

		identityEnabled = getBooleanProperty("IDEN", false);
		qwertyKeypad  = getBooleanProperty("QWERTY_NOKIA", false);
		samsungD600   = getBooleanProperty("SAMSUNG_D600", false);
		nokia3110     = getBooleanProperty("NOKIA_3110", false);
		noSound       = getBooleanProperty("NO_SOUND", false);
	}

	/**
	 * Stores the check result in checkResults index 0 and builds the
	 * display version string.
	 */
	public static final void applyVersion() {
		checkResults[0] = PlayerProfile.sValue(
			BoatMidlet.instance, properties, new String(checkKey), GameCanvas.logoWidth);

		// Read version from JAD
		String ver = ((MIDlet) midlet).getAppProperty("MIDlet-Version");
		if (ver != null) {
			defaultVersion = ver;
		}

		displayVersion = defaultVersion;
		if (variant != null) {
			displayVersion = displayVersion + " (" + variant + ")";
		}
	}

	// ========== Lifecycle =====================================================

	/** Clears the midlet reference. */
	public static void releaseMidlet() {
		midlet = null;
	}

	// ========== Resource reading ===========================================

	/**
	 * Reads one record from {@code DataInputStream}: UTF string if {@code utf=true},
	 * else raw chars until {@code \r} (0x0D). Returns null when nothing was read.
	 */
	public static final String readLine(DataInputStream is, boolean utf) throws IOException {
		if (utf) return is.readUTF();
		StringBuffer record = new StringBuffer();
		try {
			byte b;
			while ((b = is.readByte()) != '\r') {
				record.append((char) b);
			}
			// skip \n
			is.readByte();
		} catch (Exception e) {}
		return (record.length() > 0) ? record.toString() : null;
	}

	/**
	 * Reads "key: value" pairs from a UTF resource and stores them in
	 * the shared properties table.
	 */
	public static void loadProperties(String resourceName, boolean ignored) {
		DataInputStream in = new DataInputStream(getResourceStream(resourceName));
		try {
			String line;
			while ((line = readLine(in, true)) != null) {
				int sep = line.indexOf(':');
				if (sep >= 0) {
					String key   = line.substring(0, sep);
					String value = line.substring(sep + 2, line.length());
					properties.put(key, value);
				}
			}
			if (menuData != null) {
				int codeIdx = 313;
				for (int i = 0; i < menuData[0].length; i++) {
					Integer code = new Integer(codeIdx);
					String keyStr = code.toString();
					properties.put("T_" + keyStr, menuData[1][i]);
					codeIdx++;
				}
			}
		} catch (IOException e) {
			// End of resource or read failure
		} finally {
			try { in.close(); } catch (Exception ex) {}
		}
		ready = getBooleanProperty("", false);
	}

	/**
	 * Returns a property value, or null.
	 */
	public static String getProperty(String key) {
		String info = (String) properties.get(key);
		// Values starting with the prefix are resolved via the midlet's app properties.
		if (info != null && info.startsWith(propertyPrefix)) {
			try {
				info = ((MIDlet) midlet).getAppProperty(info.substring(
					propertyPrefix.length()).trim());
			} catch (Throwable t) {
				info = null;
			}
		}
		return info;
	}

	/** Returns an integer property, or the supplied default on absence/error. */
	public static int getIntProperty(String key, int def) {
		String str = getProperty(key);
		int val = def;
		if (str != null) {
			try {
				val = Integer.parseInt(str);
			} catch (Exception e) {}
		}
		return val;
	}

	/** Returns a boolean property, or the supplied default on absence. */
	public static boolean getBooleanProperty(String key, boolean def) {
		String str = getProperty(key);
		boolean val = def;
		if (str != null) {
			val = "true".equals(str) || "TRUE".equals(str) || "1".equals(str);
		}
		return val;
	}

	/**
	 * Retrieves a non-blank property value (returns null for blank strings).
	 */
	private static String getNonBlankProperty(String key) {
		String val = getProperty(key);
		if (val != null && val.trim().length() <= 0) {
			val = null;
		}
		return val;
	}

	// ========== Shop entry parsing =================================================

	/**
	 * Parses an SMS shop entry from the SHOP property.
	 * <p>
	 * Format: four {@code %}-separated fields, each {@code |}-delimited.
	 * When the first field has 1 element, that entry is used.
	 * Otherwise the first element that the phone number starts with selects the entry.
	 * <p>
	 * Returns {@code [matchedPrefix, field1, field2, field3]} or null.
	 */
	private static String[] parseShopEntry(String shopValue, String phoneNum) {
		if (shopValue == null) return null;
		String[] mainSplit = split(shopValue, '%');
		if (mainSplit == null || mainSplit.length != 4) return null;

		String[] prefixes = split(mainSplit[0], '|');
		String[] prices  = split(mainSplit[1], '|');
		String[] texts   = split(mainSplit[2], '|');
		String[] codes  = split(mainSplit[3], '|');
		int n = prefixes.length;
		if (prices.length != n || texts.length != n || codes.length != n) {
			return null;
		}

		String[] result = null;
		if (prefixes.length == 1) {
			// Single entry
			String price = prices[0];
			String txt = texts[0];
			String code = codes[0];
			if (price.length() > 0 && txt.length() > 0 && code.length() > 0) {
				result = new String[]{ null, price, txt, code };
			}
		} else if (phoneNum != null && phoneNum.length() > 0) {
			for (int i = 0; i < prefixes.length; i++) {
				if (phoneNum.startsWith(prefixes[i])) {
					String price = prices[i];
					String txt = texts[i];
					String code = codes[i];
					if (price.length() > 0 && txt.length() > 0 && code.length() > 0) {
						result = new String[]{ prefixes[i], price, txt, code };
					}
					break;
				}
			}
		}

		// Append the optional "HC-MP-suffix" app property to the SMS text.
		try {
			String suffix = ((MIDlet) midlet).getAppProperty("HC-MP-suffix");
			if (result != null && suffix != null && suffix.length() > 0) {
				result[2] = result[2] + " " + suffix;
			}
		} catch (Throwable t) {}

		return result;
	}

	/**
	 * Replaces all occurrences of {@code old} in {@code s} with {@code replacement}.
	 */
	private static String replaceAll(String s, String old, String replacement) {
		if (s == null) return null;
		String result = s;
		if (old == null) return result;
		if (replacement == null) replacement = "";
		try {
			for (int pos = 0; (pos = result.indexOf(old)) >= 0;) {
				result = result.substring(0, pos)
					+ replacement + result.substring(pos + old.length());
			}
		} catch (Exception e) {}
		return result;
	}

	/**
	 * Splits {@code s} on {@code delimiter}, returning a String array.
	 * Simple rsplit — last occurrence is consumed first.
	 */
	public static String[] split(String s, char delimiter) {
		int count = 1;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == delimiter) count++;
		}
		String[] result = new String[count];
		while (--count > 0) {
			result[count] = s.substring(s.lastIndexOf(delimiter) + 1);
			s = s.substring(0, s.lastIndexOf(delimiter));
		}
		result[0] = s;
		return result;
	}

	/**
	 * Opens a URL in the platform browser (via
	 * {@code MIDlet.platformRequest}).
	 * <p>
	 * Returns true on a successful platform request, false otherwise.
	 */
	public static boolean openUrl(String url) {
		if (url == null) return false;
		boolean result = false;
		gcAndPause();
		try {
			result = ((MIDlet) BoatMidlet.instance).platformRequest(url);
			if (!result) {
				sleep(1000L);
			}
		} catch (Exception e) {}
		return result;
	}

	// ========== Signature builder ===================================================

	/**
	 * Builds the client-side signature string from the game name, language,
	 * variant, current time, a hash of these and the version.
	 */
	private static String buildSignature() {
		if (!getBooleanProperty("", false)) {
			return null;
		}
		if (gameName == null || variant == null || language == null) {
			return null;
		}

		try {
			String prefix = new String(signaturePrefix);
			String empty  = new String("");
			String gnameKey = empty + "";
			String langKey  = empty + "";
			String versionKey = empty + "";
			String salted  = empty + gameName + language + variant;
			long timeToken = System.currentTimeMillis();
			long checksum  = ConstantData.hashString(salted + timeToken + defaultVersion);
			String query   = gnameKey + gameName
				+ "&lng=" + language
				+ langKey + variant
				+ "&port=" + checksum
				+ versionKey + timeToken + versionKey + defaultVersion;
			String encoded = Decryptor.base64Encode(query);

			return prefix + encoded;
		} catch (Exception e) {
			return null;
		}
	}

	// ========== Resource helpers ===================================================

	/** Convenience: {@code midlet.getClass().getResourceAsStream(path)}. */
	public static InputStream getResourceStream(String path) {
		if (midlet == null) return null;
		return midlet.getClass().getResourceAsStream(path);
	}

	/**
	 * Reads the system property that holds the phone number.
	 */
	private static String readSystemProperty() {
		String s = null;
		try {
			s = System.getProperty(new String(systemPropertyKey));
		} catch (Throwable t) {}
		return s;
	}

	// ========== Platform / timing helpers ======================================

	/** Sleeps on the current thread. Minimum 3ms. */
	public static void sleep(long ms) {
		if (ms < 3L) ms = 3L;
		try {
			Thread.sleep(ms);
		} catch (InterruptedException ex) {}
	}

	/**
	 * Runs GC hint followed by 50 ms pause.
	 */
	public static void gcAndPause() {
		System.gc();
		sleep(50L);
	}

	// ========== Conversion helpers =================================================

	/**
	 * Converts a Vector whose elements are all Strings to a String array.
	 */
	public static String[] toStringArray(Vector vec) {
		int n = vec.size();
		String[] out = new String[n];
		for (int i = 0; i < n; i++) {
			out[i] = (String) vec.elementAt(i);
		}
		return out;
	}

	// ========== Config helpers ===============================

	/**
	 * Decodes the given config value and splits its {@code |}-separated fields
	 * into a six-slot array.
	 *
	 * @param encoded  the encoded config value
	 * @return         the 6-element array, or null when decoding fails or no
	 *                 prefix matches the phone number
	 */
	private static String[] parseConfig(String encoded) {
		String[] result = null;
		byte[] plainBytes = Decryptor.hexDecode(encoded, cipherKey, true);
		ByteArrayInputStream bais = new ByteArrayInputStream(plainBytes);
		DataInputStream dis = new DataInputStream(bais);
		String raw;
		try {
			raw = dis.readUTF();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				dis.close();
				bais.close();
			} catch (Exception ex) {}
		}
		String[] parts = split(raw, '|');
		if (parts.length > 7) {
			result = new String[6];
			result[0] = parts[0];
			result[1] = parts[1];
			if (smsMode) {
				result[4] = parts[5];
				result[5] = parts[6];
			} else {
				result[4] = parts[7];
			}
			if (parts.length == 10) {
				String phone = phoneNumber;
				if (phone == null) return null;
				if (phone.startsWith("+")) phone = phone.substring(1);
				String[] codes = split(parts[3], ';');
				String[] secrets = split(parts[4], ';');
				String[] prefixes = split(parts[8], ';');
				String[] carriers = split(parts[9], ';');
				for (int i = 0; i < prefixes.length; i++) {
					if (phone.startsWith(prefixes[i])) {
						result[1] = result[1] + codes[i] + " (" + carriers[i] + ").";
						if (smsMode) {
							result[1] = result[1] + " " + parts[2];
						}
						result[2] = codes[i];
						result[3] = secrets[i];
						return result;
					}
				}
				return null;
			}
			if (smsMode) {
				result[1] = result[1] + " " + parts[2];
				result[2] = parts[3];
				result[3] = parts[4];
			}
		}
		return result;
	}

	/**
	 * Builds a string with one character per entry of the code table:
	 * '1' when its integer property is positive, else '0'.
	 */
	public static String buildFlagString() {
		String result = "";
		for (int i = 0; i < CodeChecker.codeNames.length; i++) {
			// Default value when the property is missing is i + 3
			int base = getIntProperty(CodeChecker.codeNames[i], i + 3);
			boolean triggered = base > 0;
			result = result + (triggered ? "1" : "0");
		}
		return result;
	}

	/**
	 * Increments counter slot 10 and stores it in the given table under the
	 * table's first key, which is remembered on the first call.
	 */
	public static boolean tickCounter(Object e) {
		if (lastKey == null) {
			try {
				lastKey = ((Hashtable) e).keys().nextElement();
			} catch (NoSuchElementException ex) {
				throw new RuntimeException("" + ex + " " + GameController.nextCounterString());
			}
			while (properties == null) {
				sleep(40L);
			}
		}
		((Hashtable) e).put(lastKey, new Long(++tickCounts[10]));
		boolean done = false;
		if (e == null && lastKey == null) {
			done = true;
		}
		return done;
	}
}
