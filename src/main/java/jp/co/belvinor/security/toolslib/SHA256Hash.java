/*
 * Computes a SHA-256 digest by passing the input and the algorithm name "SHA-256" to
 * HashBase.getHash. It has no state and cannot be instantiated.
 */
package jp.co.belvinor.security.toolslib;

/**
 * <p>
 * Title: jp.co.belvinor.security.toolslib.SHA256Hash
 * </p>
 * <p>
 * Description: SHA-256ハッシュ値算出用クラス
 * </p>
 */

public final class SHA256Hash
{
    /**
     * コンストラクタ
     */
    private SHA256Hash()
    {

    }

    /**
     * ハッシュを算出するメソッド(SHA-256)
     * @param binData ハッシュ値算出対象
     * @return byte[] :ハッシュ値
     */

    public static byte[] getHash(final byte[] binData)
    {
        return HashBase.getHash("SHA-256", binData);

    }
}
