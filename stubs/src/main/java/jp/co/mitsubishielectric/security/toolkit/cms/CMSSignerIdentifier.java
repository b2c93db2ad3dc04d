/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SignerIdentifier.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Choice;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;

/**
 * SignerIdentifier ::= CHOICE { issuerAndSerialNumber IssuerAndSerialNumber,
 * subjectKeyIdentifier [0] SubjectKeyIdentifier }.
 */
public class CMSSignerIdentifier extends ASN1Choice {

    /**
     * @param oIssuerAndSerialNumber the issuer and serial number
     */
    public CMSSignerIdentifier(CMSIssuerAndSerialNumber oIssuerAndSerialNumber) {
        setObject(oIssuerAndSerialNumber);
    }

    /**
     * @param oObj a decoded SignerIdentifier
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is invalid
     */
    public CMSSignerIdentifier(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        setObject(oObj.getTagClass() == CLASS_UNIVERSAL ? new CMSIssuerAndSerialNumber(oObj, oDec) : oObj);
    }

    /**
     * @return the issuer and serial number, or null for a subject key identifier
     */
    public CMSIssuerAndSerialNumber getIssuerAndSerialNumber() {
        return getTagClass() == CLASS_UNIVERSAL ? (CMSIssuerAndSerialNumber)getObject() : null;
    }
}
