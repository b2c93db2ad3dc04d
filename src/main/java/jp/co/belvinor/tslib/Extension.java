/*
 * Models a certificate extension as an OID string, a critical flag and an octet-string value, and
 * converts it to and from a DER SEQUENCE. A separate omit flag decides whether critical is
 * written. It starts true and is cleared by any call to setCritical, so decode clears it only when
 * the input contains a critical element, and a decoded extension re-encodes with the same
 * elements. extnID and extnValue start null, the public setters refuse null, and encode will not
 * run until both are set. decode begins with initialize, so it discards the previous contents even
 * when it fails.
 */
package jp.co.belvinor.tslib;

import java.util.Vector;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Boolean;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SequenceOf;

/**
 * 証明書拡張.
 */
public final class Extension extends AbstractTSLibEntityObject
{
    /** Constant of Java IO Serializable */
    private static final long serialVersionUID = 20070531000006L;

    /**
     * Create object.
     */
    public Extension()
    {
        // Leaves extnID and extnValue null, so setExtnID and setExtnValue must be called before
        // encode.
        initialize();
    }

    /**
     * Create object.
     */
    public Extension(String sExtnID, boolean fCritical, byte[] bExtnValue)
            throws TSInvalidParameterException
    {
        initialize();
        setExtnID(sExtnID);
        // setCritical clears the omit flag, so an object built with this constructor always
        // encodes the critical BOOLEAN, even when its value is false.
        setCritical(fCritical);
        setExtnValue(bExtnValue);
    }

    /**
     * DER形式のExtensionをデコードする.
     * 
     * @param bExtension
     *            DER形式のExtension
     * @exception TSInvalidParameterException
     *                引数がnullの場合の例外
     * @exception TSDecodingException
     *                デコードに失敗した場合の例外
     */
    public void decode(byte[] bExtension)
            throws TSInvalidParameterException, TSDecodingException
    {
        final int METHOD_CODE = METHOD_CODE_04_DECODE;
        // The reset comes before the null check, so decode(null) also wipes the previous contents.
        initialize();
        checkParameterNotNull(bExtension, METHOD_CODE,
                "Extension\u306e\u30c7\u30b3\u30fc\u30c9\u5bfe\u8c61\u304cnull");

        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        try
        {
            ASN1SequenceOf asn1Seq = new ASN1SequenceOf(bExtension, oDDec);

            // SEQUENCE SIZE チェック
            final int nSize = asn1Seq.size();
            // Only 2 elements (extnID and extnValue) or 3 elements (with critical in the middle)
            // are accepted.
            if (nSize != SEQUENCE_SIZE_MIN && nSize != SEQUENCE_SIZE_MAX)
                throw new TSDecodingException(METHOD_CODE, (ERRMSG_DECODE));

            Vector vct = asn1Seq.getElements();
            ASN1Any asn1Any = null;
            int nIndex = 0;

            // extnID
            asn1Any = (ASN1Any) vct.get(nIndex++);
            // Elements are read by position rather than by tag. Element 0 must parse as an OID,
            // and its string form is stored through setExtnID.
            ASN1ObjectIdentifier asn1OID = new ASN1ObjectIdentifier(asn1Any,
                    oDDec);
            setExtnID(asn1OID.getOIDString());

            // critical
            if (nSize == SEQUENCE_SIZE_MAX)
            {
                // With three elements, the middle one must be a BOOLEAN. setCritical also clears
                // the omit flag, so a critical FALSE present in the input is written again by
                // encode.
                asn1Any = (ASN1Any) vct.get(nIndex++);
                ASN1Boolean asn1Bool = new ASN1Boolean(asn1Any, oDDec);
                setCritical(asn1Bool.getBoolean());
            }

            // extnValue
            asn1Any = (ASN1Any) vct.get(nIndex);
            // The last element, at index 1 or 2, must be an OCTET STRING, and its bytes are stored
            // through setExtnValue.
            ASN1OctetString asn1OctStr = new ASN1OctetString(asn1Any, oDDec);
            setExtnValue(asn1OctStr.getBytes());
        }
        catch (IllegalArgumentException e)
        {
            // Library exceptions are rethrown as TSDecodingException with the original exception
            // as the cause.
            throw new TSDecodingException(METHOD_CODE, (ERRMSG_DECODE),
                    e);
        }
        catch (ASN1DecodingException e)
        {
            throw new TSDecodingException(METHOD_CODE, (ERRMSG_DECODE),
                    e);
        }
    }

