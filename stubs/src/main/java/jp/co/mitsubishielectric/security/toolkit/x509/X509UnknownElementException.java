/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes.
 */
package jp.co.mitsubishielectric.security.toolkit.x509;

/**
 * Thrown when an X.509 structure holds an element of a kind that it may not hold.
 */
public class X509UnknownElementException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * @param sMessage the message
     */
    public X509UnknownElementException(String sMessage) {
        super(sMessage);
    }
}
