/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: OBJECT IDENTIFIER; BouncyCastle converts between
 * the dotted text and the content octets.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

/**
 * OBJECT IDENTIFIER.
 */
public class ASN1ObjectIdentifier extends ASN1Any {

    /** the dotted form */
    private final String m_sOID;

    /**
     * @param sOID the dotted form
     * @throws IllegalArgumentException if the text is no object identifier
     */
    public ASN1ObjectIdentifier(String sOID) {
        super(CLASS_UNIVERSAL, 6, false, ASN1Util.getContents(new org.bouncycastle.asn1.ASN1ObjectIdentifier(sOID)));
        m_sOID = sOID;
    }

    /**
     * @param oObj a decoded OBJECT IDENTIFIER
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no valid OBJECT IDENTIFIER
     */
    public ASN1ObjectIdentifier(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oDec.decode(oObj.toBytes(true), 6));
        try {
            m_sOID = org.bouncycastle.asn1.ASN1ObjectIdentifier.getInstance(toBytes(true)).getId();
        } catch (IllegalArgumentException e) {
            throw new ASN1DecodingException("Invalid OBJECT IDENTIFIER.");
        }
    }

    /**
     * @return the dotted form
     */
    public String getOIDString() {
        return m_sOID;
    }

    /**
     * @return the bytes of the dotted form
     */
    public byte[] getBytes() {
        return m_sOID.getBytes();
    }
}