    /**
     * DER形式のExtensionをエンコードする.
     * 
     * @return Extensionのオクテット列
     * @exception TSCallingSequenceException
     *                extnIDまたはextnValueが未設定の場合の例外
     * @exception TSEncodingException
     *                エンコードに失敗した場合の例外
     */
    public byte[] encode() throws TSCallingSequenceException,
            TSEncodingException
    {
        final int METHOD_CODE = METHOD_CODE_05_ENCODE;

        String sExtnID = getExtnID();
        boolean fCritical = isCritical();
        byte[] bExtnValue = getExtnValue();

        // Both required parts are checked before any encoding starts, and a default-constructed
        // Extension fails on extnID first.
        checkCallingSequenceNotNull(sExtnID, METHOD_CODE,
                "Extension\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5fc5\u8981\u306aextnID\u304c\u672a\u8a2d\u5b9a");
        checkCallingSequenceNotNull(bExtnValue, METHOD_CODE,
                "Extension\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5fc5\u8981\u306aextnValue\u304c\u672a\u8a2d\u5b9a");

        ASN1DEREncoder oDEnc = new ASN1DEREncoder();
        try
        {
            ASN1SequenceOf asn1Seq = new ASN1SequenceOf();
            ASN1ObjectIdentifier asn1OID = new ASN1ObjectIdentifier(sExtnID);
            asn1Seq.addElement(asn1OID);

            // criticalが省略されていない場合はエンコード対象とする
            if (isCriticalOmit() != true)
            {
                // The BOOLEAN is written only when the omit flag is false, and it goes between the
                // OID and the value.
                ASN1Boolean asn1Bool = new ASN1Boolean(fCritical);
                asn1Seq.addElement(asn1Bool);
            }

            ASN1OctetString asn1OctStr = new ASN1OctetString(bExtnValue);
            asn1Seq.addElement(asn1OctStr);

            // Example: an Extension built with critical true yields a three-element SEQUENCE.
            // After setCriticalOmit(true) it yields two elements, and decoding that output gives
            // critical false.
            return asn1Seq.encode(oDEnc);
        }
        catch (IllegalArgumentException e)
        {
            // Library exceptions are rethrown as TSEncodingException with the original exception
            // as the cause.
            throw new TSEncodingException(METHOD_CODE, (ERRMSG_ENCODE),
                    e);
        }
        catch (ASN1EncodingException e)
        {
            throw new TSEncodingException(METHOD_CODE, (ERRMSG_ENCODE),
                    e);
        }
    }

    /**
     * 明示的にファイナライザをコールする.
     */
    protected void finalize() throws Throwable
    {
        // Clears every field back to its default before the superclass finalizer runs.
        initialize();

        super.finalize();
    }

    /**
     * Get ExtnID of Extension.
     * 
     * @return ExtnID
     */
    public String getExtnID()
    {
        return m_sExtnID;
    }

    /**
     * Get ExtnValue of Extension.
     * 
     * @return ExtnValue
     */
    public byte[] getExtnValue()
    {
        // The stored array is passed through TSUtility.copyByteArray rather than returned
        // directly.
        return TSUtility.copyByteArray(m_bExtnValue);
    }

    /**
     * Initialize object.
     */
    private void initialize()
    {
        this.m_sExtnID = null;
        this.m_bExtnValue = null;
        this.m_fCritical = false;
        // Omission is the default, so a new or reset Extension writes no critical element until
        // setCritical is called.
        this.m_fCriticalOmit = true;
    }

    /**
     * Get critical of Extension.
     * 
     * @return true if critical is in critical state else false
     */
    public boolean isCritical()
    {
        return m_fCritical;
    }

    /**
     * エンコード時にcriticalを省略するかを取得する.
     * 
     * @return true if critical is omitted else false
     */
    public boolean isCriticalOmit()
    {
        return m_fCriticalOmit;
    }

    /**
     * Set critical of Extension.
     * 
     * @param fCritical
     *            true if critical is in critical state else false
     */
    public void setCritical(boolean fCritical)
    {
        this.m_fCritical = fCritical;
        // Setting critical, even to false, means the BOOLEAN will be encoded, unless
        // setCriticalOmit(true) is called afterwards.
        setCriticalOmit(false);
    }

