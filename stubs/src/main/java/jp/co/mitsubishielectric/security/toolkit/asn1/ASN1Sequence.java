/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SEQUENCE, a list of elements.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * SEQUENCE.
 */
public class ASN1Sequence extends ASN1Any {

    /** the elements ({@link ASN1Object}) */
    protected Vector m_vElements;

    /**
     * Makes an empty SEQUENCE.
     */
    public ASN1Sequence() {
        this(new Vector());
    }

    /**
     * @param vElements the elements ({@link ASN1Object})
     */
    public ASN1Sequence(Vector vElements) {
        super(CLASS_UNIVERSAL, 16, true, null);
        m_vElements = new Vector(vElements);
    }

    /**
     * @param bData the encoding of a SEQUENCE
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no SEQUENCE
     */
    public ASN1Sequence(byte[] bData, ASN1Decoder oDec) throws ASN1DecodingException {
        this(oDec.decodeSequence(oDec.decode(bData, 16).getValue()));
    }

    /**
     * @param oObj a decoded SEQUENCE
     * @param oDec the decoder
     * @throws ASN1DecodingException if it is no SEQUENCE
     */
    public ASN1Sequence(ASN1Object oObj, ASN1Decoder oDec) throws ASN1DecodingException {
        this(oObj.toBytes(true), oDec);
    }

    /**
     * @param oObj the element to add at the end
     */
    public void addElement(ASN1Object oObj) {
        m_vElements.addElement(oObj);
    }

    /**
     * @param nIndex the position
     * @return the element there
     */
    public ASN1Object elementAt(int nIndex) {
        return (ASN1Object)m_vElements.elementAt(nIndex);
    }

    /**
     * @return the number of elements
     */
    public int size() {
        return m_vElements.size();
    }

    /**
     * @return a copy of the list of elements
     */
    public Vector getElements() {
        return new Vector(m_vElements);
    }

    /** {@inheritDoc} */
    protected byte[] getContents(boolean fDER) {
        ByteArrayOutputStream oOut = new ByteArrayOutputStream();
        for (int i = 0; i < m_vElements.size(); i++) {
            oOut.writeBytes(elementAt(i).toBytes(fDER));
        }
        return oOut.toByteArray();
    }
}
