/*
 * Holds the seconds, millis and micros parts of a time accuracy and converts them to and from a
 * DER SEQUENCE. Seconds is written as a plain INTEGER, and millis and micros as [0] and [1]
 * IMPLICIT INTEGERs. A value of 0 in any field means unset, so encode writes only the non-zero
 * fields, and both encode and decode reject an object whose three fields are all 0. The public
 * setters range-check and throw TSInvalidParameterException, while decode runs the same checks but
 * stores through the private setters, so its failures come out as TSDecodingException.
 */
package jp.co.belvinor.tslib;

import java.util.Vector;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Implicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Integer;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OutOfRangeException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SequenceOf;

/**
 * 時刻の解像度を表す時間.
 */
public final class Accuracy extends AbstractTSLibEntityObject
{
    /** Constant of Java IO Serializable */
    private static final long serialVersionUID = 20070531000005L;

    /**
     * Create object.
     */
    public Accuracy()
    {
        // initialize sets all three fields to 0, the unset marker.
        initialize();
    }

    /**
     * Create object.
     */
    public Accuracy(int nSeconds, int nMillis, int nMicros)
            throws TSInvalidParameterException
    {
        // Each argument goes through its public setter, so all three must be in range: seconds at
        // least 0, and millis and micros from 1 to 999. Passing 0 to mean absent for millis or
        // micros therefore throws; Accuracy(1, 0, 5), for example, fails in setMillis.
        initialize();
        setSeconds(nSeconds);
        setMillis(nMillis);
        setMicros(nMicros);
    }

