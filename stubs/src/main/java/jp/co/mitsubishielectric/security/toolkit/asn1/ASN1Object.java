/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: the base of every ASN.1 value. It knows its tag and builds its
 * content octets; encode writes tag, definite length and content.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.io.ByteArrayOutputStream;

/**
 * An ASN.1 value.
 */
public abstract class ASN1Object {

    /** universal class */
    public static final int CLASS_UNIVERSAL = 0x00;
    /** context-specific class */
    public static final int CLASS_CONTEXT = 0x80;

    /** the tag class (0x00, 0x40, 0x80, 0xc0) */
    protected int m_nTagClass;
    /** the tag number */
    protected int m_nTagNumber;
    /** true for a constructed encoding */
    protected boolean m_fStructured;

    /**
     * Gives the content octets.
     *
     * @param fDER true to sort SET OF elements
     * @return the content octets
     */
    protected abstract byte[] getContents(boolean fDER);

    /**
     * @return the content octets (DER)
     */
    public byte[] getValue() {
        return getContents(true);
    }

    /**
     * @param nTagNumber a tag number
     * @return true if this value has that tag number, whatever its class
     */
    public boolean equalTagNumber(int nTagNumber) {
        return m_nTagNumber == nTagNumber;
    }

    /**
     * @return true if the encoding is constructed
     */
    public boolean getStructuredFlg() {
        return m_fStructured;
    }

    /**
     * @return the tag class
     */
    public int getTagClass() {
        return m_nTagClass;
    }

    /**
     * @return the tag number
     */
    public int getTagNumber() {
        return m_nTagNumber;
    }

    /**
     * Encodes the whole element.
     *
     * @param oEnc the encoder
     * @return the encoding
     * @throws ASN1EncodingException never in this stand-in; kept for the callers
     */
    public byte[] encode(ASN1Encoder oEnc) throws ASN1EncodingException {
        return toBytes(oEnc.isDER());
    }

    /**
     * Encodes the whole element.
     *
     * @param fDER true to sort SET OF elements
     * @return the encoding
     */
    public byte[] toBytes(boolean fDER) {
        byte[] bContent = getContents(fDER);
        ByteArrayOutputStream oOut = new ByteArrayOutputStream(bContent.length + 8);
        int nId = m_nTagClass | (m_fStructured ? 0x20 : 0);
        if (m_nTagNumber < 0x1f) {
            oOut.write(nId | m_nTagNumber);
        } else {
            oOut.write(nId | 0x1f);
            for (int nShift = 28; nShift > 0; nShift -= 7) {
                if ((m_nTagNumber >>> nShift) != 0) {
                    oOut.write(0x80 | ((m_nTagNumber >>> nShift) & 0x7f));
                }
            }
            oOut.write(m_nTagNumber & 0x7f);
        }
        int nLength = bContent.length;
        if (nLength < 0x80) {
            oOut.write(nLength);
        } else {
            int nBytes = nLength > 0xffffff ? 4 : nLength > 0xffff ? 3 : nLength > 0xff ? 2 : 1;
            oOut.write(0x80 | nBytes);
            for (int i = nBytes - 1; i >= 0; i--) {
                oOut.write(nLength >>> (8 * i));
            }
        }
        oOut.write(bContent, 0, nLength);
        return oOut.toByteArray();
    }
}
