/*
 * Mutable holder for every setting one SignedData generation reads: the signing key and
 * certificate, the signature algorithm with the digest algorithm derived from it, the CMS and
 * SignerInfo versions, the eContentType, the content streams, extra certificates, and the options
 * for the signing-time and signing-certificate attributes. Setters check their input and throw
 * SignedDataException, leaving the old value in place when they reject it; getters return the
 * stored value, with -1 or null meaning never set. The content vector is shared by reference with
 * the caller, while the extra-certificate list is copied both on the way in and on the way out.
 * SignManager reads this object and, during attached signing, replaces the stream inside the
 * shared content vector.
 */
package jp.co.belvinor.security.cms.signeddata;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The Class for handling the setting information to generate the signed-data.
 *
 */
public class SignedDataConfiguration {

    /** The flag whether the signing-time attribute is added or not. */
    private boolean      mfSigningTime = false;

    /** The flag whether the signing-certificate attributes are added or not. */
    private boolean      mfSigningCertificate = false;

    /** The vector contain the e-contents. */
    private Vector       mvcContent       	= null;

    /** The private key. */
    private PrivateKey   mobjPrivateKey      = null;

    /** The certificate. */
    private Certificate  mobjCertificate     = null;

    /** The string including the SignatureAlgorithm. */
    private String       mstrAlgorithm	   = null;

    /** The VERSION of ContentInfo. */
    private int          miContentVer		= -1;

    /** The VERSION of SignerInfo. */
    private int          miSignerInfoVer	= -1;

    /** The string to specify the type of e-content. */
    private String       mstrEContentType	= null;


    /** The integer to specify the type of eSigningCertificate. */
    private int miSigningCertificateType = CMSSymbols.SIGCERT_TYPE_V1;

    /** The flag specifying whether or not to add IssuerSerial in eSigningCertificate. */
    private boolean mfSigningCertIssuerSerial = true;

    /** The string to specify the HashAlgorithm for the digest calculation of the certificate. */
    private String mstrSCAlgorithm = null;

    /** The list of the certificates. */
    private ArrayList malCertificates = null;

    /** The string to specify the HashAlgorithm for the digest calculation of the content of e-content. */
    private String mstrDigestAlgo= null;

    /**
     * Gets the enable signing time.
     *
     * @return true : add the signing-time attribute, false : not add it.
     */
    public boolean getEnableSigningTime(){
    	// False unless setEnableSigningTime(true) was called.
    	return mfSigningTime;
    }

    /**
     * Gets the enable signing certificate.
     *
     * @return true : add the signing-certificates attribute, false : not add it.
     */
    public boolean getEnableSigningCertificate() {
    	// Defaults to false, independently of the signing-certificate type, which defaults to V1.
    	return mfSigningCertificate;
    }

    /**
     * Gets the vector of the contents.
     *
     * @return the vector to the contents included in the signed-data to be encapsulated.
     */
    public Vector getContent(){
    	// Returns the stored vector itself, not a copy, so changes made through it, such as the
    	// stream replacement during attached signing in SignManager, are seen by the caller that
    	// passed it to setContent. Null until setContent succeeds.
    	return mvcContent;
    }

    /**
     * Gets the {@link java.security.PrivateKey}.
     *
     * @return the private key for the signing.
     */
    public PrivateKey getPrivateKey(){
    	// Null until setPrivateKey succeeds; the setter never stores null.
    	return mobjPrivateKey;
    }

    /**
     * Gets the {@link java.security.cert.Certificate}.
     *
     * @return the certificate for the signing.
     */
    public Certificate getCertificate(){
    	// Null until setCertificate succeeds. SignManager casts this value to X509Certificate, so
    	// any other Certificate subtype fails with ClassCastException during generation.
    	return mobjCertificate;
    }

    /**
     * Gets the string particularizing the signature algorithm.
     *
     * @return the string identifying the signature algorithm.
     */
    public String getAlgorithm(){
    	// Holds one of the four accepted names, or null if setAlgorithm never succeeded.
    	return mstrAlgorithm;
    }

