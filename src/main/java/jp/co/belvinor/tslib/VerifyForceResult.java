/*
 * Records the outcome of a forced verification, with a separate reason code and an optional
 * Throwable cause for each of seven checks. All seven reason codes are packed into the single
 * reason int kept by the superclass, four bits per check. Each KIND_ constant is the 0xF mask for
 * one nibble: version uses bits 0–3 (0xF), signingCertificate bits 4–7 (0xF0), and so on up to the
 * signer certificate at bits 24–27 (0xF000000). Each setter rewrites only its own nibble through
 * replaceReason, and each getter masks its nibble without shifting it down.
 * getKindsOfVerificationFailure lists the masks of every nibble that is non-zero.
 */
package jp.co.belvinor.tslib;

/**
 * VerifyForceResultクラスはverifyForce()の結果クラスです。
 *
 */
public class VerifyForceResult extends AbstractVerifyResult
{
    /** シリアルバージョンUID */
    private static final long serialVersionUID = 20070529173900L;

    /** ４ビット範囲内のint値用下位ビットマスク値 */
    private static final int INT_LOWER_4BIT = 0x0f;

    /** ４ビットシフト演算用パラメータ */
    private static final int SHIFT_OPERATION_SIZE_4BIT = 4;

    /**
     * TimeStampTokenのバージョンが正常でないために検証に失敗したことを表します。
     */
    public static final int KIND_VERSION = INT_LOWER_4BIT;

    /**
     * signingCertificate属性がないか、または正しくないために検証に失敗したことを表します。
     */
    public static final int KIND_SIGNING_CERTIFICATE
        = INT_LOWER_4BIT << SHIFT_OPERATION_SIZE_4BIT;
    
    /**
     * 証明書のkey usageが正しくないためにtimestampTokenの検証が
     * 失敗したことを表します。
     */
    public static final int KIND_KEYUSAGE
        = INT_LOWER_4BIT << (SHIFT_OPERATION_SIZE_4BIT * 2);

    /**
     * 証明書のextended key usageが正しくないためにtimestampTokenの検証が
     * 失敗したことを表します。
     */
    public static final int KIND_EXTKEYUSAGE
        = INT_LOWER_4BIT << (SHIFT_OPERATION_SIZE_4BIT * 3);

    /**
     * signer certificateでのCRL検証に失敗したことを表します。
     */
    public static final int KIND_SIGNER_CERTIFICATE_REVOCATIONLIST
        = INT_LOWER_4BIT << (SHIFT_OPERATION_SIZE_4BIT * 4);

    /**
     * timestampTokenの署名検証に失敗したことを表します。
     */
    public static final int KIND_SIGNATURE
        = INT_LOWER_4BIT << (SHIFT_OPERATION_SIZE_4BIT * 5);

    /**
     * signer certificateの検証に失敗したことを表します。
     */
    public static final int KIND_SIGNER_CERTIFICATE
        = INT_LOWER_4BIT << (SHIFT_OPERATION_SIZE_4BIT * 6);

    /** 失敗項目の数 */
    private static final int NUMBER_OF_KINDS = 7;
    
    /** TimeStampTokenのバージョンが正常でないために検証に失敗した原因 */
    private Throwable m_oVersionCause;

    /** signingCertificate属性がないか、または正しくないために検証に失敗した原因 */
    private Throwable m_oSigningCertCause;

    /** 証明書のkey usageが正しくないためにtimestampTokenの検証が失敗した原因 */
    private Throwable m_oKeyUsageCause;

    /** 証明書のextended key usageが正しくないためにtimestampTokenの検証が失敗した原因 */
    private Throwable m_oExtKeyUsageCause;

    /** signer certificateでのCRL検証に失敗した原因 */
    private Throwable m_oCRLCause;

    /** timestampTokenの署名検証に失敗した原因 */
    private Throwable m_oSignatureCause;

    /** signer certificateの検証に失敗した原因 */
    private Throwable m_oSignerCertCause;

    /**
     * コンストラクタです。
     *
     * @param numResult OperationResult値
     */
    public VerifyForceResult(final int numResult)
    {
        // All seven causes start as null. Any reason value comes only from the superclass
        // constructor.
        super(numResult);
    }
    
