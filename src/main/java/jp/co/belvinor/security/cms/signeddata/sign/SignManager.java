/*
 * Assembles one encoded CMS ContentInfo of type SignedData from a SignedDataConfiguration. After
 * setConfiguration, generateSignedData or generateDetachedSignedData runs
 * generateSignedDataCommon. That method builds the version, the digest algorithm set, the
 * encapsulated content, the certificate set and a single SignerInfo, in that fixed order, from the
 * same configuration. It combines them into a CMSSignedData without CRLs, wraps that in a
 * ContentInfo and BER-encodes it into a ByteArrayOutputStream. The configuration is the only
 * shared state; it is cleared after a successful run, and attached signing also rewrites its
 * content vector.
 */
package jp.co.belvinor.security.cms.signeddata.sign;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Vector;

import jp.co.belvinor.security.cms.signeddata.OID;
import jp.co.belvinor.security.cms.signeddata.SignedDataConfiguration;
import jp.co.belvinor.security.cms.signeddata.SignedDataException;
import jp.co.belvinor.security.cms.signeddata.sign.signerinfo.SignerInfoException;
import jp.co.belvinor.security.cms.signeddata.sign.signerinfo.SignerInfoManager;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Null;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSCertificateChoices;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSCertificateSet;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSContentInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSContentType;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSDigestAlgorithmIdentifier;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSDigestAlgorithmIdentifiers;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSEncapsulatedContentInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedData;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignerInfo;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignerInfos;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSVersion;
import jp.co.mitsubishielectric.security.toolkit.x509.X509CertificateInfo;

/* *
 * Class for managing the signing of CMS.<br>
 * It generates SignedData, in accordance with the configuration specified by the SignedDataConfiguration class,
 * of the content received by the detachedSign method and the sign method of the SignedData class.
 */

public class SignManager {

	/**
	 * Same text as CMSSymbols.SHA1_WITH_RSA, declared here as its own literal.
	 */
	public static final String SIGNATURE_ALGORITHM_SHA1WITHRSA = "SHA1withRSA";

	/**
	 * The Constant OID_CONTENT_TYPE_DATA.
	 */
	private final String OID_CONTENT_TYPE_DATA = "1.2.840.113549.1.7.1";

	/**
	 * The Constant SIGNEDDATA_CONTENT_VERSION_1.
	 */
	private static final int SIGNEDDATA_CONTENT_VERSION_1 = 1;

	/**
	 * The Constant SIGNEDDATA_CONTENT_VERSION_3.
	 */
	private static final int SIGNEDDATA_CONTENT_VERSION_3 = 3;
	

	/**
	 * The constant to specify the number of certificates.
	 */
	private final int SINGLE_SIGNATURE_CERTIFICATE_NUM	= 1;

	/**
	 * The constant to specify the number of signer infos.
	 */
	private final int SINGLE_SIGNATURE_SIGNERINFO_NUM	= 1;

	/*
	 * The constants to specify the request of the signing.
	 */
	private final int SIGNEDDATA_TYPE_DETACHED		= 1;
	/**
	 * Only this value makes generateEncapsulatedContentInfo read and embed the content; with
	 * SIGNEDDATA_TYPE_DETACHED the eContent stays null and the content is left out of the output.
	 */
	private final int SIGNEDDATA_TYPE_NOT_DETACHED	= 2;

	/**
	 * The configuration of the planned signed-data.
	 */
	private SignedDataConfiguration mobjSignedDataConfig	= null;

	/**
	 * Sets the configuration for generating the signed-data.
	 *
	 * @param objConfig the {@link SignedDataConfiguration}
	 *
	 * @throws SignedDataException the exception for handling exceptions for signed-data.
	 */
	 public void setConfiguration( SignedDataConfiguration objConfig )
	                                                throws SignedDataException {
	 	// A null configuration is refused, so the field is null only before the first call or
	 	// after a successful generation.
	 	if ( objConfig == null ) {
	  		throw new SignedDataException( "Signed-data Configuration is null." );
	 	}
	 	this.mobjSignedDataConfig = objConfig;
	 }

