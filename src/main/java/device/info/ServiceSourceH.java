/*
 * Computes the MD5 of the signature bytes that SignatureProvider returns and writes it as
 * lowercase hex under "sig_hash". When no bytes come back, or the lookup or hashing throws,
 * tryLoad returns false and the header is left untouched.
 */
package device.info;

import android.content.Context;

import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/** The MD5 of the app's signing certificate, as SignatureProvider reads it. */
class ServiceSourceH extends HeaderSource {
    ServiceSourceH(Context context) {
        super(false, true, false);
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        byte[] signature;
        byte[] digest;
        try {
            // A failure here is caught below and becomes false. That includes a result that is not
            // a byte[] and so fails the cast.
            signature = (byte[]) new SignatureProvider().handle(0, 0L, null, null);
            if (signature == null) {
                return false;
            }
            digest = MessageDigest.getInstance("MD5").digest(signature);
        } catch (Throwable t) {
            return false;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps the leading zero, so each byte gives exactly two characters: 0x0a prints
            // as "0a" and -1 as "ff". A 16-byte digest therefore gives 32 characters.
            hex.append(String.format("%02x", b));
        }
        header.put("sig_hash", hex.toString());
        return true;
    }
}
