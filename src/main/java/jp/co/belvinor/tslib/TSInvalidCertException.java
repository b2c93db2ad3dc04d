/*
 * Defines the exception raised for errors about an invalid certificate. Each constructor tags the
 * caller's method code with the category value 0x7 using bitwise OR. It then forwards the code,
 * plus any free text or cause, to the corresponding TSException constructor. The class holds
 * nothing beyond that constant, so formatting and cause handling behave exactly as in TSException.
 */
package jp.co.belvinor.tslib;

/**
 * 本クラスは、不正な証明書に関するエラーが発生する場合に送出される例外を扱うためのクラスです。
 * </ul>
 * <p>本クラスを使用する場合、以下の2つの方法で使用することを推奨します。
 * <ul>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージを出力する際にプログラムで特定されるような事項をフリーテキストに含めたい場合
 *     <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSInvalidCertException#TSInvalidCertException(int, java.lang.String) TSInvalidCertException(int, String)},
 *           {@link jp.co.belvinor.tslib.TSInvalidCertException#TSInvalidCertException(int, java.lang.String, java.lang.Throwable) TSInvalidCertException(int, String, Throwable)}
 *        </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージをアプリケーションのメッセージ出力部分で出力(catch)したい場合
 * <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSInvalidCertException#TSInvalidCertException(int) TSInvalidCertException(int)},
 *        {@link jp.co.belvinor.tslib.TSInvalidCertException#TSInvalidCertException(int, java.lang.Throwable) TSInvalidCertException(int, Throwable)}
 *     </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * </ul>
 *
 */
public class TSInvalidCertException extends TSException {

    // シリアルバージョンUID
    private static final long serialVersionUID = 20061106135900L;

    // エラーコード
    private static final int MY_ERROR_CODE = 0x7;

    /**
     * メソッドコードのみの指定を可能としたコンストラクタ。<br>
     * このコンストラクタから生成されたインスタンスでは、自フォルト引数{@link TSException#m_strFreeText}
     * の値は常に {@code null} となります。
     *
     * @param nMethodCode メソッドコード
     */
    public TSInvalidCertException(int nMethodCode) {
        // A method code of 0x0300 becomes 0x0307. Bits the method code already shares with 0x7
        // stay as they are, since OR cannot carry. Free text remains null.
        super(MY_ERROR_CODE | nMethodCode);
    }

    /**
     * メソッドコードと自フリーテキストの指定を可能としたコンストラクタ
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     */
    public TSInvalidCertException(int nMethodCode, String strFreeText) {
        // Text is stored as passed. Without a cause, getFreeText returns it unchanged.
        super(MY_ERROR_CODE | nMethodCode, strFreeText);
    }

    /**
     * メソッドコード・自フリーテキスト・元とする例外の指定を可能としたコンストラクタ<br>
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     * @param causeException 元とする例外
     */
    public TSInvalidCertException(int nMethodCode, String strFreeText, Throwable causeException) {
        // getFreeText shows this as text(cause message). A cause with no message renders as
        // text(null).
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
    public TSInvalidCertException(int nMethodCode, Throwable causeException) {
        // No free text is set, so the cause's message never reaches getFreeText. The one-time
        // initCause makes a later setCause throw IllegalStateException.
        super(MY_ERROR_CODE | nMethodCode, causeException);
    }
}
