/*
 * Holds one X.509 GeneralName as a type number and a byte value, and converts it to and from DER.
 * The type numbers equal the context tags of the GeneralName CHOICE, so encode can wrap the value
 * in an implicit tag of that number. decode parses the DER with X509GeneralName, normalises the
 * value for OtherName and RegisteredID, and stores it through setTypeAndValue. encode reads the
 * pair back through getType and getValue and builds the ASN.1 object that matches the type.
 * x400Address and EdiPartyName are refused in both directions, and a value must be set before
 * encode.
 */
package jp.co.belvinor.tslib;

import java.util.Vector;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Choice;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1IA5String;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Implicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SequenceOf;
import jp.co.mitsubishielectric.security.toolkit.util.X509GeneralNamesComparator;
import jp.co.mitsubishielectric.security.toolkit.x509.X501Name;
import jp.co.mitsubishielectric.security.toolkit.x509.X509GeneralName;
import jp.co.mitsubishielectric.security.toolkit.x509.X509UnknownElementException;

/**
 * Class to represent GeneralName
 */
public final class GeneralName extends AbstractTSLibEntityObject {
    private static final long serialVersionUID = 20070531000008L;

    private static final int CLASS_CODE = 0xA1080000;
    /**
     * Each method has its own code, and it is passed as the first argument of every exception that
     * method throws.
     */
    private static final int METHOD_CODE_04_DECODE = CLASS_CODE + 0x0004 * 0x100;
    private static final int METHOD_CODE_05_ENCODE = CLASS_CODE + 0x0005 * 0x100;
    private static final int METHOD_CODE_06_SET_TYPE_AND_VALUE = CLASS_CODE + 0x0006 * 0x100;
    private static final int METHOD_CODE_09_SET_RFC822NAME = CLASS_CODE + 0x0009 * 0x100;
    private static final int METHOD_CODE_0B_SET_DNSNAME = CLASS_CODE + 0x000B * 0x100;
    private static final int METHOD_CODE_0D_SET_UNIFORMRESOURCEIDENTIFIER = CLASS_CODE + 0x000D * 0x100;
    private static final int METHOD_CODE_0F_SET_IPADDRESS = CLASS_CODE + 0x000F * 0x100;

    private static final String ERRMSG_DECODE = "GeneralName\u306e\u30c7\u30b3\u30fc\u30c9\u306b\u5931\u6557";
    private static final String ERRMSG_ENCODE = "GeneralName\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5931\u6557";

    /** Type : None **/
    public static final int TYPE_NONE = -1;

    /** Type : OtherName **/
    public static final int TYPE_OTHER_NAME = 0;

    /** Type : Rfc822Name **/
    public static final int TYPE_RFC822_NAME = 1;

    /** Type : DNSName **/
    public static final int TYPE_DNS_NAME = 2;

    /** Type : x400Address **/
    public static final int TYPE_X400_ADDRESS = 3;

    /** Type : DirectoryName **/
    public static final int TYPE_DIRECTORY_NAME = 4;

    /** Type : EdiPartyName **/
    public static final int TYPE_EDI_PARTY_NAME = 5;

    /** Type : Uri **/
    public static final int TYPE_URI = 6;

    /** Type : IpAddress **/
    public static final int TYPE_IP_ADDRESS = 7;

    /** Type : RegisteredID **/
    public static final int TYPE_REGISTERED_ID = 8;

    /**
     * TYPE_NONE with a null value means nothing is set. Every setter fills both fields together,
     * so the type always says how encode reads the value.
     */
    private int m_nType;
    /**
     * Holds what encode expects for the type: text bytes for RFC822 names, DNS names, URIs and IP
     * addresses, a full DER SEQUENCE for OtherName, and bytes X501Name can parse for directory
     * names.
     */
    private byte [] m_bValue;

    /**
     *  Creates a <code>GeneralName</code> instance with no general name
     *  (TYPE_NONE value)
     */
    public GeneralName() {
        initialize();
    }

    /**
     *  Creates a <code>GeneralName</code> instance with the specified
     *  general name
     *
     *  @param nType type of the specified general name
     *  @param bValue  the specified value
     *  @exception TSInvalidParameterException if 2nd parameter is null
     *  @exception TSUnsupportedDataException if 1st parameter is not supported
     */
    public GeneralName(int nType, byte [] bValue) throws TSInvalidParameterException,
                                                         TSUnsupportedDataException {
        initialize();
        // The arguments go through the same checks as setTypeAndValue, so an unsupported type or a
        // null value makes construction fail.
        setTypeAndValue(nType, bValue);
    }

