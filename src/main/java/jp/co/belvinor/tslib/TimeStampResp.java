/*
 * Models a time-stamp response as a status object plus an optional token held as DER bytes, and
 * converts it to and from DER. decode clears both fields, reads a SEQUENCE of one or two elements,
 * rebuilds the status from the first element and keeps the second element's encoding as the token.
 * encode runs the same pairing rule in reverse. Whether a token must be present depends only on
 * the status value: 0 or 1 needs a token, and any other value forbids one.
 */
package jp.co.belvinor.tslib;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;

// TimeStampResp ::= SEQUENCE  {
//      status                  PKIStatusInfo,
//      timeStampToken          ContentInfo OPTIONAL  }

public final class TimeStampResp
extends AbstractTSLibEntityObject
{
    private static final long serialVersionUID = 20070531000002L;

    // クラスコード
    private static final int CLASS_CODE = 0xA1020000;

    // メソッドコード
    private static final int METHOD_CODE_04_DECODE     = CLASS_CODE       + 0x0400;
    /**
     * Each method code is CLASS_CODE plus a fixed offset, so decode uses 0xA1020400, encode
     * 0xA1020500, setStatus 0xA1020600 and setTimeStampToken 0xA1020800; these codes tag the
     * exceptions each method throws.
     */
    private static final int METHOD_CODE_05_ENCODE     = CLASS_CODE       + 0x0500;
    private static final int METHOD_CODE_06_SET_STATUS = CLASS_CODE       + 0x0600;
    private static final int METHOD_CODE_08_SET_TST    = CLASS_CODE       + 0x0800;

    // エラーメッセージ
    private static final String ERRMSG_DECODE                = "TimeStampRespのデコードに失敗";
    private static final String ERRMSG_ENCODE                = "TimeStampRespのエンコードに失敗";
    private static final String ERRMSG_NECESSARY_TSTOKEN     = "正常TimeStampRespにTimeStampTokenが未設定";
    private static final String ERRMSG_UNNECESSARY_TSTOKEN   = "エラーTimeStampRespにTimeStampTokenが設定されている";

    // SEQUENCE要素数の上限(この値未満)
    private static final int SEQUENCE_SIZE_MAX = 3;

    // メンバ変数
    private PKIStatusInfo m_oPKIStatusInfo;
    /**
     * Holds the token's full DER encoding, tag and length included, not just its contents.
     */
    private byte [] m_bTimeStampToken;

    /**
     * コンストラクタ
     */
    public TimeStampResp()
    {
        initialize();
    }

    /**
     * 指定されたバイト配列からデコードします
     * @param bTimeStampResp DER(Distinguished Encoding Rules)でTimeStampRespがエンコードされたバイト配列
     */
    public void decode(byte [] bTimeStampResp)
    throws TSInvalidParameterException,
           TSUnsupportedDataException,
           TSDecodingException
    {
        final int nMethodCode = METHOD_CODE_04_DECODE;
        // Clears earlier state first. If a later check throws after setStatus, the new status
        // stays set while the token stays null.
        initialize();

        // 引数のチェック(null)
        checkParameterNotNull(bTimeStampResp,
                              nMethodCode,
                              "TimeStampRespのデコード対象がnull");

        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1DEREncoder oDEnc = new ASN1DEREncoder();

        try
        {
            ASN1Sequence asn1Seq = new ASN1Sequence(bTimeStampResp, oDDec);

            int nSize = asn1Seq.size();
            // Only one or two elements are accepted: a size of 0, or of 3 or more, is rejected
            // before any element is read.
            if ( nSize <= 0 || nSize >= SEQUENCE_SIZE_MAX )
            {
                throw new TSDecodingException(nMethodCode, TimeStampResp.ERRMSG_DECODE);
            }

            ASN1Object asn1Obj = null;

            // (1) PKIStatusInfo
            asn1Obj = asn1Seq.elementAt(0);
            // The first element is re-encoded to bytes because PKIStatusInfo takes its input only
            // as a DER byte array.
            byte [] bPKIStatusInfo = asn1Obj.encode(oDEnc);

            PKIStatusInfo oPKIStatusInfo = new PKIStatusInfo();
            oPKIStatusInfo.decode(bPKIStatusInfo);
            setStatus(oPKIStatusInfo);

            // タイムスタンプトークンの有無をチェック
            if ( isPKIStatusGranted(oPKIStatusInfo.getStatus()) )
            {
                // 正常応答
                if ( nSize != 2 )
                {
                    // Example: status 0 with only one element reaches here, because a granted
                    // response must carry the token.
                    throw new TSDecodingException(nMethodCode, TimeStampResp.ERRMSG_NECESSARY_TSTOKEN);
                }

                // (2) TimeStampToken
                asn1Obj = asn1Seq.elementAt(1);
                // The token is stored as the re-encoded second element, so encode can later parse
                // it back as a SEQUENCE.
                setTimeStampToken(asn1Obj.encode(oDEnc));
            }
            else
            {
                // エラー応答
                if ( nSize != 1 )
                {
                    // Example: status 2 with two elements reaches here, because a refused response
                    // must not carry a token.
                    throw new TSDecodingException(nMethodCode, TimeStampResp.ERRMSG_UNNECESSARY_TSTOKEN);
                }
            }
        }
        catch (IllegalArgumentException e)
        {
            throw new TSDecodingException(nMethodCode, TimeStampResp.ERRMSG_DECODE, e);
        }
        catch (ASN1DecodingException e)
        {
            throw new TSDecodingException(nMethodCode, TimeStampResp.ERRMSG_DECODE, e);
        }
        catch (ASN1EncodingException e)
        {
            // Here an encoding failure comes from re-encoding an element that was just decoded,
            // yet it is reported as a decode error.
            throw new TSDecodingException(nMethodCode, "PKIStatusInfoのエンコードに失敗", e);
        }
    }

    /**
     * 設定データをTimeStampRespとしてDER(distinguished encoding rules)でエンコードします
     * ★警告 PKIStatusInfoがgrantedの場合 status及びTimeStampTokenが設定されていること。
     *     rejectionedもしくはwaitingの場合はstatusのみが設定されていること。
     * @return TimeStampRespがエンコードされたバイト配列
     */
    public byte [] encode()
    throws TSCallingSequenceException,
           TSEncodingException,
           TSUnsupportedDataException
    {
        final int nMethodCode = METHOD_CODE_05_ENCODE;

        // The fields are read through the getters, so encode works on the same values a caller
        // would see.
        PKIStatusInfo oPKIStatusInfo = getStatus();
        byte [] bTimeStampToken      = getTimeStampToken();

        // 呼出順序のチェック
        checkCallingSequenceNotNull(oPKIStatusInfo,
                                    nMethodCode,
                                    "TimeStampRespのエンコードに必要な要素が未設定");

        // The status is encoded before the pairing checks because its numeric value decides which
        // check applies.
        byte [] bPKIStatusInfo = oPKIStatusInfo.encode();
        int nStatus            = oPKIStatusInfo.getStatus();

        // 呼出順序のチェック
        if ( isPKIStatusGranted(nStatus) && bTimeStampToken == null )
        {
            // A granted status with no token means setTimeStampToken was never called, so this is
            // reported as a call-order error.
            throw new TSCallingSequenceException(nMethodCode, TimeStampResp.ERRMSG_NECESSARY_TSTOKEN);
        }

        if ( !isPKIStatusGranted(nStatus) && bTimeStampToken != null )
        {
            // A token next to a non-granted status is reported as unsupported data, not as a
            // call-order error.
            throw new TSUnsupportedDataException(nMethodCode, TimeStampResp.ERRMSG_UNNECESSARY_TSTOKEN);
        }

        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1DEREncoder oDEnc = new ASN1DEREncoder();

        try
        {
            ASN1Sequence asn1Seq = new ASN1Sequence();
            ASN1Sequence asn1SeqPKIStatus;

            // (1) PKIStatusInfo
            asn1SeqPKIStatus = new ASN1Sequence(bPKIStatusInfo, oDDec);
            asn1Seq.addElement(asn1SeqPKIStatus);

            // (2) TimeStampToken
            if ( bTimeStampToken != null )
            {
                // The token must itself be a DER SEQUENCE; any other encoding fails here and is
                // reported as a decode error.
                ASN1Sequence asn1SeqTSToken = new ASN1Sequence(bTimeStampToken, oDDec);
                asn1Seq.addElement(asn1SeqTSToken);
            }

            return asn1Seq.encode(oDEnc);
        }
        catch (IllegalArgumentException e)
        {
            throw new TSEncodingException(nMethodCode, TimeStampResp.ERRMSG_ENCODE, e);
        }
        catch (ASN1DecodingException e)
        {
            throw new TSEncodingException(nMethodCode, "PKIStatusInfo要素のデコードに失敗", e);
        }
        catch (ASN1EncodingException e)
        {
            throw new TSEncodingException(nMethodCode, TimeStampResp.ERRMSG_ENCODE, e);
        }
    }

    /**
     * 本クラスのメンバ変数をファイナライズします
     */
    protected void finalize()
    throws Throwable
    {
        // Drops the references to the status and the token before the superclass finalizer runs.
        initialize();
        super.finalize();
    }

    /**
     * PKIStatusInfoを返却します
     * @return PKIStatusInfo
     */
    public PKIStatusInfo getStatus()
    {
        // Returns the stored reference itself, so changes made through it also change this
        // response.
        return m_oPKIStatusInfo;
    }

    /**
     * タイムスタンプトークンを返却します
     * @return タイムスタンプトークンが入ったバイト配列
     */
    public byte [] getTimeStampToken()
    {
        return TSUtility.copyByteArray(m_bTimeStampToken);
    }

    /**
     * 生成・デコードの前処理を行ないます
     */
    private void initialize()
    {
        m_oPKIStatusInfo = null;
        m_bTimeStampToken = null;
    }

    /**
     * PKIStatusがgranted(0)もしくはgrantedWithMods(1)かどうか
     * @return 正常？(true/false)
     */
    private boolean isPKIStatusGranted(int nStatus)
    {
        // Only 0 and 1 count as granted. Every other value, including negative or unknown ones,
        // falls to the default branch and gives false.
        boolean fResult = true;

        switch ( nStatus )
        {
        case PKIStatusInfo.STATUS_GRANTED: // granted
        case PKIStatusInfo.STATUS_GRANTED_WITH_MODS: // grantedWithMods
            break;

        default:
            fResult = false;
            break;
        }

        return fResult;
    }

    /**
     * PKIStatusInfoを設定します
     * @param oPKIStatusInfo PKIStatusInfo
     */
    public void setStatus(PKIStatusInfo oPKIStatusInfo)
    throws TSInvalidParameterException
    {
        final int nMethodCode = METHOD_CODE_06_SET_STATUS;

        // 引数のチェック(null)
        checkParameterNotNull(oPKIStatusInfo,
                              nMethodCode,
                              "TimeStampResp.PKIStatusInfoがnull");

        // Only null is refused. The status value is not checked here, so the token pairing is
        // enforced later by encode.
        m_oPKIStatusInfo = oPKIStatusInfo;
    }

    /**
     * タイムスタンプトークンを設定します
     * @param bTimeStampToken タイムスタンプトークンが入ったバイト配列
     */
    public void setTimeStampToken(byte [] bTimeStampToken)
    throws TSInvalidParameterException
    {
        final int nMethodCode = METHOD_CODE_08_SET_TST;

        // 引数のチェック(null)
        checkParameterNotNull(bTimeStampToken,
                              nMethodCode,
                              "TimeStampResp.timeStampTokenがnull");

        // The argument goes to TSUtility.copyByteArray before it is stored, and getTimeStampToken
        // returns through the same helper.
        m_bTimeStampToken = TSUtility.copyByteArray(bTimeStampToken);
    }

    /**
     * 本クラスが保持するデータを文字列に変換して返却します
     * @return 本クラスが保持するデータを文字列に変換したもの
     */
    public String toString()
    {
        StringBuffer oBuffer = new StringBuffer();
        oBuffer.append("[TimeStampResp:");
        oBuffer.append(" PKIStatusInfo=");
        // Appends the status through its own string form, which gives "null" when no status is
        // set.
        oBuffer.append(m_oPKIStatusInfo);
        oBuffer.append(" TimeStampToken=");

        if ( m_bTimeStampToken != null )
        {
            // Prints the token in Base64 so the binary DER bytes stay readable in logs.
            oBuffer.append(TSUtility.getBase64EncodedString(m_bTimeStampToken));
        }
        else
        {
            oBuffer.append("null");
        }

        oBuffer.append("]");

        return oBuffer.toString();
    }
}
