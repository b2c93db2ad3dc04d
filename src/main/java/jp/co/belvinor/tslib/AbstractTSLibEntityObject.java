/*
 * Serializable base for the library's entity classes such as Accuracy and Extension, adding an int
 * check for decoding to the null checks inherited from AbstractTSLibObject.
 */
package jp.co.belvinor.tslib;

import java.io.Serializable;

/**
 * Extended class. An abstract class of tsTS-Libがエンティティのクラスが継承するクラス
 * .
 */
abstract class AbstractTSLibEntityObject extends AbstractTSLibObject
        implements Serializable
{
    /**
     * 第1引数と第2引数の値を比較し一致すれば例外スローする.
     * 
     * @param nInt1
     *            比較対象のint型パラメータ
     * @param nInt2
     *            比較対象のint型パラメータ
     * @param nMethodCode
     *            例外発生時のTS-Libメソッドコード
     * @param sMsg
     *            例外発生時のメッセージ
     * @exception TSDecodingException
     *                第1引数と第2引数の値が一致した場合の例外
     */
    protected void checkIntNotEqualForDecode(int nInt1, int nInt2,
            int nMethodCode, String sMsg) throws TSDecodingException
    {
        // Equal values fail and any difference passes; the exception carries the given method code
        // and message unchanged.
        if (nInt1 == nInt2)
            throw new TSDecodingException(nMethodCode, sMsg);
    }
}
