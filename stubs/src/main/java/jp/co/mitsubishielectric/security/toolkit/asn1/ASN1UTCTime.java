/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: UTCTime.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.util.Date;

/**
 * UTCTime.
 */
public class ASN1UTCTime extends ASN1Any {

    /**
     * @param oDate the time
     */
    public ASN1UTCTime(Date oDate) {
        super(CLASS_UNIVERSAL, 23, false, ASN1Util.formatTime("yyMMddHHmmss'Z'", oDate).getBytes());
    }
}
