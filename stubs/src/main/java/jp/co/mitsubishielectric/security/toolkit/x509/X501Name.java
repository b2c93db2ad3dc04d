/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: a Name (RDNSequence), kept as decoded.
 */
package jp.co.mitsubishielectric.security.toolkit.x509;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;

/**
 * Name ::= SEQUENCE OF SET OF SEQUENCE { type OBJECT IDENTIFIER, value ANY }.
 */
public class X501Name extends ASN1Sequence {

    /**
     * @param bData the encoding of a Name
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no SEQUENCE
     * @throws X509UnknownElementException if an element is no relative distinguished name
     */
    public X501Name(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException, X509UnknownElementException {
        super(bData, oDec);
        for (int i = 0; i < size(); i++) {
            if (!elementAt(i).equalTagNumber(17) || !elementAt(i).getStructuredFlg()) {
                throw new X509UnknownElementException("Not a RelativeDistinguishedName.");
            }
            java.util.Vector vAttrs = oDec.decodeSequence(elementAt(i).getValue());
            for (int j = 0; j < vAttrs.size(); j++) {
                ASN1Sequence oAttr = new ASN1Sequence((ASN1Object)vAttrs.get(j), oDec);
                if (oAttr.size() != 2 || !oAttr.elementAt(0).equalTagNumber(6)) {
                    throw new X509UnknownElementException("Not an AttributeTypeAndValue.");
                }
            }
        }
    }
}
