/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: GeneralName, kept as decoded.
 */
package jp.co.mitsubishielectric.security.toolkit.x509;

import java.net.InetAddress;
import java.net.UnknownHostException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;

/**
 * GeneralName ::= CHOICE { otherName [0], rfc822Name [1], dNSName [2], x400Address [3],
 * directoryName [4], ediPartyName [5], uniformResourceIdentifier [6], iPAddress [7],
 * registeredID [8] }.
 */
public class X509GeneralName extends ASN1Any {

    /**
     * @param bData the encoding of a GeneralName
     * @param oDec the decoder
     * @throws ASN1DecodingException if the data is invalid
     * @throws X509UnknownElementException if the tag is no GeneralName choice
     */
    public X509GeneralName(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException, X509UnknownElementException {
        super(oDec.decode(bData));
        if (m_nTagClass != CLASS_CONTEXT || m_nTagNumber > 8) {
            throw new X509UnknownElementException("Unknown GeneralName choice.");
        }
    }

    /**
     * @return the choice, its context tag number
     */
    public int getType() {
        return m_nTagNumber;
    }

    /**
     * Gives the value: the content octets of the tagged value, except for an iPAddress, which is
     * given as the text of the address.
     *
     * @return the value
     */
    public byte[] getBytes() {
        if (m_nTagNumber == 7) {
            try {
                return InetAddress.getByAddress(m_bContent).getHostAddress().getBytes();
            } catch (UnknownHostException e) {
                return m_bContent.clone();
            }
        }
        return m_bContent.clone();
    }
}
