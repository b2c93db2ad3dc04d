/*
 * Checked exception that carries an integer error code and maps it to a fixed Japanese message.
 * The constructor stores the code, and getErrorCode returns it unchanged. getErrorMsg reduces the
 * code to its low byte and uses that as an index into the message table. The numeric constants and
 * the table order must therefore stay in step.
 */
package jp.co.belvinor.security.toolslib;

/**
 * 
 * <pre>
 * Description:プロジェクト例外クラス
 * </pre>
 */

public class ProjectException extends Exception// NOPMD
{

    /**
     * Each code from 0 to 64 is also the position of its message in ERROR_MESSAGE. A new code
     * needs its message appended at the same index, and renumbering a constant changes the message
     * it shows.
     */
    public static final int PROJECT_ERROR_CODE_NO_ERROR = 0;

    public static final int PROJECT_ERROR_CODE_INVALID_PARAMETER = 1;

    public static final int PROJECT_ERROR_CODE_MEMORY_ALLOC = 2;

    public static final int PROJECT_ERROR_CODE_CALL_SEQUENCE = 3;

    public static final int PROJECT_ERROR_CODE_INVALID_DATA = 4;

    public static final int PROJECT_ERROR_CODE_INVALID_PIN = 5;

    public static final int PROJECT_ERROR_CODE_INVALID_CERT_STORE = 6;

    public static final int PROJECT_ERROR_CODE_INVALID_CERT = 7;

    public static final int PROJECT_ERROR_CODE_NO_MYCERT = 8;

    public static final int PROJECT_ERROR_CODE_GEN_SIGNED_DATA = 9;

    public static final int PROJECT_ERROR_CODE_VERIFY_SIGNED_DATA = 10;

    public static final int PROJECT_ERROR_CODE_GEN_ENVELOPED_DATA = 11;

    public static final int PROJECT_ERROR_CODE_VERIFY_ENVELOPED_DATA = 12;

    public static final int PROJECT_ERROR_CODE_UNSUPPORTED_DATA_FORMAT = 13;

    public static final int PROJECT_ERROR_CODE_OTHER_EXCEPTION_IO = 14;

    public static final int PROJECT_ERROR_CODE_UNSUPPORTED_ALGORITHM = 15;

    public static final int PROJECT_ERROR_CODE_OTHER_EXCEPTION = 16;

    public static final int PROJECT_ERROR_CODE_HTTP_ERROR = 17;

    public static final int PROJECT_ERROR_CODE_GEN_DATA = 18;

    public static final int PROJECT_ERROR_CODE_FALSE_SETTING_ON_SERVER = 19;

    public static final int PROJECT_ERROR_CODE_DATABASE_LOGIN_FAILURE = 20;

    public static final int PROJECT_ERROR_CODE_DATABASE_LOGOUT_FAILURE = 21;

    public static final int PROJECT_ERROR_CODE_DATABASE_SELECT_FAILURE = 22;

    public static final int PROJECT_ERROR_CODE_DATABASE_DELETE_FAILURE = 23;

    public static final int PROJECT_ERROR_CODE_DATABASE_UPDATE_FAILURE = 24;

    public static final int PROJECT_ERROR_CODE_DATABASE_INSERT_FAILURE = 25;

    public static final int PROJECT_ERROR_CODE_LDAP_LOGIN_FAILURE = 26;

    public static final int PROJECT_ERROR_CODE_LDAP_LOGOUT_FAILURE = 27;

    public static final int PROJECT_ERROR_CODE_INVALID_PROPERTIES_FILE = 28;

    public static final int PROJECT_ERROR_CODE_VERIFY_CERTIFICATE = 29;

    public static final int PROJECT_ERROR_CODE_ENCODE_BASE64_FAILURE = 30;

    public static final int PROJECT_ERROR_CODE_DECODE_BASE64_FAILURE = 31;

