/*
 * Converts dotted object identifiers between text and int arrays, using "." as the only separator.
 * Both static methods return null for null input and keep no state.
 */
package jp.co.belvinor.security.toolslib;

import java.util.StringTokenizer;

/**
 * 
 * <p>
 * ''Description'':ObjectIDを変換するクラス
 * </p>
 **/
public final class ObjectIDParser {

    /** Objectのセパレータ文字列 */
    private final static String SYMBOL_TOKEN = ".";

    /**
     * 
     * <p>コンストラクタ</p>
     *
     **/
    private ObjectIDParser() {
    }

    /**
     * 
     * <p>ObjectIDを文字列から数値配列に変換する</p>
     * @param  objectId ObjectID文字列
     * @return 数値配列 ObjectIDの数値配列
     *
     **/
    public static int[] parseString(String objectId) {
        if (objectId == null)
        {
            return null;
        }

        // Delimiters are not returned as tokens, and runs of dots collapse, so "1..2" and ".1.2."
        // both parse to {1, 2}.
        StringTokenizer token = new StringTokenizer(objectId, SYMBOL_TOKEN, false);

        int[] buf = new int[token.countTokens()];
        int len = 0;
        while (token.hasMoreTokens()) {
            // Each segment must be a decimal int; other text makes Integer.parseInt throw
            // NumberFormatException.
            buf[len] = Integer.parseInt(token.nextToken());
            len++;
        }

        return buf;
    }

    /**
     * 
     * <p>ObjectIDを数値配列から文字列に変換する</p>
     * @param objectId ObjectID数値配列
     * @return ObjectID文字列
     *
     **/
    public static String parseIntArray(int[] objectId) {
        if (objectId == null)
        {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        // A dot follows every element but the last, so {1, 2, 840} becomes "1.2.840" with no
        // trailing separator; an empty array gives an empty string.
        for (int i = 0; i < objectId.length - 1; i++) {
            buf.append(objectId[i]);
            buf.append(SYMBOL_TOKEN);
        }
        if (objectId.length > 0) {
            buf.append(objectId[objectId.length - 1]);
        }

        return buf.toString();
    }
}