    /**
     * Gets the version of the signed-data.
     *
     * @return the version of the signed-data.
     */
    public int getContentVersion(){
    	// Returns -1 when never set; SignManager accepts only 1 or 3 and rejects -1 as an invalid
    	// version.
    	return miContentVer;
    }

    /**
     * Gets the version of the signer-info.
     *
     * @return the version of the signer-info
     */
    public int getSignerInfoVersion(){
    	// Returns -1 when never set.
    	return miSignerInfoVer;
    }

    /**
     * Gets the type of E-content.
     *
     * @return the type of E-content.
     */
    public String getEContentType(){
    	// Null means unset; SignManager then treats the content as id-data and allows only CMS
    	// version 1.
    	return mstrEContentType;
    }

    /**
     * Sets the request whether the signing-time attribute is added or not.
     *
     * @param fTime true : add the signing-time, false : not add it.
     */
    public void setEnableSigningTime( boolean fTime ) {
    	this.mfSigningTime = fTime;
    }

    /**
     * Sets the request whether the signed-attributes include the signing-certificate-v1/v2 or not.
     *
     * @param fCert : true : add the signing-certificate, false : not add it.
     */
    public void setEnableSigningCertificate( boolean fCert ) {
    	this.mfSigningCertificate = fCert;
    }