    /**
     * Numbering follows table position, not subject: commit and rollback (32, 33) sit apart from
     * the other database codes 20 to 25.
     */
    public static final int PROJECT_ERROR_CODE_DATABASE_COMMIT_FAILURE = 32;

    public static final int PROJECT_ERROR_CODE_DATABASE_ROLLBACK_FAILURE = 33;

    public static final int PROJECT_ERROR_CODE_DATABASE_ALREADY_REGISTERED = 34;

    public static final int PROJECT_ERROR_CODE_DATA_NOT_FOUND = 35;

    public static final int PROJECT_ERROR_CODE_PRINT_REQUEST_LOG_FAILURE = 36;

    public static final int PROJECT_ERROR_CODE_PRINT_ACCESS_VERIFY_LOG_FAILURE = 37;

    public static final int PROJECT_ERROR_CODE_GEN_SIGNED_RESPONSE_FAILURE = 38;

    public static final int PROJECT_ERROR_CODE_REMOVE_SIGNED_FROM_DATA_FAILURE = 39;

    public static final int PROJECT_ERROR_CODE_INVALID_SIGNED_DATA = 40;

    public static final int PROJECT_ERROR_CODE_ENTRY_ALREADY_EXISTENCE = 41;

    public static final int PROJECT_ERROR_CODE_NOT_ENTRY = 42;

    public static final int PROJECT_ERROR_CODE_NOT_AUTHORITY = 43;

    public static final int PROJECT_ERROR_CODE_DELETION_OF_ENTRY_FAILURE = 44;

    public static final int PROJECT_ERROR_CODE_SEARCH_OF_ENTRY_FAILURE = 45;

    public static final int PROJECT_ERROR_CODE_ADDITION_OF_ENTRY_FAILURE = 46;

    public static final int PROJECT_ERROR_CODE_FILE_NOT_FOUND = 47;

    public static final int PROJECT_ERROR_CODE_NOT_REGISTER_USER = 48;

    public static final int PROJECT_ERROR_CODE_PRINT_LOG_FAILURE = 49;

    public static final int PROJECT_ERROR_CODE_NOT_EXIST_UPPER_ENTRY = 50;

    public static final int PROJECT_ERROR_CODE_CERT_STORE_LOGIN_FAILURE = 51;

    public static final int PROJECT_ERROR_CODE_SERVER_SYSTEM_LOGIN_FAILURE = 52;

    public static final int PROJECT_ERROR_CODE_GET_DN_FAILURE = 53;

    public static final int PROJECT_ERROR_CODE_NOT_EXIST_ATTRIBUTE_ITEM = 54;

    public static final int PROJECT_ERROR_CODE_NOT_LOGIN_LDAP = 55;

    public static final int PROJECT_ERROR_CODE_NOT_LOGIN_DATABASE = 56;

    public static final int PROJECT_ERROR_CODE_UNSUPPORTED_DATA = 57;

    /**
     * The message for code 58 reports that a native method returned an error.
     */
    public static final int PROJECT_ERROR_CODE_NATIVE_METHOD_FAILURE = 58;

    public static final int PROJECT_ERROR_CODE_INVALID_SIGNER_INFO = 59;

    public static final int PROJECT_ERROR_CODE_ENCODE_ASN1_FAILURE = 60;

    public static final int PROJECT_ERROR_CODE_DECODE_ASN1_FAILURE = 61;

    public static final int PROJECT_ERROR_CODE_NOT_EXIST_DATA = 62;

    public static final int PROJECT_ERROR_CODE_INVALID_EXTENDED_STATUS = 63;

    /**
     * Highest code; ERROR_MESSAGE ends with the matching entry at index 64, so the table holds 65
     * messages.
     */
    public static final int PROJECT_ERROR_CODE_DATA_USE_OTHER_PROCESS = 64;

    /**
     * Fixed serialization version; changing it stops instances serialized under the old value from
     * deserializing.
     */
    static final long serialVersionUID = 20060127213100L;

