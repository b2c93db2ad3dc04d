/*
 * Defines the exception raised when a signing operation fails. It contributes only the category
 * value 0x9, ORed into each caller-supplied method code before delegating. The four constructors
 * mirror the four protected TSException constructors one for one. Free-text rendering and toString
 * come unchanged from the parent.
 */
package jp.co.belvinor.tslib;

/**
 * 本クラスは、署名処理でエラーが発生する場合に送出される例外を扱うためのクラスです。
 * </ul>
 * <p>本クラスを使用する場合、以下の2つの方法で使用することを推奨します。
 * <ul>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージを出力する際にプログラムで特定されるような事項をフリーテキストに含めたい場合
 *     <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSSignException#TSSignException(int, java.lang.String) TSSignException(int, String)},
 *           {@link jp.co.belvinor.tslib.TSSignException#TSSignException(int, java.lang.String, java.lang.Throwable) TSSignException(int, String, Throwable)}
 *        </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージをアプリケーションのメッセージ出力部分で出力(catch)したい場合
 * <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSSignException#TSSignException(int) TSSignException(int)},
 *        {@link jp.co.belvinor.tslib.TSSignException#TSSignException(int, java.lang.Throwable) TSSignException(int, Throwable)}
 *     </li>
 *     </ul>
 * </li>
 * </ul>
 *
 */
public class TSSignException extends TSException {

    // シリアルバージョンUID
    private static final long serialVersionUID = 20061106141000L;

    // エラーコード
    private static final int MY_ERROR_CODE = 0x9;

    /**
     * メソッドコードのみの指定を可能としたコンストラクタ。<br>
     * このコンストラクタから生成されたインスタンスでは、自フォルト引数{@link TSException#m_strFreeText}
     * の値は常に {@code null} となります。
     *
     * @param nMethodCode メソッドコード
     */
    public TSSignException(int nMethodCode) {
        // Method code 0x0600 gives 0x0609. Bits shared with 0x9 simply stay set, since OR never
        // carries. Free text remains null.
        super(MY_ERROR_CODE | nMethodCode);
    }

    /**
     * メソッドコードと自フリーテキストの指定を可能としたコンストラクタ
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     */
    public TSSignException(int nMethodCode, String strFreeText) {
        // Text is stored as passed. Without a cause, getFreeText returns it as is.
        super(MY_ERROR_CODE | nMethodCode, strFreeText);
    }

    /**
     * メソッドコード・自フリーテキスト・元とする例外の指定を可能としたコンストラクタ<br>
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     * @param causeException 元とする例外
     */
    public TSSignException(int nMethodCode, String strFreeText, Throwable causeException) {
        // getFreeText appends the cause's message in parentheses after the text.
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
    public TSSignException(int nMethodCode, Throwable causeException) {
        // No free text exists, so getFreeText returns null even though a cause is present.
        // setCause would now throw IllegalStateException.
        super(MY_ERROR_CODE | nMethodCode, causeException);
    }

}
