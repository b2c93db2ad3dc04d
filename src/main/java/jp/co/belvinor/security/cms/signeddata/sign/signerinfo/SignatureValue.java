/*
 * Signs content with a JCA Signature and wraps the resulting bytes as a CMSSignatureValue. A
 * caller sets the algorithm name and the private key, then calls one of the generate methods. The
 * attributes overload BER-encodes the signed attributes and passes the bytes to the byte-array
 * overload, which does the signing. A successful signature clears both settings, so they must be
 * set again before the next one; a failed call leaves them in place.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignatureValue;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedAttributes;

/**
 Generates SignatureValue.
 */
public class SignatureValue{

	//-----------------------------------------------------------------------
	// constants
	//-----------------------------------------------------------------------

	public final static String SIGNATURE_ALGORITHM_SHA1WITHRSA = "SHA1withRSA";


	//-----------------------------------------------------------------------
	// private member variables
	//-----------------------------------------------------------------------


	private final String RNG_ALGORITHM = "SHA1PRNG";

	/**
	 * JCA signature algorithm name such as SHA1withRSA; null until setAlgorithm is called, and
	 * null again after each successful signature.
	 */
	private String mstrAlgo = null;

	/**
	 * Key handed to initSign; reset to null after each successful signature.
	 */
	private PrivateKey mobjPrivKey = null;



	//-----------------------------------------------------------------------
	// methods
	//-----------------------------------------------------------------------


	public void setAlgorithm(String strAlgo) throws SignerInfoException{
	    // Only null and empty names are rejected here; an unknown name surfaces at signing time as
	    // the unsupported-algorithm error.
	    if ((strAlgo == null) || (strAlgo.length() == 0))
		throw new SignerInfoException("Message Digest Algorithm is empty.");
	    mstrAlgo = strAlgo;
	}

	public String getAlgorithm(){
	    return mstrAlgo;
	}

	public void setPrivateKey (PrivateKey objPrivKey ) throws SignerInfoException{
	    if (objPrivKey == null){
		throw new SignerInfoException("PrivateKey is empty.");
	    }
	    mobjPrivKey = objPrivKey;
	}

	public PrivateKey getPrivateKey(){
	    return mobjPrivKey;
	}

	/**
	 * Throws before encoding if the attributes are null or no algorithm is set, so nothing is
	 * encoded for a call that cannot sign.
	 */
	public CMSSignatureValue generateSigunatureValue(CMSSignedAttributes  objSignedAttrs ) throws SignerInfoException{
	    ASN1BEREncoder objBEREnc = null;
	    objBEREnc = new ASN1BEREncoder();
	    byte[] bSignedAttrsEnc = null;
	    CMSSignatureValue objSigVal = null;


	    if (objSignedAttrs == null){
		throw new SignerInfoException("SignedAttributes is null.");
	    }

	    if ((mstrAlgo == null) || (mstrAlgo.length() == 0))
		throw new SignerInfoException("Signature Algorithm is empty.");

	    try{
		// The signature covers these BER-encoded bytes, so any change to the encoder changes what
		// a verifier must hash.
		bSignedAttrsEnc = objSignedAttrs.encode(objBEREnc);
	    }catch (ASN1EncodingException e) {
		throw new SignerInfoException("Failed in the encode of SignedAttributes.");
	    }

	    // Generate SignatureValue
	    objSigVal = generateSigunatureValue(bSignedAttrsEnc);

	    return objSigVal;
	}


	public CMSSignatureValue generateSigunatureValue(byte[] bContent ) throws SignerInfoException{
	    Signature     objSignature = null;
	    SecureRandom  objSRand     = null;
	    byte[]        bSignatureValue = null;
	    CMSSignatureValue  objSigVal       = null;


	    // An empty array is rejected like null, so at least one byte is always signed.
	    if ((bContent == null) || (bContent.length == 0))
		throw new SignerInfoException("Content is null.");


	    if ((mstrAlgo == null) || (mstrAlgo.length() == 0))
		throw new SignerInfoException("Signature Algorithm is empty.");


	    // Generate Signature Value
	    try{
		objSignature = Signature.getInstance(mstrAlgo);
		// SecureRandom, left to seed itself
		objSRand = SecureRandom.getInstance(RNG_ALGORITHM);
		objSignature.initSign(mobjPrivKey,objSRand);
		objSignature.update(bContent);
		bSignatureValue = objSignature.sign();
		objSigVal = new CMSSignatureValue (bSignatureValue);
	    }catch( NoSuchAlgorithmException ae){
		throw new SignerInfoException("Signature Algorithm is unsupported.");
	    }catch (InvalidKeyException ke){
		throw new SignerInfoException("PrivateKey is invalid.");
	    }catch( SignatureException se){
		throw new SignerInfoException("Signature Algorithm is unsupported.");
	    }

	    // Reached only after a successful sign; every exception above leaves algorithm and key
	    // set, so the caller can retry with the same setup.
	    initialize();

	    return objSigVal;
	}

	private void initialize(){
	    mstrAlgo = null;
	    mobjPrivKey = null;
	}

}
