/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: IssuerAndSerialNumber.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.x509.X501Name;
import jp.co.mitsubishielectric.security.toolkit.x509.X509CertificateSerialNumber;

/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber CertificateSerialNumber }.
 */
public class CMSIssuerAndSerialNumber extends ASN1Sequence {

    /**
     * @param oIssuer the issuer
     * @param oSerialNumber the serial number
     */
    public CMSIssuerAndSerialNumber(X501Name oIssuer, X509CertificateSerialNumber oSerialNumber) {
        super();
        addElement(oIssuer);
        addElement(oSerialNumber);
    }

    /**
     * @param oObj a decoded IssuerAndSerialNumber
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no IssuerAndSerialNumber
     */
    public CMSIssuerAndSerialNumber(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
        if (size() != 2) {
            throw new ASN1DecodingException("Invalid IssuerAndSerialNumber.");
        }
        m_vElements.set(1, new X509CertificateSerialNumber(elementAt(1), oDec));
    }

    /**
     * @return the DER encoding of the issuer name
     */
    public byte[] getIssuer() {
        return elementAt(0).toBytes(true);
    }

    /**
     * @return the serial number
     */
    public X509CertificateSerialNumber getSerialNumber() {
        return (X509CertificateSerialNumber)elementAt(1);
    }
}
