/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SignerInfos.
 */
package jp.co.mitsubishielectric.security.toolkit.cms;

import java.util.Vector;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;

/**
 * SignerInfos ::= SET OF SignerInfo.
 */
public class CMSSignerInfos extends ASN1SetOf {

    /**
     * @param vSignerInfos the signer infos ({@link CMSSignerInfo})
     */
    public CMSSignerInfos(Vector vSignerInfos) {
        super(vSignerInfos);
    }

    /**
     * @param nIndex the position
     * @return the signer info there
     */
    public CMSSignerInfo getSignerInfo(int nIndex) {
        return (CMSSignerInfo)elementAt(nIndex);
    }
}
