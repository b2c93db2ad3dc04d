/*
 * Static-only wrapper that hands its input and the algorithm name "SHA-512" to HashBase.getHash
 * and returns the resulting digest bytes.
 */
package jp.co.belvinor.security.toolslib;

/**
 * 
 * <pre>Description:SHA512ハッシュを処理するクラス</pre>
 */

public final class SHA512Hash
{
    /** コンストラクタ */
    private SHA512Hash()
    {
    }

    /**
     * 
     * <pre>ハッシュを算出するメソッド(SHA-512)</pre>
     * @param binData ハッシュ値算出対象
     * @return byte [] :ハッシュ値 
     */
    public static byte[] getHash(final byte[] binData)
    {
        return HashBase.getHash("SHA-512", binData);

    }

}
