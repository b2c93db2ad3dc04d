/*
 * Static helpers for CMS SignedData: decoding it from bytes, pulling out its certificates and CRLs
 * (including those in the signer's unsigned attributes), and adding certificates or CRLs to it.
 * getCertHash reads the signing-certificate signed attribute into a CertHash. findAuthorityCert
 * then digests candidate certificates with the matching MessageDigest, first from the SignedData
 * and then from a CertStore, until one hash equals it. Other helpers merge CertStores and
 * trust-anchor sets with files read from disk, pick the newest matching CRL per certificate, and
 * convert between Date and GeneralizedTime text and between bytes and hex or Base64 text. No
 * method keeps shared state: each builds its own decoders and factories.
 */
package jp.co.belvinor.tslib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLSelector;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jp.co.belvinor.security.toolslib.Base64;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Decoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Implicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SequenceOf;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Util;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSAttribute;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSCertificateChoices;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSCertificateRevocationLists;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSCertificateSet;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedAttributes;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedData;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignerInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignerInfos;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSUnsignedAttributes;
import jp.co.mitsubishielectric.security.toolkit.jca.provider.X509CRLImpl;
import jp.co.mitsubishielectric.security.toolkit.x509.X509AlgorithmIdentifier;
import jp.co.mitsubishielectric.security.toolkit.x509.X509CertificateList;

final class TSUtility
{

    private static final String ERRMSG_INVALID_CMSSIGDATA = "Invalid Encoded CMSSignedData.";
    
    /**
     * Byte bounds used by changeStringToByteArray and getAscii to classify hex digit characters by
     * their ASCII codes.
     */
    private static final byte ASCII_LARGE_A = 0x41;
    private static final byte ASCII_LARGE_F = 0x46;

    private static final byte ASCII_SMALL_A = 0x61;
    private static final byte ASCII_SMALL_F = 0x66;

    private static final byte ASCII_0       = 0x30;
    private static final byte ASCII_9       = 0x39;
    
    /**
     * Subtracted from a letter digit to get its value: 'A' is 0x41 = 65, and 65 - 0x37 (55) = 10;
     * likewise 'a' is 0x61 = 97, and 97 - 0x57 (87) = 10.
     */
    private static final byte MARGIN_FOR_GETASCII_LARGE = 0x37;
    private static final byte MARGIN_FOR_GETASCII_SMALL = 0x57;

    /**
     * Select which decoder getCertHash hands the first cert ID to, according to the attribute type
     * found.
     */
    private static final int CERTID_ESS = 1;
    private static final int CERTID_ESS_V2 = 2;
    private static final int CERTID_OTHER = 3;

    private static final String STRING_ZERO = "0";
    private static final String STRING_EMPTY = "";
    
    /**
     * Time zone for both GeneralizedTime conversions, so text is read and written as UTC whatever
     * the JVM default zone is.
     */
    protected static final String TIMEZONE_UTC = "UTC";
    private static final String DATE_FORMAT_GT = "yyyyMMddHHmmss'Z'";
    private static final String DATE_FORMAT_GT_WITH_MILLIS = "yyyyMMddHHmmss.SSS'Z'";
    private static final String DATE_FORMAT_GT_WITH_MILLIS_NO_Z = "yyyyMMddHHmmss.SSS";
    private static final String PATTERN_GENTIME = "^[0-9]{14}Z$";
    private static final String PATTERN_GENTIME_WITH_MILLIS = "^[0-9]{14}.[0-9]{1,3}Z$";
    private static final String STRING_Z = "Z";

    private static final String STRING_PERIOD = ".";

    private static final int SHIFT_OPERATION_SIZE_4BIT = 4;
    
    private static final int INT_256 = 256;
    private static final int INT_LOWER_4BIT = 0x0F;

    private static final String REGEX_FOR_REPLACE_LINE_SEPARATOR = "[\n|\r]+";
    
    private static final String ERRMSG_INVALID_CMSSIGNEDDATA = "Invalid CMSSignedData";
    private static final String ERRMSG_INVALID_CERTSTORE = "Invalid CertStore.";
    private static final String ERRMSG_INVALID_TAS_PATH = "Invalid TrustAnchors path.";

    private static final String ERRMSG_INVALID_CERTHASH = "Invalid CertHash.";

    /**
     * Universal tag numbers checked on the first field of a cert ID: 4 is an OCTET STRING (a bare
     * hash) and 16 is a SEQUENCE (an algorithm identifier or an other-hash structure).
     */
    private static final int TAGNUM_SIGNERCERT_CERTHASH         =  4;
    private static final int TAGNUM_SIGNERCERT_HASHALGORITHM    = 16;
    private static final int TAGNUM_OTHERSIGNERCERT_OTHERHASH   = 16;
    
    /**
     * Context tag that marks the CRL values entry inside the revocation values unsigned attribute,
     * read by getCRLsFromCMSSignedData.
     */
    private static final int TAGNUM_REVOCATIONVALUES_CRLVALS    = 0;
    
    private static final int DECIMAL = 10;
    
    /**
     * Returns a new CMSSignedData whose certificate set holds the existing certificates followed
     * by each Certificate in vCerts, DER-decoded from its encoding. Version, digest algorithms,
     * content, CRLs and signer infos are passed through. An empty or null vector returns the input
     * object itself, and a non-Certificate element fails with ClassCastException.
     */
    protected static CMSSignedData addCertificateToCMSSignedData(CMSSignedData oSigData, Vector vCerts)
        throws ASN1DecodingException,
            CertificateEncodingException
    {
        // A null SignedData is reported as ASN1DecodingException rather than a
        // NullPointerException, as in every helper that uses checkASN1DecodeDataIsNotNull.
        checkASN1DecodeDataIsNotNull(oSigData, ERRMSG_INVALID_CMSSIGNEDDATA);
        
        if((vCerts == null) || (vCerts.size() == 0)) {
            return oSigData;
        }
        
        CMSCertificateSet cmsCertSet   = oSigData.getCertificates();
        
        Vector vAddCerts = null;
        // With no certificate set yet, a fresh vector is sized for the incoming certificates;
        // otherwise the new ones are appended after the existing elements.
        if(cmsCertSet == null){
            vAddCerts = new Vector(vCerts.size());
        } else {
            vAddCerts = cmsCertSet.getElements();
        }
        
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        for(int i=0; i<vCerts.size(); i++){
            vAddCerts.add(new CMSCertificateChoices(((Certificate)vCerts.get(i)).getEncoded(), oDDec));
        }
        CMSCertificateSet cmsCertSetNew = new CMSCertificateSet(vAddCerts);
        
        return new CMSSignedData(oSigData.getVersion(),
                                 oSigData.getDigestAlgorithms(),
                                 oSigData.getEncapContentInfo(),
                                 cmsCertSetNew,
                                 oSigData.getCrls(),
                                 oSigData.getSignerInfos());
    }