    /**
     *  Decodes DER encoded GeneralName
     *
     *  @param bGeneralName  DER encoded GeneralName
     *  @exception TSInvalidParameterException if parameter is null
     *  @exception TSDecodingException decoding is failure
     *  @exception TSUnsupportedDataException if value is not supported one
     */
    public void decode(byte[] bGeneralName) throws TSInvalidParameterException,
                                                   TSDecodingException,
                                                   TSUnsupportedDataException {
        int nMethodCode = METHOD_CODE_04_DECODE;
        // Resetting first means a failing decode leaves the object at TYPE_NONE with no value
        // instead of keeping an older name.
        initialize();
        checkParameterNotNull(bGeneralName, nMethodCode,
                              "GeneralName\u306e\u30c7\u30b3\u30fc\u30c9\u5bfe\u8c61\u304cnull");
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        try {
            // X509GeneralName parses the tagged choice. Its type number and value bytes are then
            // read, and the switch below adjusts the value per type.
            X509GeneralName obj = new X509GeneralName(bGeneralName, oDDec);

            int nType = obj.getType();
            byte[] bValue = obj.getBytes();
            switch (nType) {
                case TYPE_OTHER_NAME:
                    // For OtherName the value is split into its elements and re-encoded as a
                    // complete ASN1Sequence, because encode later reads this value back with the
                    // ASN1Sequence constructor.
                    Vector vct = oDDec.decodeSequence(bValue);

                    ASN1Sequence seq = new ASN1Sequence();
                    for (int i = 0; i < vct.size(); i++) {
                        seq.addElement((ASN1Object)vct.get(i));
                    }
                    bValue = seq.encode(new ASN1DEREncoder());
                    break;
                // These types are stored exactly as X509GeneralName returned them.
                case TYPE_RFC822_NAME:
                    break;
                case TYPE_DNS_NAME:
                    break;
                case TYPE_DIRECTORY_NAME:
                    break;
                case TYPE_URI:
                    break;
                case TYPE_IP_ADDRESS:
                    break;
                case TYPE_REGISTERED_ID:
                    // The identifier is decoded and its getBytes result kept. encode rebuilds the
                    // identifier from new String on these bytes, so the two forms must agree.
                    bValue = oDDec.decodeObjectIdentifier(bValue).getBytes();
                    break;
                default:
                    // x400Address (3), EdiPartyName (5) and any other tag are refused here, before
                    // anything is stored.
                    throw new TSUnsupportedDataException(nMethodCode,
                                                         ERRMSG_DECODE);
            }
            // setTypeAndValue repeats the type and null checks before the fields are filled.
            setTypeAndValue(nType, bValue);
        } catch (IllegalArgumentException e) {
            throw new TSDecodingException(nMethodCode,
                                          ERRMSG_DECODE,
                                          e);
        } catch (ASN1DecodingException e) {
            throw new TSDecodingException(nMethodCode,
                                          ERRMSG_DECODE,
                                          e);
        } catch (X509UnknownElementException e) {
            // An element the X.509 parser does not recognise is reported as unsupported data, not
            // as a decoding failure.
            throw new TSUnsupportedDataException(nMethodCode,
                                          ERRMSG_DECODE,
                                          e);
        } catch (ASN1EncodingException e) {
            // A failure while re-encoding the OtherName sequence still counts as a decoding
            // failure, since it happens while reading input.
            throw new TSDecodingException(nMethodCode,
                                          ERRMSG_DECODE,
                                          e);
        }
    }