    /**
     * DER形式のAccuracyをデコードする.
     * 
     * @param bAccuracy
     *            DER形式のオクテット列
     * @exception TSInvalidParameterException
     *                引数がnullの場合の例外
     * @exception TSDecodingException
     *                Accuracyのデコードに失敗した場合の例外
     */
    public void decode(byte[] bAccuracy) throws TSDecodingException,
            TSInvalidParameterException
    {
        final int METHOD_CODE = METHOD_CODE_04_DECODE;

        // The reset comes before the null check, so even decode(null) clears the previous values
        // before it throws.
        initialize();
        checkParameterNotNull(bAccuracy, METHOD_CODE, ERRMSG_DECODE_02);

        ASN1DERDecoder oDDec = new ASN1DERDecoder();

        try
        {
            // The input is parsed as a SEQUENCE; parse failures raised by the library are turned
            // into TSDecodingException by the catch blocks below.
            ASN1SequenceOf asn1Seq = new ASN1SequenceOf(bAccuracy, oDDec);
            Vector vct = asn1Seq.getElements();
            ASN1Any asn1Any = null;
            byte[] bInt = null;
            ASN1Integer asn1Int = null;

            // nLastDecodedIndex records the highest slot seen so far: 0 for nothing, 1 for
            // seconds, 2 for millis, 3 for micros. An element is rejected unless its slot is above
            // the last one, which enforces the order seconds, [0], [1] and forbids repeats.
            final int iFIRST = 0;
            final int iDEFINEDMILLIS = iFIRST + 2;
            final int iDEFINEDMICROS = iFIRST + 3;
            int nLastDecodedIndex = iFIRST;
            boolean fFailure = false;

            int nSeconds = INITIAL_VALUE;
            int nMillis = INITIAL_VALUE;
            int nMicros = INITIAL_VALUE;

            // Trace for a SEQUENCE of INTEGER 2 followed by [1] 300: the first element moves the
            // slot to 1 and sets seconds to 2, and the second moves it to 3 and sets micros to
            // 300, leaving millis at 0. In the reverse order the INTEGER arrives with the slot
            // already at 3 and fails.
            for (int i = 0; i < vct.size(); i++)
            {
                asn1Any = (ASN1Any) vct.get(i);
                bInt = asn1Any.getValue();
                // The integer is built from the element's value bytes before the tag is examined,
                // so all three parts are read the same way.
                asn1Int = new ASN1Integer(bInt);

                if (asn1Any.equalTagNumber(TAGNUMBER_MILLIS))
                {
                    // [0]入力済み?
                    if (nLastDecodedIndex >= iDEFINEDMILLIS)
                    {
                        fFailure = true;
                        break;
                    }

                    // [0]をセット
                    nLastDecodedIndex = iDEFINEDMILLIS;

                    // 値をチェック
                    nMillis = asn1Int.getInteger();
                    // A millis of 0 or 1000 fails here just as it would in setMillis. The break
                    // leaves in place any field already stored by an earlier element, and the
                    // exception below is thrown with those values still set.
                    if (validateMillisValue(nMillis) == false)
                    {
                        fFailure = true;
                        break;
                    }

                    // 値をセット
                    setMillisPrv(nMillis);
                }
                else if (asn1Any.equalTagNumber(TAGNUMBER_MICROS))
                {
                    // [1]入力済み?
                    if (nLastDecodedIndex >= iDEFINEDMICROS)
                    {
                        fFailure = true;
                        break;
                    }

                    // [1]をセット
                    nLastDecodedIndex = iDEFINEDMICROS;

                    // 値をチェック
                    nMicros = asn1Int.getInteger();
                    // Micros uses the same 1 to 999 range as millis; on failure any seconds or
                    // millis already stored stays in the object.
                    if (validateMicrosValue(nMicros) == false)
                    {
                        fFailure = true;
                        break;
                    }

                    // 値をセット
                    setMicrosPrv(nMicros);
                }
                else
                // Seconds
                {
                    // seconds入力済み?
                    if (nLastDecodedIndex >= iFIRST + 1)
                    {
                        fFailure = true;
                        break;
                    }

                    // secondsをセット
                    nLastDecodedIndex = iFIRST + 1;

                    // 値をチェック
                    nSeconds = asn1Int.getInteger();
                    // Every tag other than [0] and [1] ends up in this branch, so such an element
                    // is read as seconds; it must come first and must not be negative.
                    if (validateSecondsValue(nSeconds) == false)
                    {
                        fFailure = true;
                        break;
                    }

                    // 値をセット
                    setSecondsPrv(nSeconds);
                }
            }

            // seconds,millis,microsのいずれも未設定ならば失敗
            if (fFailure != true)
            {
                // A SEQUENCE with no elements, or one holding only a seconds of 0, leaves all
                // three fields at 0 and is rejected here, which is the same rule encode enforces.
                if (getSeconds() == INITIAL_VALUE && getMillis() == INITIAL_VALUE
                        && getMicros() == INITIAL_VALUE)
                {
                    fFailure = true;
                }
            }

            // Failures found by the loop or by the all-unset check share this single exception,
            // which has no cause attached.
            if (fFailure == true)
                throw new TSDecodingException(METHOD_CODE, (ERRMSG_DECODE_01));
        }
        catch (IllegalArgumentException e)
        {
            // Library exceptions are rethrown as TSDecodingException with the same message and the
            // original exception as the cause.
            throw new TSDecodingException(METHOD_CODE, (ERRMSG_DECODE_01), e);
        }
        catch (ASN1DecodingException e)
        {
            throw new TSDecodingException(METHOD_CODE, (ERRMSG_DECODE_01), e);
        }
        catch (ASN1OutOfRangeException e)
        {
            throw new TSDecodingException(METHOD_CODE, (ERRMSG_DECODE_01), e);
        }
    }