    /**
     * Works like addCertificateToCMSSignedData but for the CRL field: each X509CRL's encoding is
     * decoded into a certificate list and appended after any existing CRLs, and a new
     * CMSSignedData is built with every other field passed through. Elements must be X509CRL.
     */
    protected static CMSSignedData addCRLToCMSSignedData(CMSSignedData oSigData, Vector vCrls)
        throws CRLException,
            ASN1DecodingException
    {
        checkASN1DecodeDataIsNotNull(oSigData, ERRMSG_INVALID_CMSSIGNEDDATA);

        if((vCrls == null) || (vCrls.size() == 0)) {
            return oSigData;
        }
        
        CMSCertificateRevocationLists cmsCrlList = oSigData.getCrls();
        
        Vector vAddCrls = null;
        if(cmsCrlList == null){
            vAddCrls = new Vector(vCrls.size());
        } else {
            vAddCrls = cmsCrlList.getElements();
        }
        
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        for(int i=0; i<vCrls.size(); i++){
            vAddCrls.add(new X509CertificateList(((X509CRL)vCrls.get(i)).getEncoded(), oDDec));
        }
        CMSCertificateRevocationLists cmsCrlListNew = new CMSCertificateRevocationLists(vAddCrls);
        
        return new CMSSignedData(oSigData.getVersion(),
                                 oSigData.getDigestAlgorithms(),
                                 oSigData.getEncapContentInfo(),
                                 oSigData.getCertificates(),
                                 cmsCrlListNew,
                                 oSigData.getSignerInfos());
    }
    
    /**
     * Renders bytes as uppercase hex with two characters per byte. Negative bytes are shifted into
     * 0..255 first, so {0x0A, (byte)0xFF} gives 10 -> "a" padded to "0a", and -1 + 256 = 255 ->
     * "ff", ending as "0AFF". A null or empty array returns null, not an empty string.
     */
    protected static String changeByteArrayToString(byte[] bin)
    {
        
        if((bin == null) || (bin.length == 0)){
            return null;
        }
        
        StringBuffer sbuf = new StringBuffer();
        int nTemp = 0;
        String sTemp = null;
        for(int i=0;i<bin.length;i++){
            nTemp = bin[i];
            if(nTemp < 0){
                nTemp += INT_256;
            }
            sTemp = Integer.toHexString(nTemp);
            if(sTemp.length() == 1){
                sbuf.append(STRING_ZERO);
            }
            sbuf.append(sTemp);
        }
        
        return sbuf.toString().toUpperCase();
    }
    
    /**
     * Parses hex text two characters per byte, accepting either letter case. Odd-length input gets
     * a leading "0", so "ABC" becomes "0ABC" and yields {0x0A, 0xBC}. Null, empty or any non-hex
     * character returns a one-element array, so callers cannot tell that result apart from a real
     * single zero byte.
     */
    protected static byte[] changeStringToByteArray(String sin)
    {

        if((sin==null) || (sin.length() == 0)){
            return new byte[1];
        }
        
        String temp = STRING_EMPTY;

        if (sin.length()%2 != 0) {
            temp += STRING_ZERO;
        }

        temp += sin;
        
        byte bIn[] = temp.getBytes();
        int length = bIn.length;
        byte bOut[] = new byte[length/2];
        byte x=0;

        int n=0;
        for (int i=0;i<length;i++) {
            
            // Digits take their value from the low four bits (0x35 & 0x0F = 5); letters go through
            // getAscii, whose 0 result marks an invalid character. This check is safe because a
            // real digit '0' never reaches getAscii.
            if (isNumberBetweenASCII0And9(bIn[i])) 
            { 
               x=(byte)(bIn[i]&INT_LOWER_4BIT); 
            } else { 
               x=getAscii(bIn[i]);
               if(x==0) { return new byte[1]; }
            }

            // The first character becomes the high nibble: for "BC", 'B' gives 11, shifted to
            // 0xB0, and the second character is added after the extra i++ so the loop advances two
            // characters per byte.
            x = (byte)(x<<SHIFT_OPERATION_SIZE_4BIT);
            i++;

            if (isNumberBetweenASCII0And9(bIn[i])) { 
               x+=bIn[i]&INT_LOWER_4BIT; 
            } else { 
               byte lower=getAscii(bIn[i]);
               if(lower==0) { return new byte[1]; }
               x+=lower;
            }

            bOut[n]=x;
            x=0; n++;
        }
        
        return bOut;
    }
    
    /**
     * Shared guard that turns a null argument into ASN1DecodingException carrying the given
     * message.
     */
    private static void checkASN1DecodeDataIsNotNull(Object object, String sErrMsg)
        throws ASN1DecodingException
    {
        if(object == null){
            throw new ASN1DecodingException(sErrMsg);
        }
    }

    protected static void closeInputStream(InputStream oIn) throws IOException
    {
        if(oIn != null){
            oIn.close();
        }
    }
    
    /**
     * Formats a Date as GeneralizedTime in UTC with the shortest fraction. A milliseconds field of
     * 500 gives "...HHmmss.5Z" and 0 gives "...HHmmssZ", because trailing zeros and then a bare
     * period are stripped before 'Z' is appended. A null date returns null.
     */
    protected static String convertDateToGenTime(Date oGenTime)
    {
        if(oGenTime == null){
            return null;
        }
        
        SimpleDateFormat formatGenTime = new SimpleDateFormat(DATE_FORMAT_GT_WITH_MILLIS_NO_Z);
        formatGenTime.setTimeZone(TimeZone.getTimeZone(TIMEZONE_UTC));

        // strip trailing zeros of the fraction, and the period if nothing is left
        String sTemp = formatGenTime.format(oGenTime);
        // The loop cannot eat into the seconds, because the period always stands between the
        // fraction and the seconds digits.
        while(sTemp.endsWith(STRING_ZERO)){
            sTemp = sTemp.substring(0, sTemp.length()-1);
        }
        
        if(sTemp.endsWith(STRING_PERIOD)){
            sTemp = sTemp.substring(0, sTemp.length()-1);
        }
        
        return new StringBuffer(sTemp).append('Z').toString();
    }
    