    /**
     * コンストラクタです。
     *
     * @param numResult OperationResult値
     * @param numReason OperationReason値
     */
    public VerifyForceResult(final int numResult, final int numReason)
    {
        // numReason becomes the packed reason that the per-kind getters mask, so it must already
        // follow the nibble layout, e.g. 0x30 for a signingCertificate code of 3.
        super(numResult, numReason);
    }
    
    /**
     * 不正なextended key usageを持つ証明書についての
     * エラー原因例外オブジェクトを取得します。
     *
     * @return 原因例外オブジェクト
     */
    public final Throwable getExtKeyUsageCause()
    {
        return m_oExtKeyUsageCause;
    }

    /**
     * 不正なextended key usageを持つ証明書についての
     * エラー理由を取得します。
     *
     * @return 理由コード
     */
    public final int getExtKeyUsageReason()
    {
        // The result keeps its bit position and is not shifted down: a reason of 0x3000 yields
        // 0x3000, not 3. Any non-zero value means this check failed.
        return getReason() & KIND_EXTKEYUSAGE;
    }

    /**
     * 不正なkey usageを持つ証明書についての
     * エラー原因例外オブジェクトを取得します。
     *
     * @return 原因例外オブジェクト
     */
    public final Throwable getKeyUsageCause()
    {
        return m_oKeyUsageCause;
    }

    /**
     * 不正なkey usageを持つ証明書についての
     * エラー理由を取得します。
     *
     * @return 理由コード
     */
    public final int getKeyUsageReason()
    {
        return getReason() & KIND_KEYUSAGE;
    }

    /**
     * 失敗した項目の数値配列を取得します。
     * 
     * @return 失敗した項目の数値配列
     */
    public final int[] getKindsOfVerificationFailure()
    {
        // エラーの種類数を取得
        int nAll = getReason();
        // The first pass only counts the non-zero nibbles so the array can be sized exactly. Bits
        // above the seventh nibble (bit 28 and higher) are never checked.
        int numCount = 0;
        int numCmp = INT_LOWER_4BIT;
        // Example: a reason of 0x000F0010 has non-zero nibbles 1 and 4, so the count is 2, and the
        // second pass returns {0xF0, 0xF0000}, which are KIND_SIGNING_CERTIFICATE and
        // KIND_SIGNER_CERTIFICATE_REVOCATIONLIST.
        for (int i = 0; i < NUMBER_OF_KINDS; i++)
        {
            if ((nAll & numCmp) != 0)
            {
                numCount++;
            }
            numCmp <<= SHIFT_OPERATION_SIZE_4BIT;
        }

        // エラーなし
        if (numCount == 0)
        {
            // When no check failed, the method returns null rather than an empty array, so callers
            // must test for null.
            return null;
        }
        
        // The mask has to be reset because the first loop left it shifted past the last nibble.
        numCmp = INT_LOWER_4BIT;

        int[] numRet = new int[numCount];
        numCount = 0;
        for (int i = 0; i < NUMBER_OF_KINDS; i++)
        {
            if ((nAll & numCmp) != 0)
            {
                // The array stores the KIND_ mask itself, not the reason value, in order from the
                // lowest nibble to the highest, so its entries can be compared directly with the
                // KIND_ constants.
                numRet[numCount] = numCmp;
                numCount++;
            }
            numCmp <<= SHIFT_OPERATION_SIZE_4BIT;
        }

        return numRet;
    }
    
    /**
     * 署名についての
     * エラー原因例外オブジェクトを取得します。
     *
     * @return 原因例外オブジェクト
     */
    public final Throwable getSignatureCause()
    {
        // The cause is kept apart from the reason bits: it can be null while getSignatureReason()
        // is non-zero, and the reverse is also possible.
        return m_oSignatureCause;
    }
    
    /**
     * 署名についての
     * エラー理由コードを取得します。
     *
     * @return 理由コード
     */
    public final int getSignatureReason()
    {
        // As with the other reason getters, the value keeps its bit position, and KIND_SIGNATURE
        // covers bits 20–23.
        return getReason() & KIND_SIGNATURE;
    }
    
    /**
     * 署名証明書についての
     * エラー原因例外オブジェクトを取得します。
     *
     * @return 原因例外オブジェクト
     */
    public final Throwable getSignerCertificateCause()
    {
        return m_oSignerCertCause;
    }
    
    /**
     * 署名証明書についての
     * エラー理由コードを取得します。
     *
     * @return 理由コード
     */
    public final int getSignerCertificateReason()
    {
        return getReason() & KIND_SIGNER_CERTIFICATE;
    }
    