    /**
     * DER形式のAccuracyをエンコードする.
     * 
     * @return AccuracyのDER形式のオクテット列
     * @exception TSCallingSequenceException
     *                seconds,millis,microsのいずれも設定されていない場合の例外
     * @exception TSEncodingException
     *                Accuracyのエンコードに失敗した場合の例外
     */
    public byte[] encode() throws TSCallingSequenceException,
            TSEncodingException
    {
        final int METHOD_CODE = METHOD_CODE_05_ENCODE;
        // The fields are read once through the getters, and these copies are both checked and
        // written.
        final int nSeconds = getSeconds();
        final int nMillis = getMillis();
        final int nMicros = getMicros();

        // 必須要素チェック(seconds,millis,microsのいずれかは指定必須)
        if (nSeconds == INITIAL_VALUE && nMillis == INITIAL_VALUE
                && nMicros == INITIAL_VALUE)
        {
            // Thrown when nothing non-zero has been set, for example on a new Accuracy() or after
            // a decode that threw before storing any field.
            throw new TSCallingSequenceException(METHOD_CODE,
                    ERRMSG_ENCODE_02);
        }

        // エンコード実施
        ASN1DEREncoder oDEnc = new ASN1DEREncoder();

        try
        {
            // Elements are added in the order seconds, [0] millis, [1] micros, which is the order
            // decode requires. An accuracy of 0 seconds, 250 millis and 0 micros encodes as a
            // SEQUENCE holding only the [0] element.
            ASN1SequenceOf asn1Seq = new ASN1SequenceOf();

            // secondsがセットされている場合エンコードする
            if (nSeconds != INITIAL_VALUE)
            {
                ASN1Integer asn1IntSeconds = new ASN1Integer(nSeconds);
                asn1Seq.addElement(asn1IntSeconds);
            }

            // millisがセットされている場合[0]IMPLICITエンコードする
            if (nMillis != INITIAL_VALUE)
            {
                ASN1Integer asn1IntMillis = new ASN1Integer(nMillis);
                // IMPLICIT tagging replaces the INTEGER tag with context tag 0, and decode
                // recognises the element by that tag number.
                ASN1Implicit asn1ImpMillis = new ASN1Implicit(asn1IntMillis,
                        TAGNUMBER_MILLIS);
                asn1Seq.addElement(asn1ImpMillis);
            }

            // microsがセットされている場合[1]IMPLICITエンコードする
            if (nMicros != INITIAL_VALUE)
            {
                ASN1Integer asn1IntMicros = new ASN1Integer(nMicros);
                ASN1Implicit asn1ImpMicros = new ASN1Implicit(asn1IntMicros,
                        TAGNUMBER_MICROS);
                asn1Seq.addElement(asn1ImpMicros);
            }

            // Encoding errors from the library are rethrown below as TSEncodingException, with the
            // original exception as the cause.
            return asn1Seq.encode(oDEnc);
        }
        catch (IllegalArgumentException e)
        {
            throw new TSEncodingException(METHOD_CODE, (ERRMSG_ENCODE_01), e);
        }
        catch (ASN1EncodingException e)
        {
            throw new TSEncodingException(METHOD_CODE, (ERRMSG_ENCODE_01), e);
        }
    }

    /**
     * 明示的にファイナライザをコールする.
     */
    protected void finalize() throws Throwable
    {
        // Resets the three fields to 0 before the superclass finalizer runs.
        initialize();

        super.finalize();
    }

    /**
     * Get Micros of Accuracy.
     * 
     * @return Micros
     */
    public int getMicros()
    {
        return m_nMicros;
    }

    /**
     * Get Millis of Accuracy.
     * 
     * @return Millis
     */
    public int getMillis()
    {
        return m_nMillis;
    }

    /**
     * Get Seconds of Accuracy.
     * 
     * @return Seconds
     */
    public int getSeconds()
    {
        return m_nSeconds;
    }

    /**
     * Initialize object.
     */
    private void initialize()
    {
        // 0 is both the starting value and the unset marker that encode and decode check for.
        this.m_nSeconds = INITIAL_VALUE;
        this.m_nMillis = INITIAL_VALUE;
        this.m_nMicros = INITIAL_VALUE;
    }

    /**
     * Set Micros of Accuracy.
     * 
     * @param nMicros
     *            Micros value
     * @exception TSInvalidParameterException
     *                指定値が範囲外の場合の例外 (< 1 or > 999)
     */
    public void setMicros(int nMicros) throws TSInvalidParameterException
    {
        // value validation...
        if (validateMicrosValue(nMicros) == false)
            throw new TSInvalidParameterException(METHOD_CODE_0A_SET_MICROS,
                    ERRMSG_SET_MICROS);

        // This line is reached only after the range check, so the public path never stores micros
        // outside 1 to 999.
        setMicrosPrv(nMicros);
    }

