/*
 * Defines the exception raised when a certificate store is invalid. Its only job is to place the
 * category value 0x6 into every error code it builds. Each constructor ORs that value with the
 * supplied method code and delegates to the TSException constructor taking the same extra
 * arguments. Text, cause and toString behaviour are inherited unchanged.
 */
package jp.co.belvinor.tslib;

/**
 * 本クラスは、不正な証明書ストアに関するエラーが発生する場合に送出される例外を扱うためのクラスです。
 * </ul>
 * <p>本クラスを使用する場合、以下の2つの方法で使用することを推奨します。
 * <ul>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージを出力する際にプログラムで特定されるような事項をフリーテキストに含めたい場合
 *     <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSInvalidCertStoreException#TSInvalidCertStoreException(int, java.lang.String) TSInvalidCertStoreException(int, String)},
 *           {@link jp.co.belvinor.tslib.TSInvalidCertStoreException#TSInvalidCertStoreException(int, java.lang.String, java.lang.Throwable) TSInvalidCertStoreException(int, String, Throwable)}
 *        </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージをアプリケーションのメッセージ出力部分で出力(catch)したい場合
 * <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSInvalidCertStoreException#TSInvalidCertStoreException(int) TSInvalidCertStoreException(int)},
 *        {@link jp.co.belvinor.tslib.TSInvalidCertStoreException#TSInvalidCertStoreException(int, java.lang.Throwable) TSInvalidCertStoreException(int, Throwable)}
 *     </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * </ul>
 *
 */
public class TSInvalidCertStoreException extends TSException {

    // シリアルバージョンUID
    private static final long serialVersionUID = 20061106140100L;

    // エラーコード
    private static final int MY_ERROR_CODE = 0x6;
    /**
     * メソッドコードのみの指定を可能としたコンストラクタ。<br>
     * このコンストラクタから生成されたインスタンスでは、自フォルト引数{@link TSException#m_strFreeText}
     * の値は常に {@code null} となります。
     *
     * @param nMethodCode メソッドコード
     */
    public TSInvalidCertStoreException(int nMethodCode) {
        // With OR, method code 0x0500 yields 0x0506. A method code with any of the low bits 0x6
        // already set would not show the category separately. Free text stays null, so getFreeText
        // returns null.
        super(MY_ERROR_CODE | nMethodCode);
    }

    /**
     * メソッドコードと自フリーテキストの指定を可能としたコンストラクタ
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     */
    public TSInvalidCertStoreException(int nMethodCode, String strFreeText) {
        // The text is kept as given. A null value makes getFreeText return null.
        super(MY_ERROR_CODE | nMethodCode, strFreeText);
    }

    /**
     * メソッドコード・自フリーテキスト・元とする例外の指定を可能としたコンストラクタ<br>
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     * @param causeException 元とする例外
     */
    public TSInvalidCertStoreException(int nMethodCode, String strFreeText, Throwable causeException) {
        // Because both parts are present, getFreeText returns text followed by the cause's message
        // in parentheses.
        super(MY_ERROR_CODE | nMethodCode, strFreeText, causeException);
    }

    /**
     * メソッドコード・元とする例外の指定を可能としたコンストラクタ<br>
     * このコンストラクタから生成されたインスタンスでは、自フォルト引数{@link TSException#m_strFreeText}
     * の値は常に {@code null} となります。
     *
     * @param nMethodCode メソッドコード
     * @param causeException 元とする例外
     */
    public TSInvalidCertStoreException(int nMethodCode, Throwable causeException) {
    	// Only the cause is attached, through initCause, so setCause cannot be used on this
    	// instance afterwards. Free text is null, so getFreeText returns null despite the cause.
    	super(MY_ERROR_CODE | nMethodCode, causeException);
    }
}