    /**
     * Sets the vector of the e-contents.
     *
     * @param vcContent the vector of the e-contents included in the generated signed-data.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setContent( Vector vcContent ) throws SignedDataException {
    	// Rejects null and empty vectors. The elements are not checked here, although attached
    	// signing later casts the single element to InputStream and refuses a vector with more
    	// than one element.
    	if ( ( vcContent == null ) || ( vcContent.size() == 0 ) ) {
    		throw new SignedDataException( "Content is empty." );
    	}
    	// Keeps the caller's vector reference rather than copying it.
    	this.mvcContent = vcContent;
    }

    /**
     * Sets the private key.
     *
     * @param objPrivKey the private key.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setPrivateKey( PrivateKey objPrivKey )
				 throws SignedDataException {
     	if ( objPrivKey == null ) {
     		throw new SignedDataException( "PrivateKey is null." );
    	}
    	this.mobjPrivateKey = objPrivKey;
    }

    /**
     * Sets {@link java.security.cert.Certificate}.
     *
     * @param objCert the certificate.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setCertificate( Certificate objCert )
				  throws SignedDataException {
     	if ( objCert == null ) {
     		throw new SignedDataException( "Certificate is null." );
    	}
    	this.mobjCertificate = objCert;
    }

    /**
     * Sets the signature algorithm and derives from it the digest algorithm
     * used to calculate the digest of the content.<br>
     * Supported signature algorithms and their digest algorithms:<br>
     *             "SHA1withRSA"   :   "SHA-1"<br>
     *             "SHA256withRSA" :   "SHA-256"<br>
     *             "SHA384withRSA" :   "SHA-384"<br>
     *             "SHA512withRSA" :   "SHA-512"
     *
     * @param strAlgo string which particularizes the signature algorithm used.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setAlgorithm( String strAlgo ) throws SignedDataException {
    	if ( ( strAlgo == null ) || ( strAlgo.length() == 0 ) ) {
     		throw new SignedDataException( "Algorithm is empty." );
    	}

    	// The match is exact and case-sensitive: for example "SHA384withRSA" sets the digest
    	// algorithm to "SHA-384", while "sha384withrsa" falls through to the unsupported branch.
    	if		( strAlgo.equals( CMSSymbols.SHA1_WITH_RSA ) ){
    		this.mstrDigestAlgo = CMSSymbols.SHA_1;
    	}else if( strAlgo.equals( CMSSymbols.SHA256_WITH_RSA	) ){
    		this.mstrDigestAlgo = CMSSymbols.SHA_256;
    	}else if( strAlgo.equals( CMSSymbols.SHA384_WITH_RSA	) ){
    		this.mstrDigestAlgo = CMSSymbols.SHA_384;
    	}else if( strAlgo.equals( CMSSymbols.SHA512_WITH_RSA	) ){
    		this.mstrDigestAlgo = CMSSymbols.SHA_512;
    	} else {
    		// Thrown before either field is assigned, so a rejected name leaves both the previous
    		// signature algorithm and the previous digest algorithm untouched.
    		throw new SignedDataException( "Algorithm is unsupported." );
    	}

    	// Assigned last, so mstrAlgorithm and mstrDigestAlgo always change together and stay a
    	// matching pair.
    	this.mstrAlgorithm = strAlgo;
    }

    /**
     * Sets the version of the CMSSignedData.
     * It can be set "1" and "3"(Only the case that the eContentType is other than id-data).
     *
     * @param iVer the Version of the signed-data
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setContentVersion( int iVer ) throws SignedDataException {
    	// Only negative values are rejected here. Values such as 0, 2 or 4 are stored but later
    	// fail in SignManager, whose version check allows only 1 and 3 and allows 3 only with a
    	// non-id-data eContentType.
    	if ( iVer < 0 ) {
    		throw new SignedDataException( "Content-Version is invalid." );
    	}
    	this.miContentVer = iVer;
    }

    /**
     * Sets the version of the CMSSignerInfo.
     * It can be set "1".
     *
     * @param iVer the Version of the signer-info.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setSignerInfoVersion( int iVer ) throws SignedDataException {
    	// Only negatives are refused here; this setter enforces no upper bound and no specific
    	// version.
    	if ( iVer < 0 ) {
    		throw new SignedDataException( "SignerInfo-Version is invalid." );
    	}
    	this.miSignerInfoVer = iVer;
    }

    /**
     * Sets the OID of the eContentType.<br>
     * Details of the standard OID are as follows.<br>

     * Object Identifier value :   OID Description<br>
     *             "1.2.840.113549.1.7.1" :   OID for the e-contents of type data.<br>
     *             "1.2.840.113549.1.7.2" :   OID for the e-contents of the SignedData type.<br>
     *             "1.2.840.113549.1.7.3" :   OID for the e-contents of the EnvelopedData type.<br>
     *             "1.2.840.113549.1.7.4" :   OID for the e-contents of the SignedAndEnvelopedData type.<br>
     *             "1.2.840.113549.1.7.5" :   OID for the e-contents of the DigestedData type.<br>
     *             "1.2.840.113549.1.7.6" :   OID for the e-contents of the EncrytedData type.
     *
     * @param strEContentType the e-content type.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setEContentType( String strEContentType )
                                               throws SignedDataException {
     	// Any non-empty string is stored without checking its OID syntax. Because null is refused,
     	// once the type is set it cannot be cleared back to the id-data default.
     	if ( ( strEContentType == null ) || ( strEContentType.length() == 0 ) ) {
    		throw new SignedDataException( "eContentType is empty." );
    	}
     	this.mstrEContentType = strEContentType;
    }

    /**
     * Gets the type of the signing certificate attributes.<br>
     * (1: SigningCertificate-V1, 2: SigningCertificate-V2, 3: SigningCertificate-other)
     *
     * @return the type(1: SigningCertificate-V1, 2: SigningCertificate-V2, 3: SigningCertificate-other)
     */
    public int getSigningCertificateType() {
    	// Defaults to CMSSymbols.SIGCERT_TYPE_V1, that is 1.
    	return this.miSigningCertificateType;
    }

    /**
     * Gets the flag whether the IssuerSerial is added to the ESSCertIDv2.<br>
     * (true : It is added, false : It is not added.)
     *
     * @return true : the IssuerSerial is added false : the IssuerSerial is not added.
     */
    public boolean getEnableSigningCertificateIssuerSerial() {
    	// Defaults to true.
    	return this.mfSigningCertIssuerSerial;
    }

    /**
     * Gets the string of the hash algorithm for the digest calculation of the signer’s public key certificate.<br>
     * (the string of the hash algorithm: SHA-1, SHA-256, SHA-384, SHA-512)
     *
     * @return the string of the hash algorithm, or {@code null} if it is not set.
     */
    public String getSigningCertificateHashAlgorithm() {
    	// Null both when never set and after the setter was called with null or an empty string.
    	return this.mstrSCAlgorithm;
    }

