/*
 * Static helpers for hashing text, turning dp into pixels and making a device id; none of them
 * keeps state.
 */
package vn.lanvetra.hellolingo.other;

import android.content.Context;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Small helpers of the app
 */

public class HUtil {

    //md5 of a text as lower-case hex
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 makes the digest a positive number, and %032x pads with leading zeros so
            // the hex is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    public static int dipToPixel(Context context, int dip) {
        // Example: 16 dp at density 1.5 gives 24 pixels.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    //an id of this device that stays the same between runs, built from its hardware names
    public static String getUniquePsuedoID() {
        String device = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // A name-based UUID: the same build fields always give the same id, and changing the model
        // gives a new one.
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }
}