    /**
     * 署名証明書CRLについての
     * エラー原因例外オブジェクトを取得します。
     *
     * @return 原因例外オブジェクト
     */
    public final Throwable getSignerCertificateRevocationListCause()
    {
        return m_oCRLCause;
    }
    
    /**
     * 署名証明書CRLについての
     * エラー理由コードを取得します。
     *
     * @return 理由コード
     */
    public final int getSignerCertificateRevocationListReason()
    {
        return getReason() & KIND_SIGNER_CERTIFICATE_REVOCATIONLIST;
    }
    
    /**
     * 不正なSigning Certificateについての
     * エラー原因例外オブジェクトを取得します。
     *
     * @return 原因例外オブジェクト
     */
    public final Throwable getSigningCertificateCause()
    {
        return m_oSigningCertCause;
    }

    /**
     * 不正なSigning Certificateについての
     * エラー理由コードを取得します。
     *
     * @return 理由コード
     */
    public final int getSigningCertificateReason()
    {
        return getReason() & KIND_SIGNING_CERTIFICATE;
    }
    
    /**
     * 不正なTimeStampToken Versionについての
     * エラー原因例外オブジェクトを取得します。
     *
     * @return 原因例外オブジェクト
     */
    public final Throwable getVersionCause()
    {
        return m_oVersionCause;
    }

    /**
     * 不正なTimeStampToken Versionについての
     * エラー理由コードを取得します。
     * @return 理由コード
     */
    public final int getVersionReason()
    {
        // KIND_VERSION is the lowest nibble, so this is the only reason getter whose result needs
        // no shift to read as a plain code from 0 to 15.
        return getReason() & KIND_VERSION;
    }

    /**
     * 理由コードのうち指定された種別のビットを置き換えるビット操作用メソッドです。
     * @param nResultKind 置き換え対象の種別(KIND_*)
     * @param nOldReason 更新前の理由コード
     * @param nNewReason 設定する理由コード
     * @return 「nResultKind」の部分を「nNewReason」で置き換えた理由コード
     */
    private int replaceReason(final int nResultKind,
                              final int nOldReason,
                              final int nNewReason)
    {
        // The kind's nibble is cleared, then nNewReason is ORed in without masking or shifting, so
        // the caller must pass the value already at the kind's bit position. Example: old 0x230,
        // kind 0xF0, new 0x50 gives (0x230 & ~0xF0) | 0x50 = 0x250. Passing 0x00 clears that
        // check's failure, and any bits of nNewReason outside the nibble are ORed in as given.
        return (nOldReason & (~nResultKind)) | nNewReason;
    }

    /**
     * 不正なextended key usageを持つ証明書についての
     * エラー原因例外オブジェクトを設定します。
     *
     * @param oCause　設定オブジェクト
     */
    protected final void setExtKeyUsageCause(final Throwable oCause)
    {
        m_oExtKeyUsageCause = oCause;
    }

    /**
     * 不正なextended key usageを持つ証明書についての
     * エラー理由を設定します。
     *
     * @param nReason 設定理由
     */
    protected final void setExtKeyUsageReason(final int nReason)
    {
        // Only the extended-key-usage nibble (bits 12–15) is replaced; the reason codes of the
        // other six checks are kept.
        setReason(replaceReason(KIND_EXTKEYUSAGE, getReason(), nReason));
    }
    
    /**
     * 不正なkey usageを持つ証明書についての
     * エラー原因例外オブジェクトを設定します。
     *
     * @param oCause　設定オブジェクト
     */
    protected final void setKeyUsageCause(final Throwable oCause)
    {
        m_oKeyUsageCause = oCause;
    }
    
    /**
     * 不正なkey usageを持つ証明書についての
     * エラー理由を設定します。
     *
     * @param nReason 設定理由
     */
    protected final void setKeyUsageReason(final int nReason)
    {
        // Replaces the key-usage nibble (bits 8–11) and leaves the other six nibbles as they were.
        setReason(replaceReason(KIND_KEYUSAGE, getReason(), nReason));
    }
    
    /**
     * 署名についての
     * エラー原因例外オブジェクトを設定します。
     *
     * @param oCause　設定オブジェクト
     */
    protected final void setSignatureCause(final Throwable oCause)
    {
        // Setting a cause does not touch the reason bits, so getKindsOfVerificationFailure() does
        // not list a check that has a cause but no reason code.
        m_oSignatureCause = oCause;
    }
    
