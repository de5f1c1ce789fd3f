/*
 * Produces uppercase hexadecimal SHA-1 digests of strings and byte arrays; CookieStore uses it to
 * hash cookie keys.
 */
package app.logging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hashes
{
    public static final String TAG;
    
    /**
     * Encodes the string as UTF-8 before hashing. Any failure, including a null string, is logged
     * and returns null instead of throwing.
     */
    public static String sha1HexOfString(String str)
    {
        String result;
        try
        {
            result = sha1Hex(str.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            SdkLog.errorWithTag(TAG, "Error when trying to convert string to SHA1: " + e);
            result = null;
        }
        return result;
    }

    public static String sha1Hex(byte[] bytes)
    {
        try
        {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(bytes);
            byte[] hash = sha1.digest();
            // Twenty digest bytes give a 40-character string.
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash)
            {
                // Masking removes sign extension. Byte 0xAB is -85, which masks to 171; its high
                // nibble 10 and low nibble 11 append "AB".
                int intValue = b & 0xff;
                sb.append("0123456789ABCDEF".charAt(intValue >>> 4));
                sb.append("0123456789ABCDEF".charAt(intValue & 15));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new UnsupportedOperationException(e);
        }
    }

    static
    {
        TAG = Hashes.class.getSimpleName();
    }
}
