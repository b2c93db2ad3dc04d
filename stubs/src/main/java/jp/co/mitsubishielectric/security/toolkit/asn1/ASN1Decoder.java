/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: the common part of the decoders. BouncyCastle reads the BER or
 * DER input (indefinite lengths included) and gives it back as DER, which is then split into
 * tag, class, constructed flag and content octets.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.util.Arrays;
import java.util.Vector;

/**
 * Decoder of encoded ASN.1 elements.
 */
public abstract class ASN1Decoder {

    /**
     * Decodes one whole element; data left after it is refused.
     *
     * @param bData the encoding
     * @return the element
     * @throws ASN1DecodingException if the data is no single valid element
     */
    public ASN1Any decode(byte[] bData) throws ASN1DecodingException {
        if (bData == null) {
            throw new ASN1DecodingException("No data to decode.");
        }
        try {
            byte[] bDER = org.bouncycastle.asn1.ASN1Primitive.fromByteArray(bData).getEncoded("DER");
            return parse(bDER, new int[1]);
        } catch (Exception e) {
            throw new ASN1DecodingException("Invalid encoding: " + e.getMessage());
        }
    }

    /**
     * Decodes one whole element and checks its universal tag number.
     *
     * @param bData the encoding
     * @param nTagNumber the expected universal tag number
     * @return the element
     * @throws ASN1DecodingException if the data is invalid or has another tag
     */
    public ASN1Any decode(byte[] bData, int nTagNumber) throws ASN1DecodingException {
        ASN1Any oAny = decode(bData);
        if (oAny.getTagClass() != ASN1Object.CLASS_UNIVERSAL || !oAny.equalTagNumber(nTagNumber)) {
            throw new ASN1DecodingException("Unexpected tag " + oAny.getTagNumber() + ", " + nTagNumber + " expected.");
        }
        return oAny;
    }

    /**
     * Decodes the elements that lie one after another in the content octets of a constructed
     * element.
     *
     * @param bContent the content octets
     * @return the elements ({@link ASN1Any})
     * @throws ASN1DecodingException if the content is not a series of valid elements
     */
    public Vector decodeSequence(byte[] bContent) throws ASN1DecodingException {
        Vector vElements = new Vector();
        int[] nPos = new int[1];
        try {
            while (nPos[0] < bContent.length) {
                int nStart = nPos[0];
                parse(bContent, nPos);
                vElements.add(decode(Arrays.copyOfRange(bContent, nStart, nPos[0])));
            }
        } catch (RuntimeException e) {
            throw new ASN1DecodingException("Invalid encoding: " + e);
        }
        return vElements;
    }

    /**
     * Decodes the content octets of an OBJECT IDENTIFIER.
     *
     * @param bContent the content octets
     * @return the object identifier
     * @throws ASN1DecodingException if the content is invalid
     */
    public ASN1ObjectIdentifier decodeObjectIdentifier(byte[] bContent) throws ASN1DecodingException {
        return new ASN1ObjectIdentifier(new ASN1Any(ASN1Object.CLASS_UNIVERSAL, 6, false, bContent), this);
    }

    /**
     * Splits the definite-length element at nPos[0] and moves nPos[0] past it.
     */
    private static ASN1Any parse(byte[] b, int[] nPos) {
        int p = nPos[0];
        int nId = b[p++] & 0xff;
        int nNumber = nId & 0x1f;
        if (nNumber == 0x1f) {
            int c;
            nNumber = 0;
            do {
                c = b[p++] & 0xff;
                nNumber = (nNumber << 7) | (c & 0x7f);
            } while ((c & 0x80) != 0);
        }
        int nLength = b[p++] & 0xff;
        if (nLength > 0x7f) {
            int nBytes = nLength & 0x7f;
            if (nBytes == 0 || nBytes > 3) {
                throw new IllegalArgumentException("unsupported length");
            }
            for (nLength = 0; nBytes > 0; nBytes--) {
                nLength = (nLength << 8) | (b[p++] & 0xff);
            }
        }
        if (p + nLength > b.length) {
            throw new IllegalArgumentException("length past the end");
        }
        nPos[0] = p + nLength;
        return new ASN1Any(nId & 0xc0, nNumber, (nId & 0x20) != 0, Arrays.copyOfRange(b, p, p + nLength));
    }
}
