/*
 * Provides the null checks that library classes use to reject missing values. Each check throws a
 * library exception that carries the caller's method code and message, and the two checks differ
 * only in which exception type they raise.
 */
package jp.co.belvinor.tslib;

/**
 * An abstract class of tsTS-Libが扱うクラス.
 */
abstract class AbstractTSLibObject
{
    /**
     * 引数にnullが指定
     * された場合の例外.
     * 
     * @param object
     *            パラメータオブジェクト
     * @param nMethodCode
     *            例外発生時のTS-Libメソッドコード
     * @param sMsg
     *            例外発生時のメッセージ
     * @exception TSCallingSequenceException
     *                引数にnullが指定された場合の例外
     */
    protected void checkCallingSequenceNotNull(Object object, int nMethodCode,
            String sMsg) throws TSCallingSequenceException
    {
        // Used for state that must already be set before an operation runs; for example,
        // Extension.encode calls it when extnID or extnValue is still null.
        if (object == null)
            throw new TSCallingSequenceException(nMethodCode, sMsg);
    }

    /**
     * 引数にnullが指定された場合の例外.
     * 
     * @param object
     *            パラメータオブジェクト
     * @param nMethodCode
     *            例外発生時のTS-Libメソッドコード
     * @param sMsg
     *            例外発生時のメッセージ
     * @exception TSInvalidParameterException
     *                引数にnullが指定された場合の例外
     */
    protected void checkParameterNotNull(Object object, int nMethodCode,
            String sMsg) throws TSInvalidParameterException
    {
        // Used for a null argument from the caller, such as Extension.setExtnID(null) or a decode
        // given a null array.
        if (object == null)
            throw new TSInvalidParameterException(nMethodCode, sMsg);
    }
}