    /**
     *  Encodes general name
     *
     *  @return DER encoded general name
     *  @exception TSCallingSequenceException encoding is failure
     *  @exception TSUnsupportedDataException if stored general name value is
     *                    not supported one
     *  @exception TSDecodingException decoding stored general name value
     *                    is failure
     *  @exception TSEncodingException encoding is failure
     */
    public byte[] encode() throws TSCallingSequenceException,
                                  TSUnsupportedDataException,
                                  TSDecodingException,
                                  TSEncodingException {
        int nMethodCode = METHOD_CODE_05_ENCODE;
        int nType = getType();
        byte [] bValue = getValue();
        // Stops encode with TSCallingSequenceException when no value is available, before any
        // ASN.1 object is built.
        checkCallingSequenceNotNull(bValue, nMethodCode,
                "GeneralName\u306e\u30a8\u30f3\u30b3\u30fc\u30c9\u306b\u5fc5\u8981\u306a\u8981\u7d20\u304c\u672a\u8a2d\u5b9a");
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1DEREncoder oDEnc = new ASN1DEREncoder();
        try {
            ASN1Choice asn1Choice = new ASN1Choice();
            ASN1Object asn1Object = null;
            switch (nType) {
                case TYPE_OTHER_NAME:
                    // OtherName bytes must be a full DER SEQUENCE, as decode stores them.
                    // Otherwise the ASN1DecodingException is reported as TSDecodingException.
                    ASN1Sequence asn1ONSeq = new ASN1Sequence(bValue, oDDec);
                    asn1Object = asn1ONSeq;
                    break;
                case TYPE_RFC822_NAME:
                case TYPE_DNS_NAME:
                case TYPE_URI:
                    // These three types become IA5 strings whose content is the stored text bytes.
                    asn1Object = new ASN1IA5String(bValue);
                    break;
                case TYPE_DIRECTORY_NAME:
                    // Directory names are parsed as X501Name and wrapped in a one-element SEQUENCE
                    // OF before tagging.
                    X501Name x501Name = new X501Name(bValue, oDDec);
                    ASN1SequenceOf asn1DIRSeq = new ASN1SequenceOf();
                    asn1DIRSeq.addElement(x501Name);
                    asn1Object = asn1DIRSeq;
                    break;
                case TYPE_IP_ADDRESS:
                    // The address text is converted to its octets, which the OCTET STRING carries
                    asn1Object = new ASN1OctetString(
                        X509GeneralNamesComparator.convertIPAddressStringToBytes(new String(bValue)));
                    break;
                case TYPE_REGISTERED_ID:
                    // The stored bytes are read as a string in the platform default charset and
                    // given to ASN1ObjectIdentifier.
                    asn1Object = new ASN1ObjectIdentifier(new String(bValue));
                    break;
                default:
                    // Covers x400Address, EdiPartyName and any type outside the switch.
                    throw new TSUnsupportedDataException(nMethodCode,
                                                   "\u672a\u30b5\u30dd\u30fc\u30c8\u306eGeneralName.type");
            }
            // The type number becomes the implicit context tag. For example, a DNS name (2) is
            // encoded with tag [2] in place of the IA5String tag.
            ASN1Implicit asn1Imp = new ASN1Implicit(asn1Object,
                                                    nType);
            // The tagged object becomes the CHOICE's selected alternative, and the CHOICE's DER
            // encoding is returned.
            asn1Choice.setObject(asn1Imp);
            return asn1Choice.encode(oDEnc);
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
                                          "GeneralName.value\u306e\u30c7\u30b3\u30fc\u30c9\u306b\u5931\u6557",
                                          e);
        } catch (X509UnknownElementException e) {
            // An unrecognised X.509 element here is reported as an encoding failure, carrying the
            // decode message.
            throw new TSEncodingException(nMethodCode,
                                          ERRMSG_DECODE,
                                          e);
        }
    }

    /**
     *  Clears the instance before collection
     *
     */
    protected void finalize() throws java.lang.Throwable {
        // Resets both fields to the empty state before the superclass finalizer runs.
        initialize();
        super.finalize();
    }

    /**
     *  Obtains type value
     *
     *  @return type of this general name
     */
    public int getType() {
        return m_nType;
    }

    /**
     *  Obtains value bytes
     *
     *  @return value bytes
     */
    public byte [] getValue() {
        return TSUtility.copyByteArray(m_bValue);
    }

    /**
     * Initializes instance
     */
    private void initialize() {
        m_nType = TYPE_NONE;
        m_bValue = null;
    }

    /**
     *  Judges the specified type is supported or not
     *
     *  @param type general name type
     *  @return true: supported, false: not supported
     */
    private boolean isSupportedType(int type) {
        // Seven types pass, and 3, 5 and every other number do not. This set matches the cases
        // decode and encode handle, so any value stored through setTypeAndValue reaches a matching
        // branch.
        switch (type) {
            case TYPE_OTHER_NAME:
            case TYPE_RFC822_NAME:
            case TYPE_DNS_NAME:
            case TYPE_DIRECTORY_NAME:
            case TYPE_IP_ADDRESS:
            case TYPE_URI:
            case TYPE_REGISTERED_ID:
                return true;
        }
        return false;
    }

    /**
     * Sets DNS name
     *
     *  @param dNSName DNS name
     *  @exception TSInvalidParameterException if parameter is null
     */
    public void setDNSName(String dNSName) throws TSInvalidParameterException {
        // The null check comes first, so the fields stay unchanged on null. The type is set
        // directly without isSupportedType, and the text is turned into bytes with the platform
        // default charset.
        checkParameterNotNull(dNSName, METHOD_CODE_0B_SET_DNSNAME, "GeneralName.dNSName\u304cnull");
        m_nType = TYPE_DNS_NAME;
        m_bValue = dNSName.getBytes();
    }

    /**
     *  Sets IP address
     *
     *  @param iPAddress IP address
     *  @exception TSInvalidParameterException if parameter is null
     */
    public void setIPAddress(String iPAddress) throws TSInvalidParameterException {
        // As with the other string setters, the type is set directly and the address is kept as
        // text bytes in the platform default charset. encode later checks these bytes as an
        // address string.
        checkParameterNotNull(iPAddress, METHOD_CODE_0F_SET_IPADDRESS, "GeneralName.iPAddresss\u304cnull");
        m_nType = TYPE_IP_ADDRESS;
        m_bValue = iPAddress.getBytes();
    }

    /**
     *  Sets RFC822 name
     *
     *  @param rfc822Name RFC822 name
     *  @exception TSInvalidParameterException if parameter is null
     */
    public void setRfc822Name(java.lang.String rfc822Name) throws TSInvalidParameterException {
        // The type is set directly, and the name is kept as text bytes in the platform default
        // charset, which encode puts into an IA5String.
        checkParameterNotNull(rfc822Name, METHOD_CODE_09_SET_RFC822NAME, "GeneralName.rfc822Name\u304cnull");
        m_nType = TYPE_RFC822_NAME;
        m_bValue = rfc822Name.getBytes();
    }

    /**
     *  Sets type and value of general name
     *
     *  @param nType  general name type
     *         nType is one of belows,
     *            TYPE_OTHER_NAME         for OtherName
     *            TYPE_RFC822_NAME        for RFC822 name
     *            TYPE_DNS_NAME           for DNS name
     *            TYPE_DIRECTORY_NAME     for DirectoryName type name
     *            TYPE_URI                for URI
     *            TYPE_IP_ADDRESS         for IP address
     *            TYPE_REGISTERED_ID      for RegisteredID
     *
     *  @exception TSUnsupportedDataException if do not support nType
     *  @exception TSInvalidParameterException if bValue is null
     */
    public void setTypeAndValue(int nType, byte [] bValue) throws TSInvalidParameterException,
                                                                  TSUnsupportedDataException {
        int nMethodCode = METHOD_CODE_06_SET_TYPE_AND_VALUE;

        // The value is checked before the type, so a null value with an unsupported type reports
        // the null error. On either failure the fields keep their old contents. For example, type
        // 3 (x400Address) with any bytes throws TSUnsupportedDataException.
        checkParameterNotNull(bValue, nMethodCode, "GeneralName.Value\u304cnull");

        if (!isSupportedType(nType)) {
            throw new TSUnsupportedDataException(nMethodCode, "GeneralName.type\u304c\u672a\u30b5\u30dd\u30fc\u30c8");
        }

        m_nType = nType;
        m_bValue = TSUtility.copyByteArray(bValue);
    }

    /**
     * Sets Uniform Resource Identifier
     *
     *  @param uri Uniform Resource Identifier
     *  @exception TSInvalidParameterException if parameter is null
     */
    public void setUniformResourceIdentifier(java.lang.String uri) throws TSInvalidParameterException {
        // The type is set directly, and the URI is kept as text bytes in the platform default
        // charset, which encode puts into an IA5String.
        checkParameterNotNull(uri, METHOD_CODE_0D_SET_UNIFORMRESOURCEIDENTIFIER, "GeneralName.uniformResourceIdentifier\u304cnull");
        m_nType = TYPE_URI;
        m_bValue = uri.getBytes();
    }

    /**
     * Converts String object for GeneralName
     *
     * @return The dumped String of this instance.
     */
    public String toString() {
        StringBuffer oBuffer = new StringBuffer();
        oBuffer.append("[GeneralName:");
        oBuffer.append(" ");
        // The type is printed as its number, for example Type=6 for a URI and Type=-1 when nothing
        // is set.
        oBuffer.append("Type=" + m_nType);
        oBuffer.append(" ");
        oBuffer.append("Value=" + TSUtility.changeByteArrayToString(m_bValue));
        oBuffer.append("]");
        return oBuffer.toString();
    }

}