    /**
     * Parses GeneralizedTime text in UTC, with or without a fraction of one to three digits before
     * the final 'Z'. Returns null for null input, text that fails either pattern, or a parse
     * failure; it never throws for bad text.
     */
    protected static Date convertGenTimeToDate(String sGeneralizedTime)
    {
        if(sGeneralizedTime == null){
            return null;
        }
        
        if(!sGeneralizedTime.matches(PATTERN_GENTIME_WITH_MILLIS) &&
           !sGeneralizedTime.matches(PATTERN_GENTIME)){
            return null;
        }
        
        int nMillisSize = 0;
        
        SimpleDateFormat oFormat = null;
        int nPeriodPos = sGeneralizedTime.lastIndexOf(STRING_PERIOD);
        
        // The fraction's length is the number of characters between the last period and the last
        // 'Z', and it decides the scaling below; text without a period uses the whole-second
        // format.
        if(nPeriodPos != -1){
              int nZPos = sGeneralizedTime.lastIndexOf(STRING_Z);
              nMillisSize = nZPos - nPeriodPos - 1;
              oFormat = new SimpleDateFormat(DATE_FORMAT_GT_WITH_MILLIS);
        } else {
              oFormat = new SimpleDateFormat(DATE_FORMAT_GT);
        }
        
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over. parse with a ParsePosition returns null on failure rather than throwing
        // ParseException.
        ParsePosition oPosition = new ParsePosition(0);
        oFormat.setLenient(false);
        oFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_UTC));

        Date oDate = oFormat.parse(sGeneralizedTime, oPosition);
        if(oDate == null){
            return null;
        }

        Calendar oCalendar = Calendar.getInstance(TimeZone.getTimeZone(TIMEZONE_UTC));
        oCalendar.setTime(oDate);

        // a fraction of one or two digits is tenths or hundredths, not milliseconds
        if(nMillisSize == 1 || nMillisSize == 2){
                    
            // SSS reads ".5" as 5 ms, so the value is multiplied by 10^(3 - digits): one digit
            // gives 5 * 100 = 500 ms and ".12" gives 12 * 10 = 120 ms; three digits need no
            // change.
            int nMillis = oCalendar.get(Calendar.MILLISECOND);
            nMillis = (int) (nMillis * Math.pow(DECIMAL, 3 - nMillisSize));
            oCalendar.set(Calendar.MILLISECOND, nMillis);
        }
        return oCalendar.getTime();
    }
    
    /**
     * Returns a new array with the same contents, or null for null input, so callers and stored
     * fields do not share one array.
     */
    protected static byte[] copyByteArray(byte[] bIn)
    {
        byte[] bOut = null;
        
        if(bIn != null)
        {
            int nLength = bIn.length;
            bOut = new byte[nLength];
            System.arraycopy(bIn, 0, bOut, 0, nLength);
        }
        
        return bOut;

    }

    /**
     * Decodes BER bytes whose outer SEQUENCE must hold exactly two elements, in the manner of a
     * CMS ContentInfo. The second element's inner value is then decoded as the CMSSignedData; the
     * first element is not checked. Null input or any other element count throws
     * ASN1DecodingException.
     */
    protected static CMSSignedData decodeToCMSSignedData(byte[] bSignedData)
        throws ASN1DecodingException
    {
        checkASN1DecodeDataIsNotNull(bSignedData, ERRMSG_INVALID_CMSSIGDATA);
        
        ASN1BERDecoder oBDec = new ASN1BERDecoder();
        ASN1Sequence asn1Seq = new ASN1Sequence(bSignedData, oBDec);
        
        if(asn1Seq.size() != 2){
            throw new ASN1DecodingException(ERRMSG_INVALID_CMSSIGDATA);
        }
        
        ASN1Any asn1Any = (ASN1Any)asn1Seq.elementAt(1);
        
        return new CMSSignedData(asn1Any.getValue(),oBDec);
    }
    
    /**
     * Looks for the certificate whose digest equals certHash, searching the SignedData's own
     * certificates first. The CertStore is searched only when nothing matched there and a store
     * was given; returns null if neither holds a match.
     */
    protected static Certificate findAuthorityCert(CertHash certHash,
                                                   CMSSignedData cmsSignedData,
                                                   CertStore certStore)
        throws CertStoreException,
               NoSuchAlgorithmException,
               CertificateException,
               ASN1EncodingException,
               ASN1DecodingException
    {

        Certificate oAuthCert = null;
        
        oAuthCert = findAuthorityCertFromCMSSignedData(certHash, cmsSignedData);

        if((oAuthCert == null) && (certStore != null)){
            oAuthCert = findAuthorityCertFromCertStore(certHash, certStore);
        }
        
        return oAuthCert;
        
    }

    /**
     * Digests the encoding of every certificate in the store, using the algorithm named by
     * certHash, and returns the first whose digest equals the stored hash byte for byte. An
     * unsupported or null algorithm OID throws NoSuchAlgorithmException before any certificate is
     * read.
     */
    protected static Certificate findAuthorityCertFromCertStore(CertHash certHash,
                                                                CertStore certStore)
        throws CertStoreException, 
               CertificateEncodingException, 
               NoSuchAlgorithmException, 
               ASN1DecodingException
    {
        
        checkASN1DecodeDataIsNotNull(certHash, ERRMSG_INVALID_CERTHASH);
        checkASN1DecodeDataIsNotNull(certStore, ERRMSG_INVALID_CERTSTORE);

        byte[] bCertHash = certHash.getHash();
        String sCertHashAlgoOID = certHash.getHashAlgorithm();

        MessageDigest md = getMessageDigestInstanceByHashOID(sCertHashAlgoOID);

        // An empty X509CertSelector has no criteria, so every certificate in the store is a
        // candidate.
        Iterator iterator = certStore.getCertificates(new X509CertSelector()).iterator(); 
        Certificate cert = null;

        byte[] bCert = null;
        byte[] bHashedMsgMySelf = null;
        
        while(iterator.hasNext()){
            cert = (Certificate)iterator.next();
            bCert = cert.getEncoded();
            // digest(byte[]) resets the MessageDigest after each call, so one instance serves the
            // whole loop.
            bHashedMsgMySelf = md.digest(bCert);
            if(ASN1Util.compare(bCertHash, bHashedMsgMySelf) == 0){
                return cert;
            }
            cert = null;
        }
        return null;
    }

    /**
     * Same hash match as findAuthorityCertFromCertStore, over the certificates gathered by
     * getCertificatesFromCMSSignedData, which include the certificate values unsigned attribute as
     * well as the certificates field. Candidates are cast to X509Certificate.
     */
    protected static Certificate findAuthorityCertFromCMSSignedData(CertHash certHash,
                                                                    CMSSignedData cmsSignedData)
        throws ASN1EncodingException,
               NoSuchAlgorithmException,
               CertificateException,
               ASN1DecodingException
    {

        checkASN1DecodeDataIsNotNull(certHash, ERRMSG_INVALID_CERTHASH);
        checkASN1DecodeDataIsNotNull(cmsSignedData, ERRMSG_INVALID_CMSSIGNEDDATA);

        byte[] bCertHash = certHash.getHash();
        String sCertHashAlgoOID = certHash.getHashAlgorithm();

        Vector vCerts = getCertificatesFromCMSSignedData(cmsSignedData);
        int nCertCount = vCerts.size();

        X509Certificate x509Cert = null;
        byte[] bCert = null;
        byte[] bHashedMsgMySelf = null;

        MessageDigest md = getMessageDigestInstanceByHashOID(sCertHashAlgoOID);

        for(int i = 0; i < nCertCount; i++){
            x509Cert = (X509Certificate)vCerts.get(i);
            bCert = x509Cert.getEncoded();
            bHashedMsgMySelf = md.digest(bCert);
            if(ASN1Util.compare(bCertHash, bHashedMsgMySelf) == 0){
                return x509Cert;
            }
            bCert = null;
            x509Cert = null;
        }
        
        return null;
    }
    
    /**
     * Returns the newest CRL from the store that covers the certificate and, if a date is given,
     * is valid at that date, re-decoded as an X509CRLImpl. buildCRLList yields at most one CRL for
     * one certificate, so an empty result gives null.
     */
    protected static X509CRLImpl findCRL(X509Certificate oEECertificate, CertStore certStore, Date oVerifyDate)
        throws IOException,
               CertStoreException,
               CRLException
    {
        ArrayList vSignerCert = new ArrayList(1);
        
        vSignerCert.add(oEECertificate);
        
        Vector vCRLs = buildCRLList(vSignerCert, certStore, oVerifyDate);
        
        if(vCRLs.size() != 1){
            return null;
        }
        
        return newX509CRLImpl(((X509CRL)vCRLs.get(0)).getEncoded());
    }
    
    /**
     * Decodes DER CRL bytes into X509CRLImpl through a ByteArrayInputStream that is closed even
     * when decoding throws.
     */
    protected static X509CRLImpl newX509CRLImpl(byte[] bCRL) throws CRLException, IOException
    {
        ByteArrayInputStream binCrl = null;
        try {
            binCrl = new ByteArrayInputStream(bCRL);
            return new X509CRLImpl(binCrl);
        } finally {
            if(binCrl != null){
                binCrl.close();
            }
        }
    }
    
    /**
     * Scans the unsigned attributes of the first signer info for the first attribute whose type
     * OID matches, ignoring case. It decodes that attribute's first value as a SEQUENCE OF.
     * Returns null when there are no unsigned attributes or none matches.
     */
    private static ASN1SequenceOf findUnsignedAttributeValue(CMSSignedData oSigData,
                                                             String sAttrTypeOID,
                                                             ASN1DERDecoder oDDec)
        throws ASN1DecodingException 
    {
        
        ASN1SequenceOf asn1Certs = null;
        CMSSignerInfo cmsSigInfo = oSigData.getSignerInfos().getSignerInfo(0);
        CMSUnsignedAttributes cmsUnSigAttrs = cmsSigInfo.getUnsignedAttrs();

        ASN1SetOf asn1SetOf = null;
        if(cmsUnSigAttrs != null){
            int nUnSigAttrSize = cmsUnSigAttrs.size();
            CMSAttribute cmsAttr = null;
            for(int i = 0; i < nUnSigAttrSize; i++){
                cmsAttr = cmsUnSigAttrs.getAttribute(i);
                if(cmsAttr.getAttrType().getOIDString().equalsIgnoreCase(sAttrTypeOID)){
                    asn1SetOf = cmsAttr.getAttrValues();
                    asn1Certs = new ASN1SequenceOf(asn1SetOf.getNextElement(), oDDec);
                    return asn1Certs;
                }
            }
        }
        
        return asn1Certs;
    }
    
    /**
     * Builds a Collection CertStore holding the certificates and CRLs of both stores plus those
     * read from the folder. When there is no folder, a missing oAddCertStore throws
     * FileNotFoundException even if oBaseCertStore is set, and a missing base returns
     * oAddCertStore itself. Entries are concatenated in a Vector, so duplicates across sources
     * stay.
     */
    protected static CertStore generateCertStore(CertStore oBaseCertStore,
                                                 CertStore oAddCertStore,
                                                 String sCertsAndCrlsPath)
        throws CertificateException,
               InvalidAlgorithmParameterException,
               NoSuchAlgorithmException, 
               IOException, 
               CertStoreException
    {
        
        if(sCertsAndCrlsPath == null){
            if(oAddCertStore == null){
                throw new FileNotFoundException("Invalid CertStore or Folder Path.");
            } else if(oBaseCertStore == null){
                return oAddCertStore;
            }
        }

        Vector vResultTemp = new Vector(TSSymbols.INITIAL_VECTOR_SIZE);
        
        if(oBaseCertStore != null){
            // A null selector makes CertStore return every certificate and every CRL it holds.
            vResultTemp.addAll(oBaseCertStore.getCertificates(null));
            vResultTemp.addAll(oBaseCertStore.getCRLs(null));
        }
        if(oAddCertStore != null){
            vResultTemp.addAll(oAddCertStore.getCertificates(null));
            vResultTemp.addAll(oAddCertStore.getCRLs(null));
        }
        
        if(sCertsAndCrlsPath != null){
            Vector vCertsAndCrls = readCertsAndCrlsForCertStore(sCertsAndCrlsPath);
            if(vCertsAndCrls != null){
                vResultTemp.addAll(vCertsAndCrls);
            }
        }

        CertStore certStore = null;
        
        certStore = CertStore.getInstance(TSSymbols.CERTSTORE_TYPE_COLLECTION,
                      new CollectionCertStoreParameters(vResultTemp));

        return certStore;
    }
    
    /**
     * Merges trust anchors the same way generateCertStore merges stores: with no path, a null
     * oAddTrustAnchors throws, and a null base returns oAddTrustAnchors as is. Otherwise both sets
     * are copied into a new HashSet and each certificate read from the path is added as a
     * TrustAnchor without name constraints.
     */
    protected static Set generateTrustAnchorCert(Set oBaseTrustAnchors,
                                                 Set oAddTrustAnchors,
                                                 String sAddTrustAnchorCertPath)
        throws IOException,
               CertificateException
    {
        
        if(sAddTrustAnchorCertPath == null){
            if(oAddTrustAnchors == null){
                throw new FileNotFoundException(ERRMSG_INVALID_TAS_PATH);
            } else if(oBaseTrustAnchors == null){
                return oAddTrustAnchors;
            }
        }
        
        Set oResultSet = new HashSet();

        if(oBaseTrustAnchors != null){
            oResultSet.addAll(oBaseTrustAnchors);
        }
        if(oAddTrustAnchors != null){
            oResultSet.addAll(oAddTrustAnchors);
        }
        
        if(sAddTrustAnchorCertPath != null){
            Vector vTrustAnchors = readTrustAnchorCerts(sAddTrustAnchorCertPath);
            X509Certificate x509Cert = null;
            for(int i=0; i<vTrustAnchors.size(); i++){
                x509Cert = (X509Certificate)vTrustAnchors.get(i);
                oResultSet.add(new TrustAnchor(x509Cert, null));
            }
        }
        
        return oResultSet;
        
    }
            
    /**
     * Maps 'A'..'F' and 'a'..'f' to 10..15, for example 'c' (0x63 = 99) - 0x57 (87) = 12. Any
     * other byte returns 0, which callers treat as invalid.
     */
    private static byte getAscii(byte c)
    {
        if (c>=ASCII_LARGE_A && c<=ASCII_LARGE_F) return (byte)(c-MARGIN_FOR_GETASCII_LARGE);
        if (c>=ASCII_SMALL_A && c<=ASCII_SMALL_F) return (byte)(c-MARGIN_FOR_GETASCII_SMALL);
        return 0;
    }
    
    /**
     * Encodes with the Base64 helper and removes every run of line-break characters, so the result
     * is a single line.
     */
    protected static String getBase64EncodedString(byte[] bData)
    {
        return new Base64().encode(bData).replaceAll(REGEX_FOR_REPLACE_LINE_SEPARATOR, STRING_EMPTY);
    }

    /**
     * Finds the first signed attribute of the sole signer whose type is one of the three
     * signing-certificate kinds and decodes the first cert ID in it. It then dispatches on the
     * kind to read the hash algorithm and hash. Throws ASN1DecodingException when there are no
     * signed attributes or none of those types is present.
     */
    protected static CertHash getCertHash(CMSSignedData cmsSignedData)
        throws ASN1DecodingException
    {
        checkASN1DecodeDataIsNotNull(cmsSignedData, ERRMSG_INVALID_CMSSIGNEDDATA);
        
        CMSSignerInfo cmsSignerInfo = getSignerInfo(cmsSignedData);
        
        CMSSignedAttributes cmsSigAttrs = cmsSignerInfo.getSignedAttrs();

        if((cmsSigAttrs == null) || (cmsSigAttrs.size() == 0)){
            throw new ASN1DecodingException("No SignedAttributes.");
        }
        
        CMSAttribute cmsAttr = null;
        String sAttrTypeOID = null;
        int nCERTID = -1;
        
        // signingCertificate, signingCertificateV2, otherSigningCertificate
        for(int i = 0; i < cmsSigAttrs.size(); i++){
            cmsAttr = cmsSigAttrs.getAttribute(i);
            sAttrTypeOID = cmsAttr.getAttrType().getOIDString();
            
            if(sAttrTypeOID.equalsIgnoreCase(TSSymbols.OID_SIGNING_CERTIFICATE)){
                nCERTID = CERTID_ESS;
                break;
            }
            if(sAttrTypeOID.equalsIgnoreCase(TSSymbols.OID_SIGNING_CERTIFICATE_V2)){
                nCERTID = CERTID_ESS_V2;
                break;
            }
            if(sAttrTypeOID.equalsIgnoreCase(TSSymbols.OID_OTHER_SIGNING_CERTIFICATE)){
                nCERTID = CERTID_OTHER;
                break;
            }
        }

        if(nCERTID == -1){
            throw new ASN1DecodingException("No SigningCertificate.");
        }
        
        // After the break, cmsAttr still refers to the matching attribute; if nothing matched, the
        // -1 check above has already thrown.
        ASN1SetOf asn1SigningCert = cmsAttr.getAttrValues();

        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        
        // Three nested steps each take element 0: the first attribute value, then its first field
        // (the list of cert IDs), then the first cert ID in that list. Only that first cert ID is
        // ever used.
        ASN1Object asn1ObjSigningCert = asn1SigningCert.elementAt(0);

        ASN1Sequence asn1SeqSigningCert = new ASN1Sequence(asn1ObjSigningCert, oDDec);
        ASN1Object asn1ObjESSCertIDs = asn1SeqSigningCert.elementAt(0);
        ASN1Sequence asn1SeqESSCertIDs = new ASN1Sequence(asn1ObjESSCertIDs, oDDec);
        ASN1Object asn1ObjESSCertID = asn1SeqESSCertIDs.elementAt(0);
        ASN1Sequence asn1SeqESSCertID = new ASN1Sequence(asn1ObjESSCertID, oDDec);

        if(nCERTID == CERTID_ESS_V2){
            return getCertHashBySigningCertificateV2(asn1SeqESSCertID, oDDec);
        } else if(nCERTID == CERTID_OTHER){
            return getCertHashByOtherSigningCertificate(asn1SeqESSCertID, oDDec);
        } else {
            return getCertHashBySigningCertificate(asn1SeqESSCertID, oDDec);
        }
    }

    /**
     * A first field tagged as OCTET STRING is the hash itself, with the OID that
     * getMessageDigestInstanceByHashOID maps to SHA1. A SEQUENCE holds an algorithm identifier
     * followed by the hash. With any other tag sHashAlgo stays null, and
     * getMessageDigestInstanceByHashOID later rejects that null OID.
     */
    private static CertHash getCertHashByOtherSigningCertificate (ASN1Sequence asn1SeqOtherCertID, ASN1Decoder oDec)
        throws ASN1DecodingException
    {
        String sHashAlgo = null;
        ASN1Any asn1AnyTemp = (ASN1Any)asn1SeqOtherCertID.elementAt(0);
        if(asn1AnyTemp.equalTagNumber(TAGNUM_SIGNERCERT_CERTHASH)){
            sHashAlgo = TSSymbols.OID_SHA1;
        } else if(asn1AnyTemp.equalTagNumber(TAGNUM_OTHERSIGNERCERT_OTHERHASH)){
            ASN1Sequence asn1SeqOtherHash = new ASN1Sequence(asn1AnyTemp, oDec);
            
            sHashAlgo = new X509AlgorithmIdentifier(
                                  asn1SeqOtherHash.elementAt(0),
                                  oDec).getAlgorithm().getOIDString();
            
            // The hash is the second element of the inner sequence, so asn1AnyTemp is replaced
            // before the OCTET STRING is decoded below.
            asn1AnyTemp = (ASN1Any)asn1SeqOtherHash.elementAt(1);
        }
        ASN1OctetString asn1OctStrCertHash = new ASN1OctetString(asn1AnyTemp, oDec);
        
        byte[] bCertHash = asn1OctStrCertHash.getValue();
        return new CertHash(sHashAlgo, bCertHash);
    }
    
    /**
     * This form carries no algorithm field, so the hash is always paired with the OID that
     * getMessageDigestInstanceByHashOID maps to SHA1; a first field that is not an OCTET STRING
     * throws.
     */
    private static CertHash getCertHashBySigningCertificate(ASN1Sequence asn1SeqESSCertID, ASN1Decoder oDec)
        throws ASN1DecodingException
    {

        //----- ESSCertID ( -- TAG = SEQUENCE --)

        ASN1Any asn1AnyTemp = (ASN1Any)asn1SeqESSCertID.elementAt(0);
        // Tag      Type                    Tag Encoding
        //  4       OCTET STRING                Primitive
        //   |      +--------+
        //   +------+ CertHash
        if(!asn1AnyTemp.equalTagNumber(TAGNUM_SIGNERCERT_CERTHASH)){
            throw new ASN1DecodingException("No CertHash in SigningCertificate");
        }

        ASN1OctetString asn1OctStrCertHash = new ASN1OctetString(asn1AnyTemp, oDec);
        byte[] bCertHash = asn1OctStrCertHash.getValue();

        return new CertHash(TSSymbols.OID_SHA1, bCertHash);
    }

    private static CertHash getCertHashBySigningCertificateV2(ASN1Sequence asn1SeqESSCertIDV2, ASN1Decoder oDec)
        throws ASN1DecodingException
    {
        
        //----- ESSCertIDv2 ( -- TAG = SEQUENCE --)

        String sHashAlgo = null;
        
        ASN1Any asn1AnyTemp = (ASN1Any)asn1SeqESSCertIDV2.elementAt(0);
        // Tag      Type                    Tag Encoding
        //  4       OCTET STRING            Primitive
        //  OR               
        //  16      AlgorithmIdentifier     Constructed
        //  |       +--------------------+
        //  +-------+ HashAlgorithm
        //          |      +--------+
        //          +------+ CertHash
        if(asn1AnyTemp.equalTagNumber(TAGNUM_SIGNERCERT_CERTHASH)){
            // With the algorithm omitted, the OID that getMessageDigestInstanceByHashOID maps to
            // SHA-256 is used, and the first field is the hash.
            sHashAlgo = TSSymbols.OID_SHA256;
        } else if(asn1AnyTemp.equalTagNumber(TAGNUM_SIGNERCERT_HASHALGORITHM)){
            sHashAlgo = new X509AlgorithmIdentifier(asn1AnyTemp, oDec).getAlgorithm().getOIDString();
            // When the algorithm is present it occupies element 0, so the hash moves to element 1.
            asn1AnyTemp = (ASN1Any)asn1SeqESSCertIDV2.elementAt(1);
        }
        
        ASN1OctetString asn1OctStrCertHash = new ASN1OctetString(asn1AnyTemp, oDec);

        byte[] bCertHash = asn1OctStrCertHash.getValue();
        
        return new CertHash(sHashAlgo, bCertHash);
    }
    
    /**
     * Collects certificates from the certificates field and then from the certificate values
     * unsigned attribute. Each is re-encoded in DER and regenerated by the platform X.509
     * CertificateFactory. Duplicates are skipped by equals, so a certificate in both places
     * appears once, in first-seen order.
     */
    protected static Vector getCertificatesFromCMSSignedData(CMSSignedData oSigData)
        throws ASN1EncodingException,
               CertificateException,
               ASN1DecodingException
    {
        checkASN1DecodeDataIsNotNull(oSigData, ERRMSG_INVALID_CMSSIGNEDDATA);

        Vector vResult = new Vector();

        ASN1DEREncoder oDEnc = new ASN1DEREncoder();
        byte[] bEncodedCert = null;
        CertificateFactory cf = CertificateFactory.getInstance(TSSymbols.CERTIFICATE_TYPE);
        Certificate oCertTemp = null;
        
        CMSCertificateSet cmsCertSet = oSigData.getCertificates();
        
        if(cmsCertSet != null){
            
            int nCertSize = cmsCertSet.size();
            
            CMSCertificateChoices cmsCertChoice = null;
            for(int i = 0; i < nCertSize; i++){
                cmsCertChoice = cmsCertSet.getCertificateChoices(i);
                // Only choices of type 0 are turned into certificates; other kinds in the set are
                // skipped.
                if(cmsCertChoice.getType() == 0){
                    bEncodedCert = cmsCertChoice.getCertificate().encode(oDEnc);
                    oCertTemp = cf.generateCertificate(new ByteArrayInputStream(bEncodedCert));
                    if(!vResult.contains(oCertTemp)){
                        vResult.add(oCertTemp);
                    }
                }
            }
        }
        
        // certificate values in the unsigned attributes
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1SequenceOf asn1Certs = findUnsignedAttributeValue(oSigData, TSSymbols.OID_CERTIFICATE_VALUES, oDDec);
        
        if(asn1Certs != null){

            int nCertValuesSize = asn1Certs.size();
            
            for(int i = 0; i < nCertValuesSize; i++){
                bEncodedCert = asn1Certs.elementAt(i).encode(oDEnc);
                oCertTemp = cf.generateCertificate(new ByteArrayInputStream(bEncodedCert));
                if(!vResult.contains(oCertTemp)){
                    vResult.add(oCertTemp);
                }
            }
        } 
        
        return vResult;
    }
    
    /**
     * Collects CRLs from the CRL field and then from the revocation values unsigned attribute, as
     * platform X.509 CRL objects without duplicates. Only the first entry tagged as CRL values is
     * read; the break skips any later entries, whatever their tags.
     */
    protected static Vector getCRLsFromCMSSignedData(CMSSignedData oSigData)
        throws CertificateException,
               ASN1EncodingException,
               CRLException,
               ASN1DecodingException
    {
        checkASN1DecodeDataIsNotNull(oSigData, ERRMSG_INVALID_CMSSIGNEDDATA);

        Vector vResult = new Vector();

        ASN1DEREncoder oDEnc = new ASN1DEREncoder();
        byte[] bEncodedCrl = null;
        CertificateFactory cf = CertificateFactory.getInstance(TSSymbols.CERTIFICATE_TYPE);
    
        CRL oCrlTemp = null;

        CMSCertificateRevocationLists cmsCrlList = oSigData.getCrls();
    
        if(cmsCrlList != null){
        
            int nCrlsSize = cmsCrlList.size();
        
            for(int i = 0; i < nCrlsSize; i++){
                bEncodedCrl = cmsCrlList.getCertificateList(i).encode(oDEnc);
                oCrlTemp = cf.generateCRL(new ByteArrayInputStream(bEncodedCrl));
                if(!vResult.contains(oCrlTemp)){
                    vResult.add(oCrlTemp);
                }
            }
        }
        
        // revocation values in the unsigned attributes
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        ASN1SequenceOf asn1Revs = findUnsignedAttributeValue(oSigData,
                                         TSSymbols.OID_REVOCATION_VALUES, oDDec);
        
        if(asn1Revs != null){
        
            ASN1Implicit asn1Impl = null;
            ASN1SequenceOf asn1SeqOf = null;
            
            int nRevValuesSize = asn1Revs.size();

            for(int i = 0; i < nRevValuesSize; i++){
                asn1Impl = new ASN1Implicit(asn1Revs.elementAt(i), oDDec);
                if(asn1Impl.equalTagNumber(TAGNUM_REVOCATIONVALUES_CRLVALS)){
                    asn1SeqOf = new ASN1SequenceOf(asn1Impl.getValue(), oDDec);
                    
                    int nCrlSize = asn1SeqOf.size();
                    
                    for(int j = 0; j < nCrlSize; j++){
                        bEncodedCrl = asn1SeqOf.elementAt(j).encode(oDEnc);
                        oCrlTemp = cf.generateCRL(new ByteArrayInputStream(bEncodedCrl));
                        if(!vResult.contains(oCrlTemp)){
                            vResult.add(oCrlTemp);
                        }
                    }
                    break;
                }
            }
        } 
        
        return vResult;
    }
        
    /**
     * Maps a digest algorithm OID, matched case-insensitively, to a MessageDigest for SHA1,
     * SHA-256, SHA-384, SHA-512 or MD5. A null or any other OID throws NoSuchAlgorithmException,
     * which is how a CertHash with a missing algorithm fails.
     */
    protected static MessageDigest getMessageDigestInstanceByHashOID(String sHashAlgorithmOID)
        throws NoSuchAlgorithmException
    {
        MessageDigest md = null;
        
        if(sHashAlgorithmOID == null){
            throw new NoSuchAlgorithmException("Invalid DigestAlgorithm.");
        }
        if(sHashAlgorithmOID.equalsIgnoreCase(TSSymbols.OID_SHA1)){
            md = MessageDigest.getInstance(TSSymbols.SHA1);
        } else if(sHashAlgorithmOID.equalsIgnoreCase(TSSymbols.OID_SHA256)){
            md = MessageDigest.getInstance(TSSymbols.SHA256);
        } else if(sHashAlgorithmOID.equalsIgnoreCase(TSSymbols.OID_SHA384)){
            md = MessageDigest.getInstance(TSSymbols.SHA384);
        } else if(sHashAlgorithmOID.equalsIgnoreCase(TSSymbols.OID_SHA512)){
            md = MessageDigest.getInstance(TSSymbols.SHA512);
        } else if(sHashAlgorithmOID.equalsIgnoreCase(TSSymbols.OID_MD5)){
            md = MessageDigest.getInstance(TSSymbols.MD5);
        } else {
            throw new NoSuchAlgorithmException("Unsupported DigestAlgorithm.");
        }
        return md;
    }
    
    /**
     * Returns the only signer info and throws ASN1DecodingException when there are zero or
     * several, so later steps that read signer info 0 see the sole signer.
     */
    protected static CMSSignerInfo getSignerInfo(CMSSignedData cmsSignedData)
        throws ASN1DecodingException
    {
        checkASN1DecodeDataIsNotNull(cmsSignedData, ERRMSG_INVALID_CMSSIGNEDDATA);
        
        CMSSignerInfos cmsSignerInfos = cmsSignedData.getSignerInfos();
        
        if(cmsSignerInfos.size() != 1){
            throw new ASN1DecodingException("SignerInfo\u306e\u6570\u304c\u4e0d\u6b63");
        }
        
        return cmsSignerInfos.getSignerInfo(0);
    }
    
    /**
     * Returns false only when o1 is set and o2 is null; every other combination, including both
     * null, returns true.
     */
    protected static boolean isArg1IsNullOrArg2IsNotNull(Object o1, Object o2)
    {
        if((o1 != null) && (o2 == null)){
            return false;
        } else {
            return true;
        }
    }
    
    private static boolean isNumberBetweenASCII0And9(byte bAscii)
    {
        if(bAscii >= ASCII_0 && bAscii <= ASCII_9){
            return true;
        }
        return false;
    }
    /**
     * Returns the SignedData's certificates followed by its CRLs in one vector, ready for
     * CollectionCertStoreParameters.
     */
    protected static Vector readCertsAndCrlsForCertStore(CMSSignedData oSigData)
        throws CertificateException,
               ASN1EncodingException,
               CRLException,
               ASN1DecodingException
    {
        
        Vector vCerts = getCertificatesFromCMSSignedData(oSigData);
        Vector vCrls = getCRLsFromCMSSignedData(oSigData);
        
        if(vCrls != null){
            vCerts.addAll(vCrls);
        }
        return vCerts;
    }
    
    /**
     * Reads certificates and CRLs from the top level of a folder. It throws FileNotFoundException
     * when the path is null, missing, not a directory, or when no file parsed as either kind.
     */
    protected static Vector readCertsAndCrlsForCertStore(String sFolderPath)
        throws IOException,
               CertificateException
    {
        
        if(sFolderPath == null){
            throw new FileNotFoundException("CertStore Folder Path is null.");
        }
        
        File dir = new File(sFolderPath);
        if(!dir.exists()){
            throw new FileNotFoundException("CertStore Folder is not Exists.");
        }else if(!dir.isDirectory()){
            throw new FileNotFoundException("CertStore folder path is not Directory.");
        }
        
        Vector vResult = readCertsAndCrlsFromDirectory(dir, true);
        if(vResult == null){
            throw new FileNotFoundException("No Exists Certs and Crls in CertStore folder.");
        }
        
        return vResult;
    }
    
    /**
     * Tries each regular file in the folder, without entering subfolders, first as a certificate.
     * When the flag is set, a file that fails that is tried again as a CRL. CRL parse errors are
     * silently ignored, and only the first object in each file is read. Returns null rather than
     * an empty vector when nothing was read.
     */
    private static Vector readCertsAndCrlsFromDirectory(File dir, boolean fNotOnlyCertsButAlsoCrls)
        throws CertificateException,
               IOException
    {

        File[] files = dir.listFiles();
        Vector entries = new Vector(TSSymbols.INITIAL_VECTOR_SIZE);
        
        if(files != null){
         
            CertificateFactory cf = CertificateFactory.getInstance(TSSymbols.CERTIFICATE_TYPE);
            Certificate certTemp = null;
            CRL crl = null;
            FileInputStream fin = null;
            
            for(int i=0; i<files.length; i++){
                if(files[i].isFile()){
                    try{
                        fin = new FileInputStream(files[i]);
                        certTemp = cf.generateCertificate(fin);
                        if(!entries.contains(certTemp)){
                            entries.add(certTemp);
                        }
                        // The stream is closed here on success and in the catch on failure. An
                        // IOException thrown from opening the file is not caught and leaves the
                        // method.
                        closeInputStream(fin);
                    } catch(GeneralSecurityException e) {
                        // not a certificate: retry the file as a CRL
                        closeInputStream(fin);
                        if(fNotOnlyCertsButAlsoCrls){
                            try{
                                fin = new FileInputStream(files[i]);
                                crl = cf.generateCRL(fin);
                                if(!entries.contains(crl)){
                                    entries.add(crl);
                                }
                            } catch(Exception e1) {
                            } finally {
                                closeInputStream(fin);
                            }
                        }
                    }
                }
            }
        }
        if(entries.size() == 0){
            return null;
        }
        return entries;
    }

    /**
     * Loads trust anchor certificates from a single file (its first certificate) or from the top
     * level of a directory (certificates only, no CRLs). A null or missing path, or a directory
     * with no readable certificate, throws FileNotFoundException.
     */
    protected static Vector readTrustAnchorCerts(String sTrustAnchorsPath)
        throws IOException,
               CertificateException
    {
        
        if(sTrustAnchorsPath == null){
            throw new FileNotFoundException("Invalid TrustAnchors path.");
        }
        
        File file = new File(sTrustAnchorsPath);
        if(!file.exists()){
            throw new FileNotFoundException("TrustAnchors Path is not exists.");
        }

        CertificateFactory cf = CertificateFactory.getInstance(TSSymbols.CERTIFICATE_TYPE);
        Vector vResult = null;
        FileInputStream oFis = null;

        try
        {
            // The file and directory checks are independent ifs; a path that exists but is neither
            // leaves vResult null and that null is returned.
            if(file.isFile()){
                vResult = new Vector();
                oFis = new FileInputStream(file);
                vResult.add(cf.generateCertificate(oFis));
            } 
            if(file.isDirectory()) {
                vResult = readCertsAndCrlsFromDirectory(file, false);
                if(vResult == null){
                    throw new FileNotFoundException("No Exists TrustAnchorCerts in CertStore folder.");
                }
            }
        } finally {
            closeInputStream(oFis);
        }
        
        return vResult;
    }
    
    /**
     * Private so the class is used only through its static methods.
     */
    private TSUtility()
    {
        super();
    }
    
    /**
     * For each certificate, asks the store for CRLs from the certificate's issuer that cover it
     * and, when a date is given, are valid at that date. It keeps the one with the latest
     * thisUpdate. The result holds at most one CRL per certificate, in certificate order, and
     * certificates with no CRL contribute nothing.
     */
    protected static Vector buildCRLList(List listCerts, CertStore oCertStore, Date oBuildDate) 
        throws CertStoreException,
               IOException
    {
        X509Certificate x509Cert = null;
        Collection collectCRL = null;
        Iterator it = null;
        X509CRLSelector selectCRL = null;
        Vector listCrlsTemp = new Vector(listCerts.size()-1);
        X509CRL crlAdd = null;
        X509CRL crlTemp = null;
    
        for(int j = 0; j < listCerts.size(); j++){
            
            x509Cert = (X509Certificate)listCerts.get(j);

            selectCRL = new X509CRLSelector();
            selectCRL.setCertificateChecking(x509Cert);
            if(oBuildDate != null){
                selectCRL.setDateAndTime(oBuildDate);
            }

            // Matching on the encoded issuer name narrows the query to CRLs signed under the same
            // name as the certificate's issuer.
            selectCRL.addIssuerName(x509Cert.getIssuerX500Principal().getEncoded());
            collectCRL = oCertStore.getCRLs(selectCRL);
            
            it = collectCRL.iterator();

            // keep the CRL with the latest thisUpdate
            for(int k = 0; k < collectCRL.size(); k++){
                crlTemp = (X509CRL)it.next();
                if(crlAdd == null){
                    crlAdd = crlTemp;
                } else {
                    // before() is strict, so when two CRLs share a thisUpdate the first one
                    // returned by the iterator is kept.
                    if(crlAdd.getThisUpdate().before(crlTemp.getThisUpdate())){
                        crlAdd = crlTemp;
                    }
                }
            }
            if(crlAdd != null){
                listCrlsTemp.add(crlAdd);
            }
            // Reset so the next certificate's choice starts empty and never inherits the previous
            // certificate's CRL.
            crlTemp = null;
            crlAdd = null;
            it = null;
            collectCRL = null;
            selectCRL = null;
        }
        return listCrlsTemp;
    }
    
    /**
     * Returns true only for the three reason values listed in the switch and false for every other
     * value.
     */
    protected static boolean isOnCRLReasonEither3or4or5(int nReason)
    {
        boolean fFlag = false;
        switch(nReason){
            case VerifyResultInterface.REASON_ON_CRL_REASON_3:
            case VerifyResultInterface.REASON_ON_CRL_REASON_4:
            case VerifyResultInterface.REASON_ON_CRL_REASON_5:
                fFlag = true;
                break;
            default:
                break;
        }
        return fFlag;
    }
    
    protected static boolean isExtKeyUsageCritical(X509Certificate oSignerCert)
    {
        Set critSet = oSignerCert.getCriticalExtensionOIDs();
        String oid = null;
        boolean fExtKeyUsageCritical = false;
        
        if(critSet == null || critSet.isEmpty())
        {
            return fExtKeyUsageCritical;
        }
        
        Iterator i = critSet.iterator();
        while(i.hasNext()){
            oid = (String)i.next();
            if(oid.equalsIgnoreCase(TSSymbols.OID_EXTKEYUSAGE)){
                fExtKeyUsageCritical = true;
                break;
            }
        }
        
        return fExtKeyUsageCritical;
    }

    /**
     * Re-encodes the toolkit CRL and parses it with the platform X.509 CertificateFactory, so
     * callers get a standard java.security.cert.CRL.
     */
    protected static CRL convertToDefaultCRL(X509CRLImpl oBelvinorX509CRL)
        throws CertificateException,
               CRLException
    {
        CertificateFactory cf = CertificateFactory.getInstance(TSSymbols.CERTIFICATE_TYPE);

        return cf.generateCRL(new ByteArrayInputStream(oBelvinorX509CRL.getEncoded()));
    }
} //end TSUtility