	 /**
	  * Gets the configuration to generate the signed-data.
	  *
	  * @return the {@link SignedDataConfiguration}
	  */
	 public SignedDataConfiguration getConfiguration(){
	 	// Null again after each successful generation.
	 	return this.mobjSignedDataConfig;
	 }

	 /**
	  * Generates {@link CMSVersion} to generate the signed-data
	  * according to the settings.
	  *
	  * @throws SignedDataException the exception for handling exceptions for signed-data.
	  */
     private CMSVersion generateSignedDataVersion() throws SignedDataException {
    	 CMSVersion objSigVer = null;
    	 int    iVer			  = 0;		// version
    	 String sEContType = null;		// eContentType
    	 
     	if ( this.mobjSignedDataConfig == null ) {
     		throw new SignedDataException( "Signed-data Configuration is null." );
     	}

     	//Obtain the version and the eContentType from the configuration
     	iVer 	  = this.mobjSignedDataConfig.getContentVersion();
		// Example cases: version 1 with eContentType null or id-data passes, and version 1 with
		// the SignedData OID throws. Version 3 needs a non-null type other than id-data. Any other
		// value, including the unset -1, ends in the default branch.
		sEContType = this.mobjSignedDataConfig.getEContentType();
		
		//Generate the CMSVersion
		switch ( iVer ) {
			// version=1
			case SIGNEDDATA_CONTENT_VERSION_1:
				// A null type counts as id-data here, matching the id-data default used when the
				// encapsulated content is built.
				if ( sEContType != null ) {
					if ( !sEContType.equalsIgnoreCase( OID_CONTENT_TYPE_DATA ) ) {
						// When the eContentType is the type other than id-data, the version cannot be 1.
						throw new SignedDataException( "SignerInfo version or eContentType is invalid." );
					}
				}
	    		objSigVer = new CMSVersion( iVer );
				break;
				
			// version=3 (only when the eContentType is other than id-data)
			case SIGNEDDATA_CONTENT_VERSION_3:

				if ( ( sEContType == null )
				  || ( sEContType.equalsIgnoreCase( OID_CONTENT_TYPE_DATA ) ) ){
					throw new SignedDataException( "CMSSignedData version or eContentType is invalid." );
				}
	    		objSigVer = new CMSVersion( iVer );
				break;
				
            
	    	default:
	    		throw new SignedDataException( "CMSSignedData version is invalid." );
		}
		return objSigVer;
    }

