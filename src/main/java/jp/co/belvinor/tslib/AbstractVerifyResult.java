/*
 * Base for verification results, holding an int result code, an int reason code, and lists of the
 * certificates and CRLs collected during verification. Subclasses set the codes through the
 * constructors or the protected setters and fill the lists with addCertificate and addCRL. Callers
 * read the results back through the public count and get methods. Both lists keep insertion order,
 * are created on first use, and skip null and duplicate entries.
 */
package jp.co.belvinor.tslib;

import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.util.Vector;

/**
 * 検証結果インタフェース抽象クラス.
 */
abstract class AbstractVerifyResult implements VerifyResultInterface
{
    /**
     * Default constructor is hidden.
     */
    private AbstractVerifyResult()
    {
    }

    /**
     * Create object.
     * 
     * @param nResult
     *            検証結果
     */
    protected AbstractVerifyResult(int nResult)
    {
        // Chains to the private constructor, which has no body; with this constructor the reason
        // keeps its default of 0.
        this();
        this.m_nResult = nResult;
    }

    /**
     * Create object.
     * 
     * @param nResult
     *            検証結果
     * @param nReason
     *            失敗原因
     */
    protected AbstractVerifyResult(int nResult, int nReason)
    {
        this();
        this.m_nResult = nResult;
        this.m_nReason = nReason;
    }

    /**
     * 検証結果からサブジェクト証明書を追加する.
     * 
     * @param oCert
     *            X.509証明書
     */
    protected void addCertificate(Certificate oCert)
    {
        // The vector is created only on the first add, so the count and get methods must handle
        // null until then.
        if (m_vCertificates == null)
            m_vCertificates = new Vector<Object>(4);

        // contains compares with equals, so adding a certificate equal to one already held leaves
        // the count unchanged.
        if (oCert != null && m_vCertificates.contains(oCert) == false)
            m_vCertificates.add(oCert);
    }

    /**
     * 検証結果からCRLを追加する.
     * 
     * @param oCRL
     *            証明書失効リスト(CRL)
     */
    protected void addCRL(CRL oCRL)
    {
        // Created with capacity 3 on the first add; until then countCRL and getCRL see null.
        if (m_vCRLs == null)
            m_vCRLs = new Vector<Object>(3);

        // A null CRL is ignored but still causes the empty vector to be created above.
        if (oCRL != null && m_vCRLs.contains(oCRL) == false)
            m_vCRLs.add(oCRL);
    }

    /**
     * サブジェクト証明書の取得数を調べる.
     * 
     * @return サブジェクト証明書の取得数
     */
    public int countCertificate()
    {
        // Returns 0 both before the first add and when every add so far was null or a duplicate.
        if (m_vCertificates == null)
            return 0;
        return m_vCertificates.size();
    }

    /**
     * 証明書失効リスト(CRL)の取得数を調べる.
     * 
     * @return 証明書失効リスト(CRL)の取得数
     */
    public int countCRL()
    {
        if (m_vCRLs == null)
            return 0;
        return m_vCRLs.size();
    }

    /**
     * 検証したサブジェクト証明書を取得する.
     * 
     * @param nIndex
     *            X.509証明書のサブジェクト証明書インデックス(0startであることに注意)
     * @return X.509証明書の証明書オブジェクト
     */
    public Certificate getCertificate(int nIndex)
    {
        // Returns null for an index at or past the end, or for any index before the first add. A
        // negative index is not caught and reaches Vector.get, which throws
        // ArrayIndexOutOfBoundsException.
        if (m_vCertificates != null && m_vCertificates.size() > nIndex)
            return (Certificate) m_vCertificates.get(nIndex);
        return null;
    }

    /**
     * 検証した証明書失効リスト(CRL)を取得する.
     * 
     * @param nIndex
     *            証明書失効リストのインデックス(0startであることに注意)
     * @return 証明書失効リストのCRLオブジェクト
     */
    public CRL getCRL(int nIndex)
    {
        if (m_vCRLs != null && m_vCRLs.size() > nIndex)
            return (CRL) m_vCRLs.get(nIndex);
        return null;
    }

    /**
     * 失敗した原因を取得する.
     * 
     * @return 失敗した原因
     */
    public int getReason()
    {
        return this.m_nReason;
    }

    /**
     * 検証結果を取得する.
     * 
     * @return 検証結果
     */
    public int getResult()
    {
        return this.m_nResult;
    }

    /**
     * 失敗した原因を設定する.
     * 
     * @param numReason
     *            失敗した原因
     */
    protected void setReason(int numReason)
    {
        this.m_nReason = numReason;
    }

    /**
     * 検証結果を設定する.
     * 
     * @param numResult
     *            検証結果
     */
    protected void setResult(int numResult)
    {
        this.m_nResult = numResult;
    }

    /**
     * 文字列を取得する.
     * 
     * @return 文字列
     */
    public String toString()
    {
        final StringBuffer oBuffer = new StringBuffer();

        oBuffer.append(" Result=0x");
        // The codes print in hex, so a result of 26 appears as Result=0x1a. A list that was never
        // created prints as null.
        oBuffer.append(Integer.toHexString(this.m_nResult));
        oBuffer.append(" Reason=0x");
        oBuffer.append(Integer.toHexString(this.m_nReason));
        oBuffer.append(" Certificates=");
        oBuffer.append(m_vCertificates);
        oBuffer.append(" CRLs=");
        oBuffer.append(m_vCRLs);
        return oBuffer.toString();
    }

    /** 失敗原因 */
    private int m_nReason = 0;

    /** 判定 */
    private int m_nResult = 0;

    /** 証明書情報ベクタ */
    private Vector m_vCertificates = null;

    /** CRL情報ベクタ */
    private Vector m_vCRLs = null;
}
