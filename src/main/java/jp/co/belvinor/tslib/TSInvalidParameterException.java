/*
 * Defines the exception raised when a caller passes an invalid parameter. It marks the error code
 * with the category value 0x1 by ORing it into the caller's method code. Every constructor maps
 * one-to-one onto a protected TSException constructor, adding only that combined code. All other
 * behaviour, including the bracketed toString output, is inherited.
 */
package jp.co.belvinor.tslib;

/**
 * 本クラスは、不正なパラメータが指定された場合に送出される例外を扱うためのクラスです。
 * </ul>
 * <p>本クラスを使用する場合、以下の2つの方法で使用することを推奨します。
 * <ul>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージを出力する際にプログラムで特定されるような事項をフリーテキストに含めたい場合
 *     <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSInvalidParameterException#TSInvalidParameterException(int, java.lang.String) TSInvalidParameterException(int, String)},
 *           {@link jp.co.belvinor.tslib.TSInvalidParameterException#TSInvalidParameterException(int, java.lang.String, java.lang.Throwable) TSInvalidParameterException(int, String, Throwable)}
 *        </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * <li>本クラスの基底クラスである
 *     {@link jp.co.belvinor.tslib.TSException TSException}
 *     クラスのメッセージをアプリケーションのメッセージ出力部分で出力(catch)したい場合
 * <ul>
 *     <li>
 *        {@link jp.co.belvinor.tslib.TSInvalidParameterException#TSInvalidParameterException(int) TSInvalidParameterException(int)},
 *        {@link jp.co.belvinor.tslib.TSInvalidParameterException#TSInvalidParameterException(int, java.lang.Throwable) TSInvalidParameterException(int, Throwable)}
 *     </li>
 *     </ul>
 *     に示すフォーマットのコンストラクタで生成したインスタンスをスローする。
 * </li>
 * </ul>
 *
 */
public class TSInvalidParameterException extends TSException {

    // シリアルバージョンUID
    private static final long serialVersionUID = 20061106140000L;

    // エラーコード
    private static final int MY_ERROR_CODE = 0x1;

    /**
     * メソッドコードのみの指定を可能としたコンストラクタ。<br>
     * このコンストラクタから生成されたインスタンスでは、自フォルト引数{@link TSException#m_strFreeText}
     * の値は常に {@code null} となります。
     *
     * @param nMethodCode メソッドコード
     */
    public TSInvalidParameterException(int nMethodCode) {
        // For a method code of 0x0200 the result is 0x0201. An odd method code already has bit
        // 0x1, so the category adds nothing visible there. No free text is set.
        super(MY_ERROR_CODE | nMethodCode);
    }

    /**
     * メソッドコードと自フリーテキストの指定を可能としたコンストラクタ
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     */
    public TSInvalidParameterException(int nMethodCode, String strFreeText) {
        // The text is stored unchanged, including null. With no cause, getFreeText returns exactly
        // this string.
        super(MY_ERROR_CODE | nMethodCode, strFreeText);
    }

    /**
     * メソッドコード・自フリーテキスト・元とする例外の指定を可能としたコンストラクタ<br>
     *
     * @param nMethodCode メソッドコード
     * @param strFreeText フリーテキスト文字列
     * @param causeException 元とする例外
     */
    public TSInvalidParameterException(int nMethodCode, String strFreeText, Throwable causeException) {
        // getFreeText combines the two, e.g. "length(negative)" for text "length" and a cause
        // whose message is "negative".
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
    public TSInvalidParameterException(int nMethodCode, Throwable causeException) {
        // The cause's message is not shown by getFreeText here, since free text stays null. Any
        // later setCause on this object throws IllegalStateException.
        super(MY_ERROR_CODE | nMethodCode, causeException);
    }
}
