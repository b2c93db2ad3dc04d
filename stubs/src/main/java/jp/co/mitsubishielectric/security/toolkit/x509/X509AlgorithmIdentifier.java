/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: AlgorithmIdentifier.
 */
package jp.co.mitsubishielectric.security.toolkit.x509;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 */
public class X509AlgorithmIdentifier extends ASN1Sequence {

    /** the algorithm */
    private final ASN1ObjectIdentifier m_oAlgorithm;

    /**
     * @param oAlgorithm the algorithm
     * @param oParameters the parameters, or null to leave them out
     */
    public X509AlgorithmIdentifier(ASN1ObjectIdentifier oAlgorithm, ASN1Object oParameters) {
        super();
        m_oAlgorithm = oAlgorithm;
        addElement(oAlgorithm);
        if (oParameters != null) {
            addElement(oParameters);
        }
    }

    /**
     * @param oObj a decoded AlgorithmIdentifier
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no AlgorithmIdentifier
     */
    public X509AlgorithmIdentifier(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
        if (size() < 1 || size() > 2) {
            throw new ASN1DecodingException("Invalid AlgorithmIdentifier.");
        }
        m_oAlgorithm = new ASN1ObjectIdentifier(elementAt(0), oDec);
    }

    /**
     * @return the algorithm
     */
    public ASN1ObjectIdentifier getAlgorithm() {
        return m_oAlgorithm;
    }
}
