/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * Thrown by the ASN.1 stand-in.
 */
public class ASN1OutOfRangeException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param sMessage the message
     */
    public ASN1OutOfRangeException(String sMessage) {
        super(sMessage);
    }
}
