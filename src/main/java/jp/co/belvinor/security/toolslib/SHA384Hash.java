/*
 * Static-only wrapper that hands its input and the algorithm name "SHA-384" to HashBase.getHash
 * and returns that result.
 */
package jp.co.belvinor.security.toolslib;

/**
 * 
 * <pre>Description:SHA384ハッシュを処理するクラス</pre>
 */

public final class SHA384Hash
{
	
    /**
     * 
     * <pre>コンストラクタ</pre>
     */
    private SHA384Hash() {
		
	}
    
	/**
	 * 
	 * <pre>ハッシュを算出するメソッド(SHA-384)</pre>
	 * @param binData ハッシュ値算出対象
	 * @return ハッシュ値
	 */

	public static byte[] getHash(final byte[] binData)
    {
		return HashBase.getHash("SHA-384",binData);
	
	}
}
