/*
 * Computes a SHA-1 digest by passing the input and "SHA", the standard Java alias for SHA-1, to
 * HashBase.getHash. The class cannot be instantiated.
 */
package jp.co.belvinor.security.toolslib;

/**
 * <p>
 * Title: jp.co.belvinor.security.toolslib.SHA1Hash
 * </p>
 * <p>
 * Description: SHA-1ハッシュ値算出用クラス
 * </p>
 */
public final class SHA1Hash
{
    /**
     * コンストラクタ
     */
    private SHA1Hash()
    {
    }

    /**
     * ハッシュを算出するメソッド
     * @param binData ハッシュ値算出対象
     * @return byte[] :ハッシュ値
     */
    public static byte[] getHash(final byte[] binData)
    {
        return HashBase.getHash("SHA", binData);
    }
}
