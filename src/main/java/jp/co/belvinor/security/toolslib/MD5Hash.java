/*
 * Returns the 16-byte MD5 digest of a byte array through HashBase, giving null for null input
 * instead of throwing.
 */
package jp.co.belvinor.security.toolslib;

/**
 *  <p>Title: MD5Hash
 *  <p>Description: MD5Hash
 */
public final class MD5Hash {

    // common field

    /**
     *  private constructor in order to prohibit an instance
     */
    private MD5Hash() {

        // not instantiate
        super();

    }

    /**
     * MD5 のハッシュ値を取得する。
     * @param binData <code>byte[]</code> ハッシュ対象のデータ
     * @return <code>byte[]</code> ハッシュ値
     */
    public static byte[] getHash(byte[] binData) {

        return HashBase.getHash("MD5", binData);

    }

}
