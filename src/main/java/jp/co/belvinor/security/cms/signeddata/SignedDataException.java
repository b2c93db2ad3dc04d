/*
 * A checked exception, subclass of java.security.SignatureException, thrown by every step of
 * SignedData generation. The two-argument form lets a wrapper copy the stack trace of the
 * exception it replaces.
 */
package jp.co.belvinor.security.cms.signeddata;

import java.security.SignatureException;

/**
 * The exception for handling exceptions concerning the CMS SignedData generation.
 *
 * <br><br>
 * The exception to handle exceptions for signed-data
 * occurred during the process of executing {@link SignedData#detachedSign()}.<br>
 * For details on exceptions please refer to the error description.
 * <br><br>
 *
 * @see SignedData
 *
 */
public class SignedDataException extends SignatureException {
    
	/**
	 * Instantiates a new signed data exception.
	 */
	public SignedDataException(){
    }

    /**
     * Instantiates a new signed data exception.
     *
     * @param strMsg the detail message of the exception
     */
    public SignedDataException( String strMsg ){
    	super( strMsg );
    }
    
    /**
     * Instantiates a new signed data exception.
     *
     * @param strMsg the detail message of the exception
     * @param objStk the parent stack trace of the exception
     */
    public SignedDataException( String strMsg, StackTraceElement[] objStk ){
    	super( strMsg  );
    	// Overwrites this exception's own trace with the given one so it points at the original
    	// failure site. The cause is not chained, and a null array keeps the trace recorded by
    	// this constructor.
    	if ( objStk != null ) super.setStackTrace( objStk );
    }
}
