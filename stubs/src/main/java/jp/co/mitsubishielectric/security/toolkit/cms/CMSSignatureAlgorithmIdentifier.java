/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SignatureAlgorithmIdentifier.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.x509.X509AlgorithmIdentifier;

/**
 * SignatureAlgorithmIdentifier ::= AlgorithmIdentifier.
 */
public class CMSSignatureAlgorithmIdentifier extends X509AlgorithmIdentifier {

    /**
     * @param oAlgorithm the algorithm
     * @param oParameters the parameters, or null to leave them out
     */
    public CMSSignatureAlgorithmIdentifier(ASN1ObjectIdentifier oAlgorithm, ASN1Object oParameters) {
        super(oAlgorithm, oParameters);
    }

    /**
     * @param oObj a decoded AlgorithmIdentifier
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no AlgorithmIdentifier
     */
    public CMSSignatureAlgorithmIdentifier(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        super(oObj, oDec);
    }
}