    /**
     * critical省略フラグを設定する.<br>
     * このフラグをtrueにすると、エンコード時にcriticalを省略します.
     * 
     * @param fCriticalOmit
     *            critical省略フラグ
     */
    public void setCriticalOmit(boolean fCriticalOmit)
    {
        // This flag affects only encode; isCritical still reports the stored value.
        this.m_fCriticalOmit = fCriticalOmit;
    }

    /**
     * Set ExtnID of Extension.
     * 
     * @param sExtnID
     *            ExtnID string
     * @exception TSInvalidParameterException
     *                引数がnullの場合の例外
     */
    public void setExtnID(String sExtnID)
            throws TSInvalidParameterException
    {
        checkParameterNotNull(sExtnID, METHOD_CODE_08_SET_EXTNID,
                "Extension.extnID\u304cnull");
        // Stored only after the null check passes, so once a value has been set, only decode or
        // finalize can make it null again.
        this.m_sExtnID = sExtnID;
    }

    /**
     * Set ExtnValue of Extension.
     * 
     * @param bExtnValue
     *            ExtnValue byte array
     * @exception TSInvalidParameterException
     *                引数がnullの場合の例外
     */
    public void setExtnValue(byte[] bExtnValue)
            throws TSInvalidParameterException
    {
        checkParameterNotNull(bExtnValue, METHOD_CODE_0A_SET_EXTNVALUE,
                "Extension.extnValue\u304cnull");
        // The caller's array is passed through TSUtility.copyByteArray before it is stored.
        this.m_bExtnValue = TSUtility.copyByteArray(bExtnValue);
    }

    /**
     * Get Extension string.
     * 
     * @return Extension string
     */
    public String toString()
    {
        final StringBuffer oBuffer = new StringBuffer();

        oBuffer.append("[Extension:");
        oBuffer.append(" ExtnID=");
        oBuffer.append(m_sExtnID);
        oBuffer.append(" ExtnValue=");
        // Reads the stored field directly rather than through getExtnValue.
        oBuffer.append(TSUtility.changeByteArrayToString(m_bExtnValue));
        oBuffer.append(" CriticalOmit=");
        oBuffer.append(m_fCriticalOmit);
        oBuffer.append(" Critical=");
        oBuffer.append(m_fCritical);
        oBuffer.append("]");
        return oBuffer.toString();
    }

    /** クラスコード */
    private static final int CLASS_CODE = 0xA1060000;

    /** DER形式デコードメソッドコード:Extension.decode */
    private static final int METHOD_CODE_04_DECODE = CLASS_CODE + 0x0004 * 0x100;

    /** DER形式エンコードメソッドコード:Extension.encode */
    private static final int METHOD_CODE_05_ENCODE = CLASS_CODE + 0x0005 * 0x100;

    /** セットメソッドコード:Extension.setExtnID(java.lang.String) */
    private static final int METHOD_CODE_08_SET_EXTNID = CLASS_CODE + 0x0008 * 0x100;

    /** セットメソッドコード:Extension.setExtnValue(byte[]) */
    private static final int METHOD_CODE_0A_SET_EXTNVALUE = CLASS_CODE + 0x000A * 0x100;

    /** Decodingエラーメッセージ:Extensionのデコードに失敗 */
    private static final String ERRMSG_DECODE = "Extension\u306e\u30c7\u30b3\u30fc\u30c9\u306b\u5931\u6557";

    /** Encodingエラーメッセージ:Extensionのエンコードに失敗 */
    private static final String ERRMSG_ENCODE = "Extension\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5931\u6557";

    /** SEQUENCE SIZE最大値:3 */
    private static final int SEQUENCE_SIZE_MAX = 3;

    /** SEQUENCE SIZE最小値:2 */
    private static final int SEQUENCE_SIZE_MIN = 2;

    /** extnId:デフォルトnull */
    private String m_sExtnID;

    /** extnValue:デフォルトnull */
    private byte[] m_bExtnValue;

    /** エンコード時にcriticalを省略するか:デフォルトtrue */
    private boolean m_fCriticalOmit;

    /** critical:デフォルトfalse */
    private boolean m_fCritical;
}
