/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SignerInfo.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import java.util.Vector;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Implicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;

/**
 * SignerInfo ::= SEQUENCE { version CMSVersion, sid SignerIdentifier,
 * digestAlgorithm DigestAlgorithmIdentifier, signedAttrs [0] IMPLICIT SignedAttributes OPTIONAL,
 * signatureAlgorithm SignatureAlgorithmIdentifier, signature SignatureValue,
 * unsignedAttrs [1] IMPLICIT UnsignedAttributes OPTIONAL }.
 */
public class CMSSignerInfo extends ASN1Sequence {

    /** the signer identifier */
    private CMSSignerIdentifier m_oSid;
    /** the digest algorithm */
    private CMSDigestAlgorithmIdentifier m_oDigestAlgorithm;
    /** the signed attributes, or null */
    private CMSSignedAttributes m_oSignedAttrs;
    /** the signature algorithm */
    private CMSSignatureAlgorithmIdentifier m_oSignatureAlgorithm;
    /** the signature */
    private CMSSignatureValue m_oSignature;
    /** the unsigned attributes, or null */
    private CMSUnsignedAttributes m_oUnsignedAttrs;

    /**
     * @param oVersion the version
     * @param oSid the signer identifier
     * @param oDigestAlgorithm the digest algorithm
     * @param oSignedAttrs the signed attributes, or null
     * @param oSignatureAlgorithm the signature algorithm
     * @param oSignature the signature
     * @param oUnsignedAttrs the unsigned attributes, or null
     */
    public CMSSignerInfo(CMSVersion oVersion, CMSSignerIdentifier oSid, CMSDigestAlgorithmIdentifier oDigestAlgorithm,
                         CMSSignedAttributes oSignedAttrs, CMSSignatureAlgorithmIdentifier oSignatureAlgorithm,
                         CMSSignatureValue oSignature, CMSUnsignedAttributes oUnsignedAttrs) {
        super();
        m_oSid = oSid;
        m_oDigestAlgorithm = oDigestAlgorithm;
        m_oSignedAttrs = oSignedAttrs;
        m_oSignatureAlgorithm = oSignatureAlgorithm;
        m_oSignature = oSignature;
        m_oUnsignedAttrs = oUnsignedAttrs;
        addElement(oVersion);
        addElement(oSid);
        addElement(oDigestAlgorithm);
        if (oSignedAttrs != null) {
            addElement(new ASN1Implicit(oSignedAttrs, 0));
        }
        addElement(oSignatureAlgorithm);
        addElement(oSignature);
        if (oUnsignedAttrs != null) {
            addElement(new ASN1Implicit(oUnsignedAttrs, 1));
        }
    }

    /**
     * @param oObj a decoded SignerInfo
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is invalid
     */
    public CMSSignerInfo(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
        int i = 0;
        try {
            new CMSVersion(elementAt(i++), oDec);
            m_oSid = new CMSSignerIdentifier(elementAt(i++), oDec);
            m_oDigestAlgorithm = new CMSDigestAlgorithmIdentifier(elementAt(i++), oDec);
            if (elementAt(i).getTagClass() == CLASS_CONTEXT && elementAt(i).equalTagNumber(0)) {
                m_oSignedAttrs = new CMSSignedAttributes(decodeAttributes(elementAt(i++), oDec));
            }
            m_oSignatureAlgorithm = new CMSSignatureAlgorithmIdentifier(elementAt(i++), oDec);
            m_oSignature = new CMSSignatureValue(elementAt(i++), oDec);
            if (i < size() && elementAt(i).getTagClass() == CLASS_CONTEXT && elementAt(i).equalTagNumber(1)) {
                m_oUnsignedAttrs = new CMSUnsignedAttributes(decodeAttributes(elementAt(i++), oDec));
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ASN1DecodingException("Invalid SignerInfo.");
        }
        if (i != size()) {
            throw new ASN1DecodingException("Invalid SignerInfo.");
        }
    }

    /**
     * Decodes the attributes in the content of an implicitly tagged SET OF Attribute.
     */
    private static Vector decodeAttributes(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        Vector vAttrs = oDec.decodeSequence(oObj.getValue());
        for (int i = 0; i < vAttrs.size(); i++) {
            vAttrs.set(i, new CMSAttribute((ASN1Object)vAttrs.get(i), oDec));
        }
        return vAttrs;
    }

    /**
     * @return the signer identifier
     */
    public CMSSignerIdentifier getSid() {
        return m_oSid;
    }

    /**
     * @return the digest algorithm
     */
    public CMSDigestAlgorithmIdentifier getDigestAlgorithm() {
        return m_oDigestAlgorithm;
    }

    /**
     * @return the signed attributes, or null
     */
    public CMSSignedAttributes getSignedAttrs() {
        return m_oSignedAttrs;
    }

    /**
     * @return the signature algorithm
     */
    public CMSSignatureAlgorithmIdentifier getSignatureAlgorithm() {
        return m_oSignatureAlgorithm;
    }

    /**
     * @return the signature
     */
    public CMSSignatureValue getSignature() {
        return m_oSignature;
    }

    /**
     * @return the unsigned attributes, or null
     */
    public CMSUnsignedAttributes getUnsignedAttrs() {
        return m_oUnsignedAttrs;
    }
}
