/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: Attribute.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;

/**
 * Attribute ::= SEQUENCE { attrType OBJECT IDENTIFIER, attrValues SET OF AttributeValue }.
 */
public class CMSAttribute extends ASN1Sequence {

    /** the type */
    private final ASN1ObjectIdentifier m_oType;
    /** the values */
    private final ASN1SetOf m_oValues;

    /**
     * @param oType the type
     * @param oValues the values
     */
    public CMSAttribute(ASN1ObjectIdentifier oType, ASN1SetOf oValues) {
        super();
        m_oType = oType;
        m_oValues = oValues;
        addElement(oType);
        addElement(oValues);
    }

    /**
     * @param oObj a decoded Attribute
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no Attribute
     */
    public CMSAttribute(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
        if (size() != 2 || !elementAt(1).equalTagNumber(17)) {
            throw new ASN1DecodingException("Invalid Attribute.");
        }
        m_oType = new ASN1ObjectIdentifier(elementAt(0), oDec);
        m_oValues = new ASN1SetOf(oDec.decodeSequence(elementAt(1).getValue()));
    }

    /**
     * @return the type
     */
    public ASN1ObjectIdentifier getAttrType() {
        return m_oType;
    }

    /**
     * @return the values
     */
    public ASN1SetOf getAttrValues() {
        return m_oValues;
    }
}
