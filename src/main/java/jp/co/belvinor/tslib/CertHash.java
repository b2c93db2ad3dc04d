/*
 * Pairs a hash algorithm name with a hash value and applies no checks, so either part may be null.
 * The byte array is stored and returned as the same reference, so a change made through either the
 * caller's array or the one returned by getHash shows in the object.
 */
package jp.co.belvinor.tslib;

import java.io.Serializable;

/**
 * 証明書のハッシュ値とハッシュアルゴリズムを保持するクラス.
 */
class CertHash implements Serializable
{
    /**
     * Create object.
     */
    protected CertHash()
    {
    }

    /**
     * Create object.
     * 
     * @param sHashAlgorithm
     *            ハッシュアルゴリズム
     * @param bHash
     *            ハッシュ値
     */
    protected CertHash(String sHashAlgorithm, byte[] bHash)
    {
        // Runs the empty constructor, then stores both arguments as given, including null.
        this();
        setHashAlgorithm(sHashAlgorithm);
        setHash(bHash);
    }

    /**
     * 明示的にファイナライザをコールする.
     */
    protected void finalize() throws Throwable
    {
        // Clears both references before the superclass finalizer runs.
        setHash(null);
        setHashAlgorithm(null);

        super.finalize();
    }

    /**
     * ハッシュ値を取得する.
     * 
     * @return ハッシュ値
     */
    protected byte[] getHash()
    {
        return m_bHash;
    }

    /**
     * ハッシュアルゴリズムを取得する.
     * 
     * @return ハッシュアルゴリズム
     */
    protected String getHashAlgorithm()
    {
        return m_sHashAlgorithm;
    }

    /**
     * ハッシュ値を設定する.
     * 
     * @param bHash
     *            ハッシュ値
     */
    protected void setHash(byte[] bHash)
    {
        // Keeps the caller's array reference, and getHash hands back that same array.
        this.m_bHash = bHash;
    }

    /**
     * ハッシュアルゴリズムを設定する.
     * 
     * @param sHashAlgorithm
     *            証明書のハッシュアルゴリズム
     */
    protected void setHashAlgorithm(String sHashAlgorithm)
    {
        // No check is made, so an empty or null algorithm name is stored as is.
        m_sHashAlgorithm = sHashAlgorithm;
    }

    /**
     * 文字列を取得する.
     * 
     * @return 文字列
     */
    public String toString()
    {
        final StringBuffer oBuffer = new StringBuffer();

        oBuffer.append("[CertHash:");
        oBuffer.append(" Hash=");
        // The hash is rendered through TSUtility.changeByteArrayToString rather than by the
        // array's own toString.
        oBuffer.append(TSUtility.changeByteArrayToString(m_bHash));
        oBuffer.append(" HashAlgorithm=");
        oBuffer.append(m_sHashAlgorithm);
        oBuffer.append("]");
        return oBuffer.toString();
    }

    /** Java IO Serializable */
    private static final long serialVersionUID = 20061106142900L;

    /** ハッシュ値 */
    private byte[] m_bHash = null;

    /** ハッシュアルゴリズム */
    private String m_sHashAlgorithm = null;
}
