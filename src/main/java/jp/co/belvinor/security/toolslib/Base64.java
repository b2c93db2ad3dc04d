/*
 * Base64 text encoding of byte arrays, in MIME form (lines of 76 characters). Callers that need a
 * single line remove the line breaks themselves.
 */
package jp.co.belvinor.security.toolslib;

/**
 *  <p>Title: Base64
 *  <p>Description: Base64 encoder
 */
public class Base64 {

    /**
     *  byte 配列を Base64 文字列に変換する。
     *  @param binData <code>byte[]</code>
     *  @return <code>String</code>
     */
    public String encode(byte[] binData) {

        return java.util.Base64.getMimeEncoder().encodeToString(binData);
    }
}