    /**
     * Set Micros of Accuracy for Private.
     * 
     * @param nMicros
     *            Micros value
     */
    private void setMicrosPrv(int nMicros)
    {
        // Stores the value without any check; decode calls this only after validateMicrosValue has
        // passed.
        this.m_nMicros = nMicros;
    }

    /**
     * Set Millis of Accuracy.
     * 
     * @param nMillis
     *            Millis value
     * @exception TSInvalidParameterException
     *                指定値が範囲外の場合の例外 (< 1 or > 999)
     */
    public void setMillis(int nMillis) throws TSInvalidParameterException
    {
        // value validation...
        if (validateMillisValue(nMillis) == false)
            throw new TSInvalidParameterException(METHOD_CODE_08_SET_MILLIS,
                    ERRMSG_SET_MILLIS);

        // This line is reached only after the range check, so the public path never stores millis
        // outside 1 to 999.
        setMillisPrv(nMillis);
    }

    /**
     * Set Millis of Accuracy for Private.
     * 
     * @param nMillis
     *            Millis value
     */
    private void setMillisPrv(int nMillis)
    {
        // Stores the value without any check; decode calls this only after validateMillisValue has
        // passed.
        this.m_nMillis = nMillis;
    }

    /**
     * Set Seconds of Accuracy.
     * 
     * @param nSeconds
     *            Seconds value
     * @exception TSInvalidParameterException
     *                指定値が範囲外の場合の例外 (負の値)
     */
    public void setSeconds(int nSeconds) throws TSInvalidParameterException
    {
        // value validation...
        if (validateSecondsValue(nSeconds) == false)
            throw new TSInvalidParameterException(METHOD_CODE_06_SET_SECONDS,
                    ERRMSG_SET_SECONDS);

        // A seconds of 0 passes the check but is stored as the unset marker, so encode will leave
        // it out.
        setSecondsPrv(nSeconds);
    }

    /**
     * Set Seconds of Accuracy for Private.
     * 
     * @param nSeconds
     *            Seconds value
     */
    private void setSecondsPrv(int nSeconds)
    {
        // Stores the value without any check; decode calls this only after validateSecondsValue
        // has passed.
        this.m_nSeconds = nSeconds;
    }

    /**
     * Get Accuracy string.
     * 
     * @return Accuracy string
     */
    public String toString()
    {
        // Prints the raw fields, so an unset part shows as 0.
        final StringBuffer oBuffer = new StringBuffer();

        oBuffer.append("[Accuracy:");
        oBuffer.append(" Micros=");
        oBuffer.append(m_nMicros);
        oBuffer.append(" Millis=");
        oBuffer.append(m_nMillis);
        oBuffer.append(" Seconds=");
        oBuffer.append(m_nSeconds);
        oBuffer.append("]");
        return oBuffer.toString();
    }

    /**
     * Validation Micros value.
     * 
     * @param nMicros
     *            Micros value
     * @return true if value is valid else false
     */
    private boolean validateMicrosValue(int nMicros)
    {
        // Accepts 1 to 999 inclusive: 999 passes, while 0 and 1000 fail.
        if (nMicros < MIN_MICROS || nMicros > MAX_MICROS)
            return false;

        return true;
    }

    /**
     * Validation Millis value.
     * 
     * @param nMillis
     *            Millis value
     * @return true if value is valid else false
     */
    private boolean validateMillisValue(int nMillis)
    {
        // Same bounds as micros: 1 to 999 inclusive.
        if (nMillis < MIN_MILLIS || nMillis > MAX_MILLIS)
            return false;
        return true;
    }

    /**
     * Validation Seconds value.
     * 
     * @param nSeconds
     *            Seconds value
     * @return true if value is valid else false
     */
    private boolean validateSecondsValue(int nSeconds)
    {
        // There is no upper limit, so any int from 0 to Integer.MAX_VALUE passes.
        if (nSeconds < MIN_SECONDS)
            return false;
        return true;
    }

    /** クラスコード */
    private static final int CLASS_CODE = 0xA1050000;

