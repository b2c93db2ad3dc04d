/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: GeneralizedTime in UTC, with the milliseconds as a
 * fraction when there are any.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.text.ParseException;
import java.util.Date;

/**
 * GeneralizedTime.
 */
public class ASN1GeneralizedTime extends ASN1Any {

    /** the time */
    private Date m_oTime;

    /**
     * @param oDate the time
     */
    public ASN1GeneralizedTime(Date oDate) {
        super(CLASS_UNIVERSAL, 24, false, ASN1Util.formatTime("yyyyMMddHHmmss.SSS", oDate)
            .replaceAll("\\.?0*$", "").concat("Z").getBytes());
        m_oTime = oDate;
    }

    /**
     * @param oObj a decoded GeneralizedTime
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no GeneralizedTime
     */
    public ASN1GeneralizedTime(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oDec.decode(oObj.toBytes(true), 24));
        try {
            m_oTime = new org.bouncycastle.asn1.ASN1GeneralizedTime(new String(m_bContent)).getDate();
        } catch (ParseException e) {
            throw new ASN1DecodingException("Invalid GeneralizedTime.");
        } catch (IllegalArgumentException e) {
            throw new ASN1DecodingException("Invalid GeneralizedTime.");
        }
    }

    /**
     * @return the time
     */
    public Date getTime() {
        return m_oTime;
    }
}
