/*
 * Holds an ordered list of Extension objects and converts it to and from a DER SEQUENCE OF. decode
 * clears the list, parses the outer sequence, and hands each element's re-encoded bytes to a new
 * Extension, which it appends through addExtension. encode does the reverse: it asks each
 * Extension for its bytes, parses them back as a sequence and collects them into a new outer
 * sequence. The list lives in one Vector that the constructors, setExtensionArray and addExtension
 * only ever append to, so it grows until decode or finalize resets it. Callers must add at least
 * one extension before encode.
 */
package jp.co.belvinor.tslib;

import java.util.Vector;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SequenceOf;

/**
 * Class to represent Extensions type
 */
public final class Extensions extends AbstractTSLibEntityObject {
    private static final long serialVersionUID = 20070531000007L;
    private static final int CLASS_CODE = 0xA1070000;
    /**
     * Each method has its own code, and it is passed as the first argument of every exception that
     * method throws.
     */
    private static final int METHOD_CODE_04_DECODE = CLASS_CODE + 0x0004 * 0x100;
    private static final int METHOD_CODE_05_ENCODE = CLASS_CODE + 0x0005 * 0x100;
    private static final int METHOD_CODE_06_ADD_EXTENSION = CLASS_CODE + 0x0006 * 0x100;
    private static final int METHOD_CODE_08_GET_EXTENSION = CLASS_CODE + 0x0008 * 0x100;
    private static final int METHOD_CODE_09_SET_EXTENSIONARRAY = CLASS_CODE + 0x0009 * 0x100;

    private static final String ERRMSG_DECODE = "Extensions\u306e\u30c7\u30b3\u30fc\u30c9\u306b\u5931\u6557";
    private static final String ERRMSG_ENCODE = "Extensions\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5931\u6557";

    /**
     * Every method shares this list. References are stored as given, duplicates are kept, and
     * insertion order is both the encoding order and the index order for getExtension.
     */
    private Vector m_vctExtList; // 型は[Extension]

    /**
     *  Creates a <code>Extensions</code> instance without extensions
     */
    public Extensions() {
        initialize();
    }

    /**
     *  Creates a <code>Extensions</code> instance with the specified extensions
     *
     *  @param oExtensionList  the specified extensions
     *  @exception TSInvalidParameterException if either of extensions is null
     */
    public Extensions(Extension [] oExtensionList) throws TSInvalidParameterException {
        initialize();
        // Appends each array element in order. An empty array leaves the list empty, and a null
        // element stops construction with an exception.
        setExtensionArray(oExtensionList);
    }

    /**
     *  Adds <code>Extension</code> instance
     *
     *  @param oExtension  <code>Extension</code> instance to be added
     *  @exception TSInvalidParameterException if extension is null
     */
    public void addExtension(Extension oExtension) throws TSInvalidParameterException {
        // Null is rejected before the Vector is touched, so the list never holds null and the
        // casts in encode and getExtension only meet Extension objects.
        checkParameterNotNull(oExtension, METHOD_CODE_06_ADD_EXTENSION,
                              "Extensions\u306b\u8ffd\u52a0\u3059\u308bExtension\u304cnull");
        m_vctExtList.add(oExtension);
    }

    /**
     *  Counts the number of extensions which is set in <code>Extension</code>
     *
     *  @return the number of extensions
     */
    public int countExtension() {
        return m_vctExtList.size();
    }

    /**
     *  Decodes DER encoded Extensions
     *
     *  @param bExtensions  DER encoded Extensions
     *  @exception TSInvalidParameterException if parameter is null
     *  @exception TSDecodingException decoding is failure
     */   
    public void decode(byte[] bExtensions) throws TSInvalidParameterException,
                                                  TSDecodingException,
                                                  TSEncodingException  {
        int nMethodCode = METHOD_CODE_04_DECODE;
        // The reset comes before the null check, so even a rejected null input leaves the object
        // empty. A failure later in the loop leaves only the extensions decoded before it.
        initialize();
        checkParameterNotNull(bExtensions, nMethodCode,
                              "Extensions\u306e\u30c7\u30b3\u30fc\u30c9\u5bfe\u8c61\u304cnull");

        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1DEREncoder oDEnc = new ASN1DEREncoder();
        try {
            ASN1SequenceOf asn1Seq = new ASN1SequenceOf(bExtensions, oDDec);
            // encode refuses to produce an empty list, and here the element count is checked
            // against 0 with the decode error message before any element is read.
            checkIntNotEqualForDecode(asn1Seq.size(),
                                      0,
                                      nMethodCode,
                                      ERRMSG_DECODE);
            Vector vct = asn1Seq.getElements();
            int nSize = vct.size();
            Extension oExtensionTemp = null;
            ASN1Any asn1Any = null;
            for (int i = 0; i < nSize; i++) {
                asn1Any = (ASN1Any) vct.get(i);
                oExtensionTemp =  new Extension();
                // Each element is turned back into its own DER bytes so that Extension.decode
                // parses it separately. An ASN1EncodingException from this step is reported as
                // TSEncodingException, not as a decoding failure.
                oExtensionTemp.decode(asn1Any.encode(oDEnc));
                addExtension(oExtensionTemp);
            }
        } catch (IllegalArgumentException e) {
            // Parser errors, including IllegalArgumentException from the ASN.1 classes, become
            // TSDecodingException carrying this method's code.
            throw new TSDecodingException(nMethodCode,
                                          ERRMSG_DECODE,
                                          e);
        } catch (ASN1DecodingException e) {
            throw new TSDecodingException(nMethodCode,
                                          ERRMSG_DECODE,
                                          e);
        } catch (ASN1EncodingException e) {
            throw new TSEncodingException(nMethodCode,
                                            "Extension\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5931\u6557",
                                            e);
        }
    }