    /**
     * 署名についての
     * エラー理由を設定します。
     *
     * @param nReason 設定理由
     */
    protected final void setSignatureReason(final int nReason)
    {
        // Replaces only bits 20–23 and leaves the cause field unchanged.
        setReason(replaceReason(KIND_SIGNATURE, getReason(), nReason));
    }
    
    /**
     * 署名証明書についての
     * エラー原因例外オブジェクトを設定します。
     *
     * @param oCause　設定オブジェクト
     */
    protected final void setSignerCertificateCause(final Throwable oCause)
    {
        m_oSignerCertCause = oCause;
    }
    
    /**
     * 署名証明書についての
     * エラー理由を設定します。
     *
     * @param nReason 設定理由
     */
    protected final void setSignerCertificateReason(final int nReason)
    {
        // Replaces bits 24–27, the highest nibble that getKindsOfVerificationFailure() checks.
        setReason(replaceReason(KIND_SIGNER_CERTIFICATE, getReason(), nReason));
    }
    
    /**
     * 署名証明書CRLについての
     * エラー原因例外オブジェクトを設定します。
     *
     * @param oCause　設定オブジェクト
     */
    protected final void setSignerCertificateRevocationListCause(final Throwable oCause)
    {
        m_oCRLCause = oCause;
    }
    
    /**
     * 署名証明書CRLについての
     * エラー理由を設定します。
     *
     * @param nReason 設定理由
     */
    protected final void setSignerCertificateRevocationListReason(final int nReason)
    {
        // Replaces bits 16–19, which hold the CRL check result for the signer certificate.
        setReason(replaceReason(KIND_SIGNER_CERTIFICATE_REVOCATIONLIST, getReason(), nReason));
    }
    
    /**
     * 不正なSigning Certificateについての
     * エラー原因オブジェクトを設定します。
     *
     * @param oCause　設定オブジェクト
     */
    protected final void setSigningCertificateCause(final Throwable oCause)
    {
        m_oSigningCertCause = oCause;
    }

    /**
     * 不正なSigning Certificateについての
     * エラー理由を設定します。
     *
     * @param nReason 設定理由
     */
    protected final void setSigningCertificateReason(final int nReason)
    {
        // Replaces bits 4–7 and keeps the rest of the packed reason.
        setReason(replaceReason(KIND_SIGNING_CERTIFICATE, getReason(), nReason));
    }
    
    /**
     * 不正なTimeStampToken Versionについての
     * エラー原因オブジェクトを設定します。
     *
     * @param oCause　設定オブジェクト
     */
    protected final void setVersionCause(final Throwable oCause)
    {
        m_oVersionCause = oCause;
    }

    /**
     * 不正なTimeStampToken Versionについての
     * エラー理由を設定します。
     *
     * @param nReason 設定理由
     */
    protected final void setVersionReason(final int nReason)
    {
        // Replaces bits 0–3, so the value passed needs no shift, e.g. 0x2 sets a version code of
        // 2.
        setReason(replaceReason(KIND_VERSION, getReason(), nReason));
    }

    /**
     * toStringメソッドです。
     *
     * @return String表現の文字列
     */
    public String toString()
    {
        StringBuffer oBuffer = new StringBuffer();
        oBuffer.append("[VerifyForceResult:");
        // The superclass text comes first, then the seven causes in the order of their nibbles; a
        // cause that was never set appears as the text null.
        oBuffer.append(super.toString());

        oBuffer.append(" VersionCause: ");
        oBuffer.append(m_oVersionCause);
        oBuffer.append(" SigningCertCause: ");
        oBuffer.append(m_oSigningCertCause);
        oBuffer.append(" KeyUsageCause: ");
        oBuffer.append(m_oKeyUsageCause);
        oBuffer.append(" ExtKeyUsageCause: ");
        oBuffer.append(m_oExtKeyUsageCause);
        oBuffer.append(" CRLCause: ");
        oBuffer.append(m_oCRLCause);
        oBuffer.append(" SignatureCause: ");
        oBuffer.append(m_oSignatureCause);
        oBuffer.append(" SignerCertCause: ");
        oBuffer.append(m_oSignerCertCause);

        oBuffer.append("]");

        return oBuffer.toString();
    }
}