    /**
     * Generates {@link CMSDigestAlgorithmIdentifiers} which specifies the digest algorithm.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    private CMSDigestAlgorithmIdentifiers generateDigestAlgorithmIdentifiers() throws SignedDataException{
    	ASN1ObjectIdentifier objAlgo     = null;
    	ASN1Null			 objNull 	 = null;
    	Vector digestVec = null;
    	CMSDigestAlgorithmIdentifier objDigestAlg = null;
    	CMSDigestAlgorithmIdentifiers digestAlgs = null;
    	String sDigestAlgo = null;

    	if ( this.mobjSignedDataConfig == null ) {
    		throw new SignedDataException( "Signed-data Configuration is null." );
    	}
    	
    	// The digest name comes from setAlgorithm, so a configuration whose signature algorithm
    	// was never set stops here.
    	sDigestAlgo = this.mobjSignedDataConfig.getDigestAlgorithm();
    	if ( sDigestAlgo == null ) {
    		throw new SignedDataException( "Algorithm is null." );
    	}
    	
    	String strOID = OID.convertJREToOID( sDigestAlgo );
    	
    	objAlgo = new ASN1ObjectIdentifier( strOID );
    	// The AlgorithmIdentifier is built with an explicit ASN.1 NULL as its parameters.
    	objNull = new ASN1Null();
		objDigestAlg = new CMSDigestAlgorithmIdentifier( objAlgo, objNull );

		// The set holds exactly one digest algorithm, matching the single SignerInfo built later.
		digestVec = new Vector( 1 );
		digestVec.addElement( objDigestAlg );
		digestAlgs = new CMSDigestAlgorithmIdentifiers( digestVec );
    	return digestAlgs;
    }

    /**
     * Generates {@link CMSEncapsulatedContentInfo} which is
     * included in the signed-data generated from the e-content stream.
     *
     * @param iSignedDataType the type of signature
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    private CMSEncapsulatedContentInfo
                            generateEncapsulatedContentInfo( int iSignedDataType )
                                      throws SignedDataException{
    	CMSContentType objContType = null;
    	ASN1OctetString  objCont = null;
    	CMSEncapsulatedContentInfo objEncContInf = null;
    	String sEContentType = null;

    	// Unlike the other generate methods, this one does not check for a null configuration. It
    	// is called only from generateSignedDataCommon, after that method's check and after
    	// generateSignedDataVersion has passed.
    	sEContentType = this.mobjSignedDataConfig.getEContentType();
    	// An unset eContentType defaults to id-data, the same default the version check assumes.
    	if  ( sEContentType == null ) {
    		sEContentType = OID_CONTENT_TYPE_DATA;
    	}
    	objContType = new CMSContentType( sEContentType );

    	try{
	    	// Only the attached path touches the content; in the detached case objCont stays null
	    	// and the CMSEncapsulatedContentInfo is built with no eContent.
	    	if ( iSignedDataType == SIGNEDDATA_TYPE_NOT_DETACHED ) {

	    		Vector vctContents = null;
	    		InputStream is = null;
	    		byte[] bContent = null;
				vctContents = this.mobjSignedDataConfig.getContent();
				// Exactly one stream is allowed; for example a vector of two streams throws
				// "Plural eContents exist." even though setContent accepted it.
				if ( ( vctContents == null ) || ( vctContents.size() == 0 ) ) {
				    throw new SignedDataException( "Content is empty." );
				}else if ( vctContents.size() > 1 ) {
					throw new SignedDataException( "Plural eContents exist." );
				}
				is = (InputStream)vctContents.get( 0 );
			    // The element was cast to InputStream on the line above; its bytes are read up to
			    // the end of the stream and wrapped as the ASN1OctetString eContent.
			    bContent = is.readAllBytes();

			    objCont = new  ASN1OctetString( bContent );

			    // Replace the consumed stream so that the content can be read again later
			    vctContents.clear();

			    // The replacement stream wraps the bytes just read. The vector is the one the
			    // caller passed to setContent, so the caller sees this change.
			    ByteArrayInputStream bin = new ByteArrayInputStream( bContent );
			    vctContents.add( bin );
			    // The original stream is closed here. Closing a ByteArrayInputStream has no
			    // effect, so bin stays readable.
			    is.close();
			    bin.close();
			    bContent = null;
	    	}
    	} catch( IOException ioe ) {
    		// Read or close failures are rewrapped, with the IOException's stack trace copied
    		// over.
    		throw new SignedDataException( "Failed in the generation of EncapsulatedContentInfo."
    									, ioe.getStackTrace() );
    	}

    	objEncContInf = new CMSEncapsulatedContentInfo( objContType, objCont );

    	return objEncContInf;
    }

    /**
     * Generates {@link CMSCertificateSet} which saved the certificate to be used for signing.
     * Only the X509 certificate is to be handled.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    private CMSCertificateSet generateCertificateSet() throws SignedDataException{
    	Certificate objCert = null;

    	X509Certificate objX509Cert        = null;		// Signer
    	X509Certificate objX509CertOther   = null;		// Other certificate
        
    	CMSCertificateSet objCertSet = null;
    	X509CertificateInfo  certInfo  = null;

    	ASN1DERDecoder     objDERDecoder = null;   // object for decoding.
    	Vector  vcCert   = null;
    	byte[] bCertBuf  = null;
    	CMSCertificateChoices choice = null;
    	
    	
    	X509CertificateInfo  certInfoOther  = null;
    	CMSCertificateChoices choiceOther = null;
    	
    	byte[] bCertBufOther = null;
    	
    	if ( this.mobjSignedDataConfig == null ) {
    		throw new SignedDataException( "Signed-data Configuration is null." );
    	}
    	
    	objCert = this.mobjSignedDataConfig.getCertificate();
    	if ( objCert == null ) {
    		throw new SignedDataException( "Certificate is null." );
    	}
    	// The cast requires an X509Certificate; any other Certificate type throws
    	// ClassCastException, which is not converted to SignedDataException.
    	objX509Cert = (X509Certificate)objCert;

        vcCert = new Vector( SINGLE_SIGNATURE_CERTIFICATE_NUM );

    	try{
    		// Obtaining the X.509 certificate
	        bCertBuf 	   =  objX509Cert.getEncoded();		// certificate
	        // The signer certificate is re-parsed from its DER encoding into the toolkit's
	        // X509CertificateInfo and added first, so it always leads the set.
	        objDERDecoder  = new ASN1DERDecoder();
	        certInfo = new X509CertificateInfo( bCertBuf, objDERDecoder );
	        choice = new CMSCertificateChoices( certInfo );
	        vcCert.addElement( choice );
	        
	        ArrayList alCertificates = this.mobjSignedDataConfig.getCertificates();
	        
	        // Additional certificates follow in list order, and getCertificates returns a copy, so
	        // the stored list is not touched. Example: with two extra certificates the set has
	        // three entries, with the signer's first.
	        if( alCertificates != null ){
		        int iCertificateSize = alCertificates.size();
		        for( int i = 0; i < iCertificateSize; i++ ){
		        	objX509CertOther = (X509Certificate)alCertificates.get( i );
		        	bCertBufOther = objX509CertOther.getEncoded();		// certificate
		        	certInfoOther = new X509CertificateInfo( bCertBufOther, new ASN1DERDecoder() );
		        	choiceOther = new CMSCertificateChoices( certInfoOther );
		        	vcCert.addElement( choiceOther );
		        }
	        }
	        
	        objCertSet = new CMSCertificateSet( vcCert );
    	} catch( CertificateEncodingException cee ) {
    		// An encoding or decoding failure for any certificate aborts the whole set, keeping
    		// the original stack trace.
    		throw new SignedDataException( "Failed in the generation of CertificateSet."
    									, cee.getStackTrace() );
    	} catch( ASN1DecodingException  ade ) {
    		throw new SignedDataException( "Failed in the generation of CertificateSet."
    									, ade.getStackTrace() );
    	}

    	return objCertSet;
    }

    /**
     * Generates {@link CMSSignerInfos} which specifies the signature algorithm of the signer and the signed attributes.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    private CMSSignerInfos generateSignerInfos() throws SignedDataException{
    	Vector vcSignerInfo = null;
    	CMSSignerInfo objSigInf = null;
    	SignerInfoManager objSignerInfoMan = null;
    	CMSSignerInfos signerInfos = null;

    	if ( this.mobjSignedDataConfig == null ) {
    		throw new SignedDataException( "Signed-data Configuration is null." );
    	}

    	try{
			// SignerInfoManager is given the same configuration object, including the content
			// vector as already rewritten by generateEncapsulatedContentInfo, and exactly one
			// resulting SignerInfo goes into the set.
			objSignerInfoMan = new SignerInfoManager();
			objSignerInfoMan.setConfiguration( this.mobjSignedDataConfig );
			objSigInf = objSignerInfoMan.generateSignerInfo();

			vcSignerInfo = new Vector( SINGLE_SIGNATURE_SIGNERINFO_NUM );
			vcSignerInfo.addElement( objSigInf );

			signerInfos = new CMSSignerInfos( vcSignerInfo );

		} catch( SignerInfoException sie ) {
    		// Keeps the signer-info error's message and stack trace but changes the type, so
    		// callers only have to handle SignedDataException.
    		throw new SignedDataException( sie.getMessage( ), sie.getStackTrace() );
    	}
    	return signerInfos;
    }

    /**
     * Generates the detached signed-data.
     *
     * @return {@link java.io.OutputStream} to which the result of the signature is written.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public OutputStream generateDetachedSignedData() throws SignedDataException{
     	// Detached output omits the content, and the configuration's content vector is left
     	// untouched.
     	return( this.generateSignedDataCommon( SIGNEDDATA_TYPE_DETACHED ) );
    }

    /**
     * Generates the non-detached(attached) signed-data.
     *
     * @return {@link java.io.OutputStream} to which the result of the signature is written.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public OutputStream generateSignedData() throws SignedDataException{
    	// Attached output embeds the single content stream and replaces that stream in the
    	// configuration's vector.
    	return( this.generateSignedDataCommon( SIGNEDDATA_TYPE_NOT_DETACHED ) );
    }

    /**
     * The method of the common process to generate the signed-data.
     *
     * @param iSignedDataType the type of signature
     *
     * @return {@link java.io.OutputStream} to which the result of the signature is written.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    private OutputStream generateSignedDataCommon( int iSignedDataType )
                                                 throws SignedDataException{
    	CMSVersion      objSigVer            = null;
    	CMSDigestAlgorithmIdentifiers objDigestAlgs		   = null;
    	CMSEncapsulatedContentInfo    objEncContInf        = null;
    	CMSCertificateSet       objCertSet     = null;
    	CMSSignerInfos signerInfos = null;

    	byte[]  bEncContentInfo = null;
    	ByteArrayOutputStream bosSignedData = null;

    	if ( this.mobjSignedDataConfig == null ) {
    		throw new SignedDataException( "Signed-data Configuration is Unset." );
    	}

    	// The order matters: the version is checked before anything is built, and the encapsulated
    	// content is produced before the signer info, so the signer-info step sees the replacement
    	// content stream rather than the drained one.
    	objSigVer           	= this.generateSignedDataVersion();
    	objDigestAlgs          	= this.generateDigestAlgorithmIdentifiers();
    	objEncContInf        	= this.generateEncapsulatedContentInfo( iSignedDataType );
    	objCertSet        	  	= this.generateCertificateSet();
    	signerInfos    			= this.generateSignerInfos();

	    // The fifth argument is null, so the SignedData carries no CRLs.
	    CMSSignedData signedData = new CMSSignedData ( objSigVer , 
	    		objDigestAlgs , objEncContInf, objCertSet , null  , signerInfos);

	    //CMS object Identifier
	    CMSContentType objSignedDataType = new CMSContentType("1.2.840.113549.1.7.2");

	    //generate Content Info 
	    CMSContentInfo contentInfo = new CMSContentInfo(objSignedDataType,signedData);
    
		try {
			// Encoded with the BER encoder. The result is copied into a ByteArrayOutputStream,
			// which is the concrete type behind the returned OutputStream, so callers can cast it
			// and call toByteArray.
			bEncContentInfo  = contentInfo.encode( new ASN1BEREncoder() );
			bosSignedData = new ByteArrayOutputStream();
			bosSignedData.write( bEncContentInfo );
    	} catch( ASN1EncodingException aee ) {
			throw new SignedDataException( "Failed in the generation of SignedData."
									, aee.getStackTrace() );
		} catch( IOException ie ) {
    		throw new SignedDataException( "Failed in the generation of SignedData."
    									, ie.getStackTrace() );
    	}

    	// Cleared only on success; any exception above leaves the configuration set on this
    	// manager.
    	this.mobjSignedDataConfig = null;

    	return bosSignedData;
    }

}