    /** マイクロ秒の最大値 */
    private static final int MAX_MICROS = 999;

    /** ミリ秒の最大値 */
    private static final int MAX_MILLIS = 999;

    /** マイクロ秒の最小値 */
    private static final int MIN_MICROS = 1;

    /** ミリ秒の最小値 */
    private static final int MIN_MILLIS = 1;

    /** 秒の最小値 */
    private static final int MIN_SECONDS = 0;

    /** DER形式デコードメソッドコード:Accuracy.decode */
    private static final int METHOD_CODE_04_DECODE = CLASS_CODE + 0x0004 * 0x100;

    /** DER形式エンコードメソッドコード:Accuracy.encode */
    private static final int METHOD_CODE_05_ENCODE = CLASS_CODE + 0x0005 * 0x100;

    /** セットメソッドコード: Accuracy.setSeconds */
    private static final int METHOD_CODE_06_SET_SECONDS = CLASS_CODE + 0x0006 * 0x100;

    /** セットメソッドコード:Accuracy.setMillis */
    private static final int METHOD_CODE_08_SET_MILLIS = CLASS_CODE + 0x0008 * 0x100;

    /** セットメソッドコード:Accuracy.setMicros */
    private static final int METHOD_CODE_0A_SET_MICROS = CLASS_CODE + 0x000A * 0x100;

    /** [1]MicrosのタグNumberの定義:1 */
    private final static int TAGNUMBER_MICROS = 1;

    /** [0]MillisのタグNumberの定義:0 */
    private final static int TAGNUMBER_MILLIS = 0;

    /** Decodingエラーメッセージ:Accuracyのデコードに失敗 */
    private static final String ERRMSG_DECODE_01 = "Accuracy\u306e\u30c7\u30b3\u30fc\u30c9\u306b\u5931\u6557";

    /** Decodingエラーメッセージ:Accuracyのデコード対象がnull */
    private static final String ERRMSG_DECODE_02 = "Accuracy\u306e\u30c7\u30b3\u30fc\u30c9\u5bfe\u8c61\u304cnull";

    /** Encodingエラーメッセージ:Accuracyのエンコードに失敗 */
    private static final String ERRMSG_ENCODE_01 = "Accuracy\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5931\u6557";

    /** Encodingエラーメッセージ:Accuracyのエンコードに必要な要素が未設定 */
    private static final String ERRMSG_ENCODE_02 = "Accuracy\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5fc5\u8981\u306a\u8981\u7d20\u304c\u672a\u8a2d\u5b9a";

    /** エラーメッセージ:secondsが負の数 */
    private static final String ERRMSG_SET_SECONDS = "Accuracy.Seconds\u304c\u8ca0\u6570";

    /** エラーメッセージ:millisが0以下、または1000以上 */
    private static final String ERRMSG_SET_MILLIS = "Accuracy.Millis\u304c0\u4ee5\u4e0b\u3001\u307e\u305f\u306f1000\u4ee5\u4e0a";

    /** エラーメッセージ:microsが0以下、または1000以上 */
    private static final String ERRMSG_SET_MICROS = "Accuracy.Micros\u304c0\u4ee5\u4e0b\u3001\u307e\u305f\u306f1000\u4ee5\u4e0a";

    /** 各要素内での要素位置 */
    private final static int INDEX_OF_DEFINE_MICROS = TAGNUMBER_MICROS + 2;

    /** 各要素内での要素位置 */
    private final static int INDEX_OF_DEFINE_MILLIS = TAGNUMBER_MILLIS + 2;

    /** 各要素内での要素位置 */
    private final static int INDEX_OF_DEFINE_SECONDS = TAGNUMBER_MILLIS + 1;

    /** 初期値(未設定) */
    private static final int INITIAL_VALUE = 0;

    /** マイクロ秒:CHOICE microsInT */
    private int m_nMicros = INITIAL_VALUE;

    /** ミリ秒:CHOICE millisInT */
    private int m_nMillis = INITIAL_VALUE;

    /** 秒 */
    private int m_nSeconds = INITIAL_VALUE;
}
