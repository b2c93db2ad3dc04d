/*
 * Builds one CMS SignerInfo from a SignedDataConfiguration: version, signer identifier, digest and
 * signature algorithm identifiers, signed attributes and signature value. setConfiguration must
 * come first, because every generator checks the configuration and throws if it is unset.
 * generateSignerInfo calls the private generators in a fixed order and signs the signed attributes
 * it has just built. On success it clears the configuration, so each configuration yields one
 * SignerInfo. Failures from SignatureValue and SignedAttributeManager are rethrown as
 * SignerInfoException with the original message and stack trace.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo;

import java.math.BigInteger;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import jp.co.belvinor.security.cms.signeddata.OID;
import jp.co.belvinor.security.cms.signeddata.SignedDataConfiguration;
import jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute.AttributeException;
import jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute.SignedAttributeManager;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Integer;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Null;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSDigestAlgorithmIdentifier;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSIssuerAndSerialNumber;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignatureAlgorithmIdentifier;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignatureValue;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedAttributes;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignerIdentifier;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignerInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSVersion;
import jp.co.mitsubishielectric.security.toolkit.x509.X501Name;
import jp.co.mitsubishielectric.security.toolkit.x509.X509CertificateSerialNumber;
import jp.co.mitsubishielectric.security.toolkit.x509.X509UnknownElementException;

public class SignerInfoManager
{
    //-----------------------------------------------------------------------
    // constants
    //-----------------------------------------------------------------------

    private final int SIGNER_INFO_VERSION_1 = 1;

    /**
     * Standard JCA Signature algorithm name, matching the constant of the same name in
     * SignatureValue.
     */
    public final static String SIGNATURE_ALGORITHM_SHA1WITHRSA = "SHA1withRSA";

    /**
     * Standard JCA MessageDigest algorithm name.
     */
    public final static String DIGEST_ALGORITHM_SHA1 = "SHA-1";

    //-----------------------------------------------------------------------
    // private member variables
    //-----------------------------------------------------------------------

    /** configuration management class */
    private SignedDataConfiguration mobjSignedDataConfig = null;

    //-----------------------------------------------------------------------
    // methods
    //-----------------------------------------------------------------------

    /**
      sets configuration management class for signed data. you have to create a configuration
      instance before your first call of generation methods.<br>
      <br>
      @param   objConfig configuration management class
      @throw   SignerInfoException:  failed because of internal error or other reason
      @see     SignedDataConfiguration
     */
    public void setConfiguration(SignedDataConfiguration objConfig)
        throws SignerInfoException
    {
        if (objConfig == null){
            throw new SignerInfoException("Signed-data Configuration is null.");
        }
        // Holds a reference to the caller's object, so later changes the caller makes to it are
        // seen by the next generation.
        mobjSignedDataConfig = objConfig;
    }

    /**
      returns configuration management class for signed data.<br>
      <br>
      @return  configuration management class which was set in
               @see setConfiguration
      @see   SignedDataConfiguration
     */
    public SignedDataConfiguration getConfiguraton( ) { return mobjSignedDataConfig; }


    /**
     * Accepts only version 1 from the configuration; any other value, including 0 or 3, fails here
     * and stops generateSignerInfo before any signing.
     */
    private CMSVersion generateSignerInfoVersion() throws SignerInfoException{
        CMSVersion    objSigVer = null;
        int           iVer      = 0;

        if (mobjSignedDataConfig == null){
            throw new SignerInfoException("Signed-data Configuration is null.");
        }

        iVer = mobjSignedDataConfig.getSignerInfoVersion();

        switch(iVer){
        case SIGNER_INFO_VERSION_1:
            // SignerInfo Version
            objSigVer = new CMSVersion(iVer);
            break;
        default:
            throw new SignerInfoException("SignerInfo version is invalid.");
        }

        return objSigVer;
    }

    /**
     * Picks the identifier form from the same configured version as generateSignerInfoVersion, so
     * both always agree; version 1 means issuer and serial number.
     */
    private CMSSignerIdentifier generateSignerIdentifier() throws SignerInfoException{
        CMSSignerIdentifier       objSigId     = null;

        int iVer       = 0;

        if (mobjSignedDataConfig == null){
            throw new SignerInfoException("Signed-data Configuration is null.");
        }

        iVer = mobjSignedDataConfig.getSignerInfoVersion();

        switch(iVer){
        case SIGNER_INFO_VERSION_1:
            CMSIssuerAndSerialNumber  objIssSerial = generateIssuerAndSerialNumber();
            objSigId = new CMSSignerIdentifier(objIssSerial);
            break;
        default:
            throw new SignerInfoException("SignerInfo version is invalid.");
        }

        return objSigId;
    }


    /**
     * Builds the identifier from the signer certificate in the configuration, so it names the
     * certificate a verifier must use to check the signature.
     */
    private CMSIssuerAndSerialNumber generateIssuerAndSerialNumber() throws SignerInfoException{
        X509Certificate           objCert        = null;
        X500Principal             objIssuerInfo  = null;
        BigInteger                objSerial      = null;
        ASN1DERDecoder            objDERDec      = null;
        ASN1BERDecoder            objBERDec      = null;
        ASN1Integer               objASN1Int     = null;
        byte[]                    bDERIssuer     = null;
        byte[]                    bSerial        = null;
        X501Name                  objIssuer      = null;
        X509CertificateSerialNumber   objCertSerial  = null;
        CMSIssuerAndSerialNumber  objIssuerSerial = null;



        if (mobjSignedDataConfig == null){
            throw new SignerInfoException("Signed-data Configuration is null.");
        }

        // The cast throws ClassCastException, not SignerInfoException, if the configuration holds
        // a certificate of another type.
        objCert = (X509Certificate)mobjSignedDataConfig.getCertificate();

        if (objCert == null){
            throw new SignerInfoException("Certificate is null.");
        }

        // X500Principal.getEncoded yields the DER form of the issuer name, which is why X501Name
        // is given a DER decoder.
        objIssuerInfo = objCert.getIssuerX500Principal();

        // Encode
        bDERIssuer = objIssuerInfo.getEncoded();


        try{
            objDERDec = new ASN1DERDecoder();
            objBERDec = new ASN1BERDecoder();
            objIssuer = new X501Name(bDERIssuer,objDERDec);

            objSerial  = objCert.getSerialNumber();
            // toByteArray gives the minimal big-endian two's-complement form; for example serial
            // 255 becomes the two bytes 0x00 0xFF, and the leading zero keeps the value positive
            // once it is an ASN.1 INTEGER.
            bSerial    = objSerial.toByteArray();
            objASN1Int = new ASN1Integer(bSerial);
            objCertSerial = new X509CertificateSerialNumber(objASN1Int,objBERDec);

            objIssuerSerial = new CMSIssuerAndSerialNumber(objIssuer, objCertSerial);
        }catch (ASN1DecodingException ade ){
            // Both decoding failures keep their original stack trace through the two-argument
            // constructor.
            throw new SignerInfoException("Failed in the generation of IssuerAndSerialNumber.", ade.getStackTrace());
        }catch (X509UnknownElementException uee) {
            throw new SignerInfoException("Failed in the generation of IssuerAndSerialNumber.", uee.getStackTrace());
        }

        return objIssuerSerial;
    }


    /**
     * Uses the configuration's digest algorithm, which is separate from the signature algorithm
     * read in generateSignatureAlgorithmIdentifier.
     */
    private CMSDigestAlgorithmIdentifier generateDigestAlgorithmIdentifier() throws SignerInfoException{
        ASN1ObjectIdentifier      objAlgo         = null;
        ASN1Null                  objNull         = null;
        CMSDigestAlgorithmIdentifier  objDigestAlg    = null;

        if (mobjSignedDataConfig == null){
            throw new SignerInfoException("Signed-data Configuration is null.");
        }

        String sDigestAlgo = mobjSignedDataConfig.getDigestAlgorithm();

        if (sDigestAlgo == null ){
            throw new SignerInfoException("Algorithm is null.");
        }

        // JRE algorithm names such as SHA-1 are mapped to dotted OID strings by OID, so only names
        // OID knows can be encoded.
        String strOID = OID.convertJREToOID(sDigestAlgo);

        // Set Digest Algorithm
        objAlgo = new ASN1ObjectIdentifier(strOID);
        // The parameters field is always an explicit ASN.1 NULL rather than being left out.
        objNull = new ASN1Null();
        objDigestAlg = new CMSDigestAlgorithmIdentifier(objAlgo, objNull);


        return objDigestAlg;
    }


    /**
     * Reads the same getAlgorithm value that generateSignatureValue signs with, so the declared
     * algorithm always matches the one actually used.
     */
    private CMSSignatureAlgorithmIdentifier generateSignatureAlgorithmIdentifier() throws SignerInfoException{
        ASN1ObjectIdentifier      objAlgo         = null;
        ASN1Null                  objNull         = null;
        CMSSignatureAlgorithmIdentifier   objSignAlg    = null;


        if (mobjSignedDataConfig == null){
            throw new SignerInfoException("Signed-data Configuration is null.");
        }

        String sSignAlgo = mobjSignedDataConfig.getAlgorithm();

        if (sSignAlgo == null ){
            throw new SignerInfoException("Algorithm is null.");
        }

        String strOID = OID.convertJREToOID(sSignAlgo);

        // Set Signature Algorithm
        objAlgo = new ASN1ObjectIdentifier(strOID);
        objNull = new ASN1Null();
        objSignAlg = new CMSSignatureAlgorithmIdentifier(objAlgo, objNull);

        return objSignAlg;
    }


    /**
     * A fresh SignatureValue is made on every call, so the state it clears after signing never
     * leaks between SignerInfos.
     */
    private CMSSignatureValue generateSignatureValue(CMSSignedAttributes objAttrs) throws SignerInfoException{
        SignatureValue    objSigVal    = null;
        CMSSignatureValue     objCMSSigVal = null;
        String   strSignAlgo          = null;


        if (mobjSignedDataConfig == null){
            throw new SignerInfoException("Signed-data Configuration is null.");
        }

        objSigVal = new SignatureValue();

        strSignAlgo = mobjSignedDataConfig.getAlgorithm();

        try{
            objSigVal.setAlgorithm(strSignAlgo);
            // A null private key from the configuration is rejected by setPrivateKey before any
            // signing starts.
            objSigVal.setPrivateKey(mobjSignedDataConfig.getPrivateKey());
            objCMSSigVal = objSigVal.generateSigunatureValue(objAttrs);
        }catch (SignerInfoException sie ){
            // Rewraps with the same message and stack trace, so the caller sees where inside
            // SignatureValue the failure arose.
            throw new SignerInfoException( sie.getMessage(), sie.getStackTrace());
        }

        return objCMSSigVal;
    }


    /**
     * Delegates to SignedAttributeManager with the same configuration and turns its
     * AttributeException into SignerInfoException, keeping message and trace.
     */
    private CMSSignedAttributes generateSignedAttributes() throws SignerInfoException{
        SignedAttributeManager objSigAttrsMng = null;
        CMSSignedAttributes   objCMSSigAttrs  = null;

        if (mobjSignedDataConfig == null){
            throw new SignerInfoException("Signed-data Configuration is null.");
        }

        objSigAttrsMng = new SignedAttributeManager();
        try{
            objSigAttrsMng.setConfiguration(mobjSignedDataConfig);
            objCMSSigAttrs = objSigAttrsMng.generateSignedAttributes();
        }catch (AttributeException ae){
            throw new SignerInfoException(ae.getMessage(), ae.getStackTrace());
        }

        return objCMSSigAttrs;
    }


    /**
       <code>SignerInfo</code> is generated based on the configuration.<br>
       <br>
       @return  generated <code>SignerInfo</code>
       @throw   SignerInfoException: failed because of internal error or configuration error
       @see     CMSSignerInfo
       @see     SignedDataConfiguration
     */
    public CMSSignerInfo generateSignerInfo() throws SignerInfoException{
        CMSVersion       objSigInfoVer = null;
        CMSSignerIdentifier      objSid        = null;
        CMSDigestAlgorithmIdentifier  objDigestAlgo = null;
        CMSSignatureAlgorithmIdentifier  objSignAlgo   = null;
        CMSSignedAttributes    objSignedAttrs = null;
        CMSSignatureValue      objSignVal     = null;
        CMSSignerInfo          objSignerInf   = null;


        // The order below is fixed: version and identifier checks come first, and the signature is
        // computed last, over the exact signed attributes object that goes into the SignerInfo. A
        // failure at any step throws out and leaves the configuration set.
        if (mobjSignedDataConfig == null	)
            throw new SignerInfoException("Signed-data Configuration is Unset.");


    /**
      generates version
      @throw    SignerInfoException: failed because of internal error or other reason
     */
    objSigInfoVer = generateSignerInfoVersion();

    /** generates sid(SignerIdentifier) */
    objSid = generateSignerIdentifier();


    /**
      generates digestAlgorithm algorithm
      @throw    SignerInfoException: failed because of internal error or other reason
     */
    objDigestAlgo = generateDigestAlgorithmIdentifier();


    /**
      generates signatureAlgorithm algorithm
      @throw    SignerInfoException: failed because of internal error or other reason
     */
    objSignAlgo = generateSignatureAlgorithmIdentifier();


    /**
      generates SignedAttributes
      @throw    SignerInfoException: failed because of internal error or other reason
     */
    objSignedAttrs = generateSignedAttributes();


    /**
      generates SignatureValue
      @throw    SignerInfoException: failed because of internal error or other reason
     */
    objSignVal = generateSignatureValue(objSignedAttrs);


    /**
      generates SignerInfo
      @throw    SignerInfoException: failed because of internal error or other reason
     */
    objSignerInf = new CMSSignerInfo(objSigInfoVer, objSid, objDigestAlgo, objSignedAttrs, objSignAlgo, objSignVal, null);



    // Clear Configurations
    mobjSignedDataConfig = null;

    // The configuration was cleared just above, so a second generateSignerInfo without a new
    // setConfiguration fails with the unset-configuration error.
    return objSignerInf;
    }
}
