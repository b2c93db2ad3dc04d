/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: DigestAlgorithmIdentifiers.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import java.util.Vector;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;

/**
 * DigestAlgorithmIdentifiers ::= SET OF DigestAlgorithmIdentifier.
 */
public class CMSDigestAlgorithmIdentifiers extends ASN1SetOf {

    /**
     * @param vAlgorithms the algorithms ({@link CMSDigestAlgorithmIdentifier})
     */
    public CMSDigestAlgorithmIdentifiers(Vector vAlgorithms) {
        super(vAlgorithms);
    }
}