    /**
     *  Encodes Extentions
     *
     *  @return DER encoded Extensions
     *  @exception TSCallingSequenceException if no extension is set
     *  @exception TSEncodingException encoding is failure
     */ 
    public byte[] encode() throws TSCallingSequenceException,
                                  TSEncodingException,
                                  TSDecodingException  {
        int nMethodCode = METHOD_CODE_05_ENCODE;
        Vector vList = m_vctExtList;
        int nSize = countExtension();
        // With nothing set there is nothing to encode, so this throws TSCallingSequenceException
        // rather than emitting an empty SEQUENCE OF.
        if (nSize == 0) {
            throw new TSCallingSequenceException(nMethodCode,
                    "Extensions\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5fc5\u8981\u306a\u8981\u7d20\u304c\u672a\u8a2d\u5b9a");
        }

        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1DEREncoder oDEnc = new ASN1DEREncoder();
        try {
            ASN1SequenceOf asn1Seq = new ASN1SequenceOf();
            ASN1SequenceOf asn1SeqEx = null;
            Extension oExtensionTemp = null;
            for (int i = 0; i < nSize; i++) {
                oExtensionTemp = (Extension)vList.get(i);
                // Each Extension's encoding is parsed back into an ASN1SequenceOf so it can be
                // nested as an element. If that encoding is not a valid sequence, the
                // ASN1DecodingException becomes TSDecodingException. For example, two stored
                // extensions give an outer sequence with two elements, in list order.
                asn1SeqEx = new ASN1SequenceOf(oExtensionTemp.encode(),
                                               oDDec);
                asn1Seq.addElement(asn1SeqEx);
            }
            return asn1Seq.encode(oDEnc);
        } catch (IllegalArgumentException e) {
            throw new TSEncodingException(nMethodCode,
                                          ERRMSG_ENCODE,
                                          e);
        } catch (ASN1EncodingException e) {
            throw new TSEncodingException(nMethodCode,
                                          ERRMSG_ENCODE,
                                          e);
        } catch (ASN1DecodingException e) {
            throw new TSDecodingException(nMethodCode,
                                          "Extension\u306e\u30c7\u30b3\u30fc\u30c9\u306b\u5931\u6557",
                                          e);
        }

    }
    
    /** 
     *  Releases the extension list
     *
     */ 
    protected void finalize() throws java.lang.Throwable {
        // Empties and drops the list when the object is collected, then lets the superclass
        // finish.
        m_vctExtList.removeAllElements();
        m_vctExtList = null;
        super.finalize(); 
    }

    /**
     *  Obtains the Extension instance from this
     *
     *  @param nIndex index of Extension instance which shall be obtained
     *  @return  Extension instance, or null if no extension is set
     *  @exception TSInvalidParameterException if index is negative or over range of index
     */
    public Extension getExtension(int nIndex) throws TSInvalidParameterException {
        int nMethodCode = METHOD_CODE_08_GET_EXTENSION;
        // The negative check comes first, so -1 throws even on an empty list, while any
        // non-negative index on an empty list returns null. With two extensions, index 1 returns
        // the second and index 2 throws.
        if (nIndex < 0) {
            throw new TSInvalidParameterException(nMethodCode,
                                                  "Exetnsions\u306eExtension\u30a4\u30f3\u30c7\u30c3\u30af\u30b9\u304c\u8ca0\u6570");
        }
        int nSize = countExtension();
        if (nSize == 0) {
            return null;
        } else if (nSize <= nIndex) {
            throw new TSInvalidParameterException(nMethodCode,
                                                  "Exetnsions\u306eExtension\u30a4\u30f3\u30c7\u30c3\u30af\u30b9\u304c\u7bc4\u56f2\u5916");
        }
        return (Extension)m_vctExtList.get(nIndex);
    }

    /**
     *  Obtains all the Extension instance from this
     *
     *  @return  Array of extension instance
     */
    public Extension [] getExtensionArray() {
        int nSize = countExtension();
        if (nSize == 0) {
            // An empty list yields null, not a zero-length array, so callers must check for null.
            return null;
        }
        Extension [] oExtensionList = new Extension[nSize];
        // The array is filled with the same Extension references the list holds, so changing an
        // element changes this object's contents, while reordering the array does not.
        m_vctExtList.toArray(oExtensionList);
        return oExtensionList;
    }

    /** 
     *  Initialization of Object 
     *
     */ 
    private void initialize() {
        m_vctExtList = new Vector();
    }

    /**
     *  Sets Extension
     *
     *  @param oExtensionList Extension being set
     *  @exception TSInvalidParameterException if the array or any of its elements is null
     */ 
    public void setExtensionArray(Extension [] oExtensionList) throws TSInvalidParameterException {
        // Elements are appended to whatever the list already holds, not put in its place. Calling
        // this twice with the same array lists each extension twice, and a null element stops the
        // loop after the earlier ones were added.
        checkParameterNotNull(oExtensionList, METHOD_CODE_09_SET_EXTENSIONARRAY,
                              "Exetnsions\u306eExtension\u914d\u5217\u304cnull");
        int nSize = oExtensionList.length;
        for (int i = 0; i < nSize; i++) {
            addExtension(oExtensionList[i]);
        }
    }

    /**
     * Converts String object for Extension
     *
     * @return The dumped String of this instance.
     */
    public String toString() {
        StringBuffer oBuffer = new StringBuffer();
        oBuffer.append("[Extensions:");
        oBuffer.append(" ExtensionList=");
        // Vector's own toString lists each element's toString in order, so an empty list prints as
        // [].
        oBuffer.append(m_vctExtList);
        oBuffer.append("]");
        return oBuffer.toString();
    }

}
