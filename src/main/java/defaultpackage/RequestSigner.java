package defaultpackage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Signs a request body for the ageing server: adds "timestamp" (ms) and "sign", the lowercase hex
 * MD5 of all other fields as "name=value" sorted by name and joined by "&" (no secret key).
 */
public class RequestSigner {

    public static void sign(JSONObject body) throws JSONException {
        body.remove("sign");
        body.put("timestamp", String.valueOf(System.currentTimeMillis()));
        body.put("sign", digest(body));
    }

    /** The sign value for body's fields other than "sign". */
    private static String digest(JSONObject body) throws JSONException {
        List<String> names = new ArrayList<>();
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            if (!"sign".equals(name)) {
                names.add(name);
            }
        }
        Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(name).append('=').append(body.get(name));
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