    /**
     * Gets the cloned arraylist of the additional certificates.
     *
     * @return the {@link java.util.ArrayList} to which additional certificates are set,
     *         or {@code null} if no additional certificate is set.
     */
    public ArrayList getCertificates(){
    	ArrayList alList = null;
    	int iSize = 0;

    	// A null stored list and an empty one both yield null, so callers need to test only for
    	// null. Example: two stored certificates give a new two-element ArrayList holding the same
    	// certificate objects; the list is fresh but the elements are shared.
    	if ( ( this.malCertificates != null ) && ( this.malCertificates.size() != 0 ) ) {
    		iSize  = this.malCertificates.size();
    		alList = new ArrayList( iSize );
    		alList.addAll( this.malCertificates );
    	}
    	return alList;
    }

    /**
     * Gets the digest algorithm to be used to calculate the digest of the contents.
     *
     * @return the digest algorithm
     */
    public String getDigestAlgorithm() {
    	// Null until setAlgorithm succeeds. There is no separate setter, so the digest algorithm
    	// always follows the signature algorithm.
    	return this.mstrDigestAlgo;
    }

    /**
     * Sets the type of the signing certificate attributes.<br>
     * (1: SigningCertificate-V1, 2: SigningCertificate-V2, 3: SigningCertificate-other)
     *
     * @param nType the type (TYPE_V1, TYPE_V2, or TYPE_OTHER).
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setSigningCertificateType( int nType ) throws SignedDataException {
    	// Only the three CMSSymbols values 1, 2 and 3 pass; for example 0 or 4 throws and the
    	// previous type is kept.
    	if ( ( nType != CMSSymbols.SIGCERT_TYPE_V1 )
    	  && ( nType != CMSSymbols.SIGCERT_TYPE_V2 )
    	  && ( nType != CMSSymbols.SIGCERT_TYPE_OTHER ) ){
    		throw new SignedDataException( "Type is unsupported." );
    	}
    	this.miSigningCertificateType = nType;
    }

    /**
     * Sets the request whether  the IssuerSerial is added to the ESSCertIDv2.
     *
     * @param fFlag true : add the IssuerSerial, false : not add it.
     */
    public void setEnableSigningCertificateIssuerSerial( boolean fFlag ) {
    	this.mfSigningCertIssuerSerial = fFlag;
    }

    /**
     * Sets the hash algorithm for the digest calculation of the signer’s public key certificate.<br>
     * (SHA-1, SHA-256, SHA-384, SHA-512)
     *
     * @param strAlgo the string of the hash algorithm.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setSigningCertificateHashAlgorithm( String strAlgo )  throws SignedDataException {
     	// Null or an empty string clears the setting instead of failing, unlike the other string
     	// setters in this class.
     	if ( ( strAlgo != null ) && ( strAlgo.length() != 0 ) ) {
    		// An exact, case-sensitive match against the four hash names; for example "sha-256" is
    		// refused and the previous value is kept.
    		if ( ( !strAlgo.equals( CMSSymbols.SHA_1 ) )
       	   && ( !strAlgo.equals( CMSSymbols.SHA_256 ) )
       	   && ( !strAlgo.equals( CMSSymbols.SHA_384 ) )
       	   && ( !strAlgo.equals( CMSSymbols.SHA_512 ) ) ){
    			throw new SignedDataException( "HashAlgorithm is unsupported." );
    		}
    		this.mstrSCAlgorithm = strAlgo;
    	} else {
    		this.mstrSCAlgorithm = null;
    	}
    }

    /**
     * Sets the additional certificates.
     *
     * @param vAdditionalCerts the vector of the {@link java.security.cert.Certificate}.
     */
    public void setCertificates( List vAdditionalCerts ){
    	int iSize = 0;
    	ArrayList alList = null;

    	// Null and empty input both clear the stored list, matching getCertificates returning null
    	// in both cases.
    	if ( ( vAdditionalCerts == null ) || ( vAdditionalCerts.size() == 0 ) ) {
    		this.malCertificates = null;
    	} else {
    		// Copies into a new ArrayList so later changes to the caller's list do not affect the
    		// configuration. Element types are not checked here, though SignManager casts each one
    		// to X509Certificate.
    		iSize  = vAdditionalCerts.size();
    		alList = new ArrayList( iSize );
    		alList.addAll( vAdditionalCerts );
    		this.malCertificates = alList;
    	}
    }


}
