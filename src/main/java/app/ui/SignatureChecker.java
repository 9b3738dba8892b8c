package app.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import ccc71.um.R;

import java.security.MessageDigest;

import lib3c.lib3c;

/**
 * Compares the running app's signing certificate with a digest from lib3c and a stored key. The
 * outcome is cached in signatureMismatch.
 */
public class SignatureChecker {
    /**
     * null means no conclusive check yet. Exceptions leave it null, so the next call checks again.
     */
    public static Boolean signatureMismatch;

    // check if we are still signed with our key
    public static boolean isValidSignature(Context context) {
        // A cached outcome is returned without repeating the check.
        if (signatureMismatch != null)
            return !signatureMismatch;
        try {
            // Get our own signature and create its MD5
            Signature[] ourSignature = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signer's certificate is compared.
            String sig1md5 = toMd5Hex(ourSignature[0].toByteArray());
            String suVersion = lib3c.suVersion;
            // signature if available
            String sig;
            try {
                sig = lib3c.getSignature(context);
            } catch (Throwable e) {
                Log.e("3c.lib", "Failed to get signature for APK", e);
                sig = null;
            }
            // A missing signature goes through the parse as empty instead of failing.
            if (sig == null) {
                sig = "";
            }
            // simple hex string to byte conversion
            int len = sig.length();
            // Each byte takes two hex chars, e.g. "0aff" becomes {0x0a, 0xff}. An odd length or a
            // non-hex char throws and ends in false.
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) Integer.parseInt(sig.substring(i, i + 2), 16);
            }

            // Create the hex string of the MD5 of data
            String sig2md5 = toMd5Hex(data);
            // check if they are the same
            if (!sig1md5.equals(sig2md5)) {
                signatureMismatch = true;
                return false;
            }

            // The stored key is reversed and its digits mapped d -> 9 - d (e.g. '2' -> '7') before
            // it is compared with sig2md5.
            String key = context.getString(R.string.key_validation);

            // reverse string
            {
                StringBuilder sb = new StringBuilder(key.length());
                for (int i = key.length() - 1; i >= 0; --i)
                    sb.append(key.charAt(i));
                key = sb.toString();
            }
            // and transform digits and letters to their complement chars
            {
                StringBuilder sb = new StringBuilder(key.length());
                for (int i = 0; i < key.length(); ++i) {
                    char c = key.charAt(i);
                    if (c >= '0' && c <= '9') {
                        c = (char) ((int) '9' - (int) c + '0');
                    } else if (c >= 'a' && c <= 'z') {
                        c = (char) ((int) 'z' - (int) c + '\\');
                    }
                    sb.append(c);
                }
                key = sb.toString();
            }
            if (key.equals(sig2md5)) {
                signatureMismatch = false;
                return true;
            } else {
                signatureMismatch = true;
            }
        } catch (Throwable e) {
        }

        // No signature or errors: return false
        return false;
    }

    /**
     * Returns the lowercase hex MD5, two chars per byte, e.g. 0x0a gives "0a". Null input or a
     * digest failure gives "".
     */
    public static String toMd5Hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(bytes);
                byte[] messageDigest = md.digest();
                for (byte b : messageDigest) {
                    // The mask brings negative bytes into 0..255, so -1 gives "ff" rather than
                    // "ffffffff".
                    int i = ((int) b) & 0xff;
                    if (Integer.toHexString(i).length() == 1) {
                        builder.append("0").append(Integer.toHexString(i));
                    } else {
                        builder.append(Integer.toHexString(i));
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return builder.toString();
    }

    /** get the Base64 MD5 digest of a package signature */
    public static String getSignatureDigest(Context context, String packageName) {
        // Returns "" unless the package has exactly one signer, and also on any lookup error. Flag
        // 0 is Base64.DEFAULT, which ends the text with a newline.
        try {
            Signature[] signs = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signs.length == 1) {
                return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(signs[0].toByteArray()), 0);
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