    /**
     * 
     * <pre>エラーメッセージ</pre>
     */
    private static final String[] ERROR_MESSAGE = { "エラーなし", "パラメータが不正", "メモリの確保に失敗", "メソッド呼び出し順序が不正",
            "データ格納領域が不正", "ログインPinが不正", "証明書管理ストアが不正", "証明書が不正", "自分の証明書が存在しない", "署名の生成に失敗",
            "署名の検証に失敗", "親展化に失敗", "新展解除に失敗", "データフォーマットが不正", "IO例外が発生", "サポートしていないアルゴリズム", "その他例外が発生",
            "HTTPエラー", "平文データ取得に失敗", "サーバ状態が不整合", "データベースへのログインに失敗", "データベースからのログアウトに失敗", "SQL SELECT文実行に失敗",
            "SQL DELETE文実行に失敗", "SQL UPDATE文実行に失敗", "SQL INSERT文実行に失敗", "ディレクトリサーバへのログインに失敗", "ディレクトリサーバからのログアウトに失敗", "プロパティファイルの内容が不正",
            "証明書の検証に失敗", "Base64エンコードに失敗", "Base64デコードに失敗", "SQL COMMIT文実行に失敗", "SQL ROLLBACK文実行に失敗", "指定されたデータは既に登録済み",
            "指定されたデータが見つからない", "リクエストログ出力失敗", "アクセス検証ログ出力失敗", "署名付き応答電文の生成に失敗", "署名データ除去に失敗", "署名データが不正",
            "エントリが既に存在する", "エントリが存在しない", "権限がない", "エントリの削除に失敗した", "エントリの検索に失敗した", "エントリの追加に失敗した", "ファイルが存在しない",
            "リクエスト送信ユーザは登録されていない", "ログ出力に失敗", "上位エントリが存在しない", "証明書管理ストアにログイン失敗", "サーバシステムへのログイン失敗", "DN取得に失敗",
            "属性項目が存在しない", "ディレクトリサーバにログイン（バインド）していない", "データベースにログインしていない", "サポートしていないデータ", "Nativeメソッドがエラーリターンしました。",
            "SignerInfoが不正", "ASN.1エンコードに失敗", "ASN.1デコードに失敗", "データが存在しない", "延長署名状態が不正", "指定データは別プロセスで使用中" };

    /**
     * 
     * <pre>エラーコード</pre>
     */
    private int m_errorCode = 0;

    /**
     * 
     * <pre>コンストラクタ</pre>
     */
    public ProjectException()
    {
    }

    /**
     * 
     * <pre>コンストラクタ</pre>
     * @param code エラーコード
     */
    public ProjectException(final int code)
    {
        // The code is stored as given, with no range check. The no-argument constructor leaves it
        // at 0, PROJECT_ERROR_CODE_NO_ERROR, whose message is the no-error text.
        m_errorCode = code;
    }

    /**
     * 
     * <pre>エラーコード取得</pre>
     * @return エラーコード
     */
    public int getErrorCode()
    {
        // Returns the full int, including any bits above the low byte that getErrorMsg ignores.
        return m_errorCode;
    }

    /**
     * 
     * <pre> エラーメッセージを表示する。<pre>
     * @return エラーメッセージ
     */
    public String getErrorMsg()
    {
        // 下位8ビットを符号付きで取り出す
        int shifted = this.m_errorCode << 24;

        // Shifting left by 24 and arithmetically back by 24 keeps the low byte and sign-extends
        // its top bit. For example, 0x107 (263) becomes 7, while low bytes 0x80 to 0xFF come out
        // negative.
        int realcode = shifted >> 24;

        // The reduced code is used directly as the array index, so only low-byte values 0 to 64
        // select a message. A code of 263 shows the message for 7,
        // PROJECT_ERROR_CODE_INVALID_CERT.
        return ERROR_MESSAGE[realcode];
    }

}
