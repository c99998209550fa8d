/*
 * Splits a string into 100-character pieces, passes each piece with the RSA_PRIVATE constant to
 * RSAUtils.encryptByPublic, and joins the results with '|'. sign then URL-encodes the joined text
 * as UTF-8, while sign1 returns it unchanged.
 */
package him.hbqianze.jiangsushanghui.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignUtils {
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

    // Encrypts the content in 100-character chunks, joined by '|', then URL-encodes the result.
    public static String sign(String content, String charset) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        int olength = content.length();
        while (index < olength) {
            int endindex = index + 100;
            // The strict '<' sends the last piece to the else branch with no trailing '|'. For
            // example, 250 characters give pieces 0-100, 100-200 and 200-250, which means three
            // parts and two separators. Empty content skips the loop and yields an empty result.
            if (endindex < olength) {
                builder.append(RSAUtils.encryptByPublic(content.substring(index, endindex), RSA_PRIVATE) + "|");
                index = index + 100;
            } else {
                builder.append(RSAUtils.encryptByPublic(content.substring(index, olength), RSA_PRIVATE));
                index = olength;
            }
        }
        try {
            // URL-encoding turns each '|' separator into %7C.
            return URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is reported unsupported, which standard Java runtimes always
        // support.
        return null;
    }

    // Same chunked encryption as sign, without URL-encoding.
    public static String sign1(String content, String charset) {
        StringBuilder builder = new StringBuilder();
        int index = 0;
        int olength = content.length();
        while (index < olength) {
            int endindex = index + 100;
            if (endindex < olength) {
                builder.append(RSAUtils.encryptByPublic(content.substring(index, endindex), RSA_PRIVATE) + "|");
                index = index + 100;
            } else {
                builder.append(RSAUtils.encryptByPublic(content.substring(index, olength), RSA_PRIVATE));
                index = olength;
            }
        }
        // The '|' separators stay literal, so output for the same input differs from sign only by
        // URL-encoding.
        return builder.toString();
    }
}
