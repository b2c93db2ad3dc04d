/*
 * Front-end for producing a CMS SignedData: the caller fills a SignedDataConfiguration, hands it
 * over with setConfiguration, then calls sign for an encapsulated result or detachedSign for one
 * without the content. Both paths go through signCommon, which builds a fresh SignManager, passes
 * the stored configuration on and returns the encoded ContentInfo that manager produces. A
 * successful signing call clears the stored configuration, so setConfiguration must be called
 * again before every signing call. main only prints the library description.
 */
package jp.co.belvinor.security.cms.signeddata;

import java.io.OutputStream;

import jp.co.belvinor.security.cms.signeddata.sign.SignManager;

/**
 * The Class for generating the CMS SignedData
 *
 * <br><br>
 * This class outputs the CMS SignedData to OutputStream
 * according to the configuration set by SignedDataConfiguration.
 *
 * @version v1.2.0
 *
 * @see SignedDataConfiguration
 *
 */
public class SignedData {
	/**
	 * The Constant LIBRARY_DETAIL.
	 */
	private static final String LIBRARY_DETAIL= "This is CMS Signature Library.\n"
				+ "Library Version            : " + "v1.2.0" + "\n"
				+ "Support Content Type       : " + "SignedData(Detached-Sign/Non-Detached-Sign)\n"
				+ "Support CMS Version        : " + "v1, v3(Only the case that eContentType is other than id-data)\n"
				+ "Support SingerInfo Version : " + "v1\n"
				+ "Support SignedAttributes   : " + "ContentType,\n"
				+ "                             MessageDigest,\n"
				+ "                             SigningTime,\n"
				+ "                             SigningCertificate V1/V2/other(Option)\n"
				+ "\n(C) COPYRIGHT 2006-2010 EXAMPLE CORPORATION"
				+ " ALL RIGHTS RESERVED";

	/** The library version. */
	private final String LIBRARY_VERSION = "v1.2.0";

    /** The signed data configuration. */
    private SignedDataConfiguration    mobjSignedDataConfig	= null;

    /** The definition of the signature algorithm. */
    public static final String	SIGNATURE_ALGORITHM_SHA1_WITH_RSA = CMSSymbols.SHA1_WITH_RSA;

    /** The definition of version 1. */
    public static final int SIGNERNFO_VERSION_1 = 1;

    /** *
     * The constants to specify the request of the detached-signing.
     */
    private final int SIGNEDDATA_TYPE_DETACHED = 1;

    /** *
     * The constants to specify the request of the non-detached (attached) signing.
     */
    private final int SIGNEDDATA_TYPE_NOT_DETACHED = 2;

    /**
     * Sets the configuration for generating the signed-data.
     *
     * @param objConfig the {@link SignedDataConfiguration}
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public void setConfiguration( SignedDataConfiguration objConfig )
                                                   throws SignedDataException {
    	// A null configuration is refused here, so the field becomes null again only through the
    	// reset at the end of a successful signCommon.
    	if ( objConfig == null ) {
    		throw new SignedDataException( "Signed-data Configuration is null." );
    	}
    	mobjSignedDataConfig = objConfig;
    }

    /**
     * Gets the configuration to generate the signed-data.
     *
     * @return the {@link SignedDataConfiguration}
     */
    public SignedDataConfiguration getConfiguration(){
    	// Returns null before any configuration is set and again after each successful signing
    	// call.
    	return mobjSignedDataConfig;
    }

    /**
     * Executes the detached-signing with the settings.
     *
     * @return {@link java.io.OutputStream} to which the result of the signature is written.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public OutputStream detachedSign() throws SignedDataException{
        return( this.signCommon( this.SIGNEDDATA_TYPE_DETACHED ) );
    }

    /**
     * Executes the non-detached(attached)-signing with the settings.
     *
     * @return {@link java.io.OutputStream} to which the result of the signature is written.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    public OutputStream sign() throws SignedDataException{
    	return( this.signCommon( this.SIGNEDDATA_TYPE_NOT_DETACHED ) );
    }

    /**
     * The method of common process to generate the signed-data.
     *
     * @param iSignedDataType the type of signature
     *
     * @return {@link java.io.OutputStream} to which the result of the signature is written.
     *
     * @throws SignedDataException the exception for handling exceptions for signed-data.
     */
    private OutputStream signCommon( int iSignedDataType )
                                                   throws SignedDataException{
    	SignManager objSigMan = null;
    	OutputStream osSigData = null;

    	// Stops a second signing call made without a new setConfiguration, since the previous
    	// successful call cleared the field.
    	if ( mobjSignedDataConfig == null ) {
    		throw new SignedDataException( "Signed-data Configuration is null." );
    	}

    	// A new SignManager is made per call, so nothing carries over between signings except what
    	// the configuration object itself holds.
    	objSigMan = new SignManager();
    	objSigMan.setConfiguration( mobjSignedDataConfig );
    	// Any type other than SIGNEDDATA_TYPE_DETACHED takes the attached path; only the two
    	// private constants are ever passed in.
    	if ( iSignedDataType == this.SIGNEDDATA_TYPE_DETACHED ) {
    		osSigData = objSigMan.generateDetachedSignedData();
    	} else {
    		osSigData = objSigMan.generateSignedData();
    	}

    	// Reached only after generation succeeded; if SignManager throws, the configuration stays
    	// set so the caller can correct it and retry.
    	mobjSignedDataConfig = null;

    	return( osSigData );
    }

    /**
     * Gets the library version.
     *
     * @return the library version
     */
    public String getLibraryVersion(){
    	// Reports the same version text that is embedded in LIBRARY_DETAIL, but from a separate
    	// literal.
    	return this.LIBRARY_VERSION;
    }

    /**
     * Outputs the library detail.
     *
     * @param args the arguments
     */
    public static void main(String[] args){
    	// Writes LIBRARY_DETAIL unchanged to standard output; the arguments are ignored.
    	System.out.print(LIBRARY_DETAIL);
    }
}
