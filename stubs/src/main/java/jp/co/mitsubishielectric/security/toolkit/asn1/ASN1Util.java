/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: helpers shared by the stand-in's classes.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ASN.1 helpers.
 */
public final class ASN1Util {

    private ASN1Util() {
    }

    /**
     * Compares two byte arrays.
     *
     * @param b1 the first array
     * @param b2 the second array
     * @return 0 if equal, else the sign of the first difference (a shorter prefix first)
     */
    public static int compare(byte[] b1, byte[] b2) {
        return java.util.Arrays.compareUnsigned(b1, b2);
    }

    /**
     * @param oValue a BouncyCastle ASN.1 value
     * @return its DER content octets
     */
    static byte[] getContents(org.bouncycastle.asn1.ASN1Encodable oValue) {
        try {
            return new ASN1DERDecoder().decode(oValue.toASN1Primitive().getEncoded("DER")).getValue();
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } catch (ASN1DecodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param sPattern a SimpleDateFormat pattern
     * @param oDate a time
     * @return the time in UTC in that pattern
     */
    static String formatTime(String sPattern, Date oDate) {
        SimpleDateFormat oFormat = new SimpleDateFormat(sPattern, Locale.ROOT);
        oFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return oFormat.format(oDate);
    }
}
