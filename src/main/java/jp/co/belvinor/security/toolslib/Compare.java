/*
 * Null-aware equality helpers for byte arrays and strings. Two nulls count as equal and a single
 * null never matches; otherwise byte arrays are compared element by element and strings with
 * String.compareTo.
 */
package jp.co.belvinor.security.toolslib;

/**
 *  <p>Title: Compare
 *  <p>Description: compare byte/string
 */
public final class Compare {

    // common field

    /**
     *  private constructor in order to prohibit an instance
     */
    private Compare() {

        // not instantiate
        super();

    }

    /**
     *  byte 配列比較（サイズ・中身）
     *  @param binArr1 <code>byte[]</code>
     *  @param binArr2 <code>byte[]</code>
     *  @return <code>boolean</code>
     */
    public static boolean compareByteArray(byte[] binArr1, byte[] binArr2) {

        boolean bResult = false;

        // Both null is treated as a match, so compareByteArray(null, null) is true.
        if(binArr1 == null && binArr2 == null) {

            return true;

        }

        // Length is checked first so the loop never indexes past the shorter array; null against
        // an empty array, or {1,2} against {1,2,3}, stays false.
        if(binArr1 != null && binArr2 != null && binArr1.length == binArr2.length) {

            bResult = true;

            for(int i = 0; i < binArr1.length; i++) {

                // The first differing byte ends the loop, e.g. {1,2} against {1,3} fails at index
                // 1.
                if(binArr1[i] != binArr2[i]) {

                    bResult = false;
                    break;
                }

            }

        }

        return bResult;
    }

    /**
     *  比較 String
     *  @param str1 <code>String</code>
     *  @param str2 <code>String</code>
     *  @return <code>boolean</code>
     */
    public static boolean compareString(String str1, String str2) {

        boolean bResult = false;

        if(str1 == null && str2 == null) {

            return true;

        }

        // compareTo returns 0 only for identical character sequences, so "abc" and "ABC" differ.
        if(str1 != null && str2 != null && str1.length() == str2.length() && str1.compareTo(str2) == 0) {

            bResult = true;

        }

        return bResult;

    }

}
