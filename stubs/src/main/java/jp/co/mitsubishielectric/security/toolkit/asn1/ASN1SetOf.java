/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: SET OF; DER sorts the encoded elements.
 */
package jp.co.mitsubishielectric.security.toolkit.asn1;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Vector;

/**
 * SET OF.
 */
public class ASN1SetOf extends ASN1Sequence {

    /** the position of the next element to give out */
    private int m_nNext;

    /**
     * Makes an empty SET OF.
     */
    public ASN1SetOf() {
        this(new Vector());
    }

    /**
     * @param vElements the elements ({@link ASN1Object})
     */
    public ASN1SetOf(Vector vElements) {
        super(vElements);
        m_nTagNumber = 17;
    }

    /**
     * @return the next element, starting with the first
     */
    public ASN1Object getNextElement() {
        return elementAt(m_nNext++);
    }

    /** {@inheritDoc} */
    protected byte[] getContents(boolean fDER) {
        if (!fDER) {
            return super.getContents(false);
        }
        byte[][] bElements = new byte[m_vElements.size()][];
        for (int i = 0; i < bElements.length; i++) {
            bElements[i] = elementAt(i).toBytes(true);
        }
        Arrays.sort(bElements, Arrays::compareUnsigned);
        ByteArrayOutputStream oOut = new ByteArrayOutputStream();
        for (int i = 0; i < bElements.length; i++) {
            oOut.writeBytes(bElements[i]);
        }
        return oOut.toByteArray();
    }
}
