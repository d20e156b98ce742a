package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The in-app payment library's settings, stored through SettingsStore, and the prices for the
 * stored MCC. PRICE_FILE holds a line "mcc:currency:price,price,..." per MCC, the prices in
 * price point order, and a "default" line for any other MCC.
 */
final class IapSettings {
    private static final String PRICE_FILE = "/res/iap/prices.txt";

    private IapSettings() {
    }

    /**
     * "Currency" (String) and "PriceList" (String[]) for the stored MCC; empty when the price
     * file can't be read or has no line for it.
     */
    static Hashtable loadProperties() {
        Hashtable properties = new Hashtable();
        String mcc = getStoredMcc();
        String[] chosen = null;
        String[] lines = split(readPriceFile(), "\n");
        for (int i = 0; i < lines.length; i++) {
            String[] fields = split(lines[i].trim(), ":");
            if (fields.length == 3 && (fields[0].equals(mcc) || (chosen == null && fields[0].equals("default")))) {
                chosen = fields;
            }
        }
        if (chosen != null) {
            properties.put("Currency", chosen[1]);
            properties.put("PriceList", split(chosen[2], ","));
        }
        return properties;
    }

    private static String readPriceFile() {
        InputStream in = IapSettings.class.getResourceAsStream(PRICE_FILE);
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                text.write(b);
            }
            in.close();
            return new String(text.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    static boolean isInvocationPending() {
        return SettingsStore.readValue("iap_invocation_pending").equals("true");
    }

    static void setInvocationPending(boolean pending) {
        SettingsStore.writeValue("iap_invocation_pending", pending ? "true" : "false");
    }

    static String getStoredMcc() {
        return SettingsStore.readValue("iap_mcc");
    }

    static void setMcc(String mcc) {
        SettingsStore.writeValue("iap_mcc", mcc);
    }

    static void storeResponseData(String data) {
        SettingsStore.writeValue("iap_response_data", data);
    }

    /**
     * The parts of text between the separators; CLDC has no String.split.
     */
    static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        for (int end = text.indexOf(separator); end != -1; end = text.indexOf(separator, start)) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
