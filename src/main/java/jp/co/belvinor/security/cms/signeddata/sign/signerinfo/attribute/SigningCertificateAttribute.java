/*
 * Builds three CMS signed attributes that bind a signature to the signer's certificate. Each
 * public generator hashes the certificate's DER encoding through generateMessageDigest, whose mode
 * argument picks the default hash algorithm. When the configuration enables it, the generator also
 * appends an issuer-and-serial sequence built by generateIssuerSerial. The value is always nested
 * three deep: an identifier sequence, a one-element list holding it, and a one-element outer
 * sequence. AttributeAbstract.generateAttribute then pairs that value with the attribute's type
 * identifier. The instance holds only constant fields, so the methods share no state and can be
 * called in any order.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import jp.co.belvinor.security.cms.signeddata.CMSSymbols;
import jp.co.belvinor.security.cms.signeddata.OID;
import jp.co.belvinor.security.cms.signeddata.SignedDataConfiguration;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Choice;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Explicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Integer;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Null;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSAttribute;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSDigestAlgorithmIdentifier;
import jp.co.mitsubishielectric.security.toolkit.x509.X509CertificateSerialNumber;

/**
 * <p>This class is the class to generate the signing-certificate attribute,  the signing-certificate-v2 attribute,
 * and the other-signing-certificate attribute.</P>
 */
public class SigningCertificateAttribute extends AttributeAbstract {
	/** ISSUER TAGNumber */
	private final int ISSUER_TAG_NUMBER = 4;

	/** ISSUERSERIAL ELEMENT SIZE */
	private final int ISSUERSERIAL_ELEMENT_SIZE = 2;

	/** CERTS ELEMENT SIZE */
	private final int CERTS_ELEMENT_SIZE = 1;

	/** SIGNINGCERTIFICATE ELEMENT SIZE */
	private final int SIGNINGCERTIFICATE_ELEMENT_SIZE = 1;

	/** MODE SIGCERT */
	private final int MODE_SIGCERT = 1;

	/** MODE SIGCERT V2 */
	private final int MODE_SIGCERT_V2 = 2;

	/** MODE OTHER SIGCERT */
	private final int MODE_OTHER_SIGCERT = 3;

	/**
	 * This method is to generate the signing-certificate attribute.
	 * @param objCert
	 * <p>Object of the certificate.</p>
	 * <ul>
	 * <li>Setting objCert to null is not allowed.</li>
	 * </ul>
	 * @param config
	 * <p>Object of the SignedDataConfiguration</p>
	 * @return
	 * <p>CMSAttribute instance</p>
	 * @throws AttributeException
	 * <p>In case of something wrong on generation processing of the signing-certificate attribute.</p>
	 */
	public CMSAttribute generateSigningCertificate(Certificate objCert, SignedDataConfiguration config)
	throws AttributeException {
		X509Certificate objX509Cert = null;
		byte[] bDigest = null;
		ASN1OctetString objOctetDigest = null;
		ASN1ObjectIdentifier objSigningCertificateOId = null;

		CMSAttribute objSigningCertificateAttr = null;

		Vector arElementBuf = null;
		ASN1Sequence objCertID = null;
		ASN1Sequence objSigCert = null;

		ASN1Sequence objIssuSerial = null;
		ASN1Sequence objCerts = null;

		int nCertsElements = 0;

		if (objCert == null) {
			throw new AttributeException("Certificate is null.");
		}

		// Callers must pass an X509Certificate, because the cast has no type check and the later
		// steps need the X.509 encoding, issuer and serial number.
		objX509Cert = (X509Certificate)objCert;

		// MODE_SIGCERT makes generateMessageDigest use SHA-1 whatever the configuration says, so
		// the configured hash algorithm has no effect on this attribute.
		bDigest = generateMessageDigest(objX509Cert, CMSSymbols.SHA_1, MODE_SIGCERT);

		objOctetDigest = new ASN1OctetString(bDigest);
		// nCertsElements only sizes the Vector for the identifier's members: 1 for the digest
		// alone, or 2 when issuer/serial is added below.
		nCertsElements++;

		if (config.getEnableSigningCertificateIssuerSerial() == true) {
			nCertsElements++;
			objIssuSerial = generateIssuerSerial(objX509Cert);
		}

		// The digest goes first and the optional issuer/serial second; this identifier carries no
		// algorithm field because its hash is fixed.
		arElementBuf = new Vector(nCertsElements);
		arElementBuf.add(objOctetDigest);
		if (objIssuSerial != null) {
			arElementBuf.add(objIssuSerial);
		}
		objCertID = new ASN1Sequence(arElementBuf);

		// The single identifier is wrapped in a list sequence, and that list is wrapped in the
		// outer value sequence; both sizes are one because only the signer's certificate is
		// listed.
		arElementBuf = new Vector(CERTS_ELEMENT_SIZE);
		arElementBuf.add(objCertID);
		objCerts = new ASN1Sequence(arElementBuf);

		arElementBuf = new Vector(SIGNINGCERTIFICATE_ELEMENT_SIZE);
		arElementBuf.add(objCerts);
		objSigCert = new ASN1Sequence(arElementBuf);

		objSigningCertificateOId = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.12");

		objSigningCertificateAttr = AttributeAbstract.generateAttribute(objSigningCertificateOId, objSigCert);

		return objSigningCertificateAttr;
	}

	/**
	 * This method is to generate the signing-certificate-v2 attribute.
	 * @param objCert
	 * <p>Object of the certificate.</p>
	 * <ul>
	 * <li>Setting objCert to null is not allowed.</li>
	 * </ul>
	 * @param config
	 * <p>Object of the SignedDataConfiguration</p>
	 * @return
	 * <p>CMSAttribute instance</p>
	 * @throws AttributeException
	 * <p>In case of something wrong on generation processing of the signing-certificate-v2 attribute.</p>
	 */
	public CMSAttribute generateSigningCertificateV2(Certificate objCert, SignedDataConfiguration config)
	throws AttributeException {
		X509Certificate objX509Cert = null;
		byte[] bDigest = null;
		ASN1OctetString objOctetDigest = null;
		ASN1ObjectIdentifier objSigningCertificateOId = null;

		CMSAttribute objSigningCertificateAttr = null;

		Vector arElementBuf = null;
		ASN1Sequence objCertID = null;
		ASN1Sequence objSigCert = null;

		ASN1Sequence objIssuSerial = null;
		ASN1Sequence objCerts = null;

		ASN1Sequence objHashAlgorithm = null;

		if (objCert == null) {
			throw new AttributeException("Certificate is null.");
		}

		objX509Cert = (X509Certificate)objCert;

		int nCertsElements = 0;
		// The identifier is null when no algorithm is configured. It is then left out, and the
		// digest below falls back to SHA-256. Example: with no algorithm and issuer/serial
		// enabled, the count ends at 2; with an algorithm configured, it ends at 3.
		CMSDigestAlgorithmIdentifier identifier = generateAlgorithmIdentifier(
			config.getSigningCertificateHashAlgorithm());
		if (identifier != null) {
			nCertsElements++;
		}

		// Passing the same configured value as above keeps the digest algorithm in step with the
		// identifier written into the sequence.
		bDigest = generateMessageDigest(objX509Cert, config.getSigningCertificateHashAlgorithm(), MODE_SIGCERT_V2);

		objOctetDigest = new ASN1OctetString(bDigest);
		nCertsElements++;

		if (config.getEnableSigningCertificateIssuerSerial() == true) {
			objIssuSerial = generateIssuerSerial(objX509Cert);
			nCertsElements++;
		}

		// Element order is algorithm identifier (when present), then digest, then issuer/serial
		// (when enabled).
		arElementBuf = new Vector(nCertsElements);
		if (identifier != null) {
			arElementBuf.add(identifier);
		}
		arElementBuf.add(objOctetDigest);
		if (objIssuSerial != null) {
			arElementBuf.add(objIssuSerial);
		}
		objCertID = new ASN1Sequence(arElementBuf);

		arElementBuf = new Vector(CERTS_ELEMENT_SIZE);
		arElementBuf.add(objCertID);
		objCerts = new ASN1Sequence(arElementBuf);

		arElementBuf = new Vector(SIGNINGCERTIFICATE_ELEMENT_SIZE);
		arElementBuf.add(objCerts);
		objSigCert = new ASN1Sequence(arElementBuf);

		objSigningCertificateOId = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.47");

		objSigningCertificateAttr = AttributeAbstract.generateAttribute(objSigningCertificateOId, objSigCert);

		return objSigningCertificateAttr;
	}

	/**
	 * This method is to generate the other-signing-certificate attribute.
	 * @param objCert
	 * <p>Object of the certificate.</p>
	 * <ul>
	 * <li>Setting objCert to null is not allowed.</li>
	 * </ul>
	 * @param config
	 * <p>Object of the SignedDataConfiguration</p>
	 * @return
	 * <p>CMSAttribute instance</p>
	 * @throws AttributeException
	 * <p>In case of something wrong on generation processing of the other-signing-certificate attribute.</p>
	 */
	public CMSAttribute generateOtherSigningCertificate(Certificate objCert, SignedDataConfiguration config)
	throws AttributeException {
		X509Certificate objX509Cert = null;
		byte[] bDigest = null;
		ASN1OctetString objOctetDigest = null;
		ASN1ObjectIdentifier objSigningCertificateOId = null;

		CMSAttribute objSigningCertificateAttr = null;

		Vector arElementBuf = null;
		ASN1Sequence objOtherCertID = null;
		ASN1Sequence objOtherSigCert = null;

		ASN1Sequence objIssuSerial = null;
		ASN1Sequence objCerts = null;

		int nCertsElements = 0;

		if (objCert == null) {
			throw new AttributeException("Certificate is null.");
		}

		objX509Cert = (X509Certificate)objCert;

		// MODE_OTHER_SIGCERT hashes with the configured algorithm, or with SHA-1 when none is set.
		bDigest = generateMessageDigest(objX509Cert, config.getSigningCertificateHashAlgorithm(),
			MODE_OTHER_SIGCERT);

		objOctetDigest = new ASN1OctetString(bDigest);

		ASN1Choice objOtherHash = new ASN1Choice();

		// The choice's form follows the same null test that picked the digest default. A null
		// algorithm gives a bare octet string, whose SHA-1 hash is implied. Otherwise the choice
		// holds a sequence of the algorithm identifier and the digest, so a reader can tell which
		// hash was used.
		if (config.getSigningCertificateHashAlgorithm() == null) {
			objOtherHash.setObject(objOctetDigest);
		}
		else {
			CMSDigestAlgorithmIdentifier identifier = generateAlgorithmIdentifier(
				config.getSigningCertificateHashAlgorithm());
			ASN1Sequence objOtherHashAlgAndValue = new ASN1Sequence();
			objOtherHashAlgAndValue.addElement(identifier);
			objOtherHashAlgAndValue.addElement(objOctetDigest);
			objOtherHash.setObject(objOtherHashAlgAndValue);
		}
		// The hash choice counts as one element whichever form it took.
		nCertsElements++;

		if (config.getEnableSigningCertificateIssuerSerial() == true) {
			objIssuSerial = generateIssuerSerial(objX509Cert);
			nCertsElements++;
		}

		arElementBuf = new Vector(nCertsElements);
		// The hash choice must come before the optional issuer/serial in this identifier.
		arElementBuf.add(objOtherHash);
		if (objIssuSerial != null) {
			arElementBuf.add(objIssuSerial);
		}
		objOtherCertID = new ASN1Sequence(arElementBuf);

		arElementBuf = new Vector(CERTS_ELEMENT_SIZE);
		arElementBuf.add(objOtherCertID);
		objCerts = new ASN1Sequence(arElementBuf);

		arElementBuf = new Vector(SIGNINGCERTIFICATE_ELEMENT_SIZE);
		arElementBuf.add(objCerts);
		objOtherSigCert = new ASN1Sequence(arElementBuf);

		objSigningCertificateOId = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.19");

		objSigningCertificateAttr = AttributeAbstract.generateAttribute(objSigningCertificateOId, objOtherSigCert);

		return objSigningCertificateAttr;
	}

	/**
	 * <p>This method is to generate the ASN1Sequence(IssuerSerial).</p>
	 * @param objX509Cert
	 * <p>Object of the X.509 certificate</p>
	 * <ul>
	 * <p>Setting objX509Cert to null is not allowed.</p>
	 * </ul>
	 * @return
	 * <p>ASN1Sequence instance</p>
	 * @throws AttributeException
	 * <p>In case of something wrong on generation processing of the IssuerSerial.</p>
	 */
	private ASN1Sequence generateIssuerSerial(X509Certificate objX509Cert)
	throws AttributeException {
		X500Principal objIssuerInfo = null;
		byte[] bDERIssuer = null;
		ASN1BERDecoder objBERDec = null;
		ASN1DERDecoder objDERDec = null;
		ASN1Explicit objIssuerOnTag = null;
		ASN1Sequence objIssuerGenNames = null;
		BigInteger objSerial = null;
		byte[] bSerial = null;
		ASN1Integer objASN1Int = null;
		X509CertificateSerialNumber objCertSerial = null;

		Vector arElementBuf = null;
		ASN1Sequence objIssuSerial = null;
		if (objX509Cert == null) {
			throw new AttributeException("Certificate is null.");
		}

		try {
			// The issuer name is taken as DER bytes from X500Principal and parsed back into a
			// toolkit ASN1Sequence so it can be nested. A parse failure here surfaces as
			// ASN1DecodingException, which the catch below turns into AttributeException.
			objIssuerInfo = (objX509Cert.getIssuerX500Principal());
			bDERIssuer = objIssuerInfo.getEncoded();
			objDERDec = new ASN1DERDecoder();
			ASN1Sequence objIssuer = new ASN1Sequence(bDERIssuer, objDERDec);
			// The issuer name is wrapped in an explicit context tag numbered ISSUER_TAG_NUMBER and
			// placed in a one-element sequence, which forms the list of issuer names.
			objIssuerOnTag = new ASN1Explicit(objIssuer, ISSUER_TAG_NUMBER);
			objIssuerGenNames = new ASN1Sequence();
			objIssuerGenNames.addElement(objIssuerOnTag);

			objSerial = objX509Cert.getSerialNumber();
			// BigInteger.toByteArray gives minimal big-endian two's-complement bytes, so a serial
			// of 128 becomes 0x00 0x80 and stays positive when encoded as an INTEGER.
			bSerial = objSerial.toByteArray();
			objASN1Int = new ASN1Integer(bSerial);
			objBERDec = new ASN1BERDecoder();
			objCertSerial = new X509CertificateSerialNumber(objASN1Int, objBERDec);

			// The issuer names must precede the serial number in the IssuerSerial sequence.
			arElementBuf = new Vector(ISSUERSERIAL_ELEMENT_SIZE);
			arElementBuf.add(objIssuerGenNames);
			arElementBuf.add(objCertSerial);
			objIssuSerial = new ASN1Sequence(arElementBuf);
		}
		catch (ASN1DecodingException ade) {
			// A decoding failure is rethrown as AttributeException, carrying the original
			// exception's stack trace.
			throw new AttributeException(
				"Failed in the generation of SigningCertificate IssuerSerial.", ade.getStackTrace());
		}

		return objIssuSerial;
	}

	/**
	 * <p>This method is to generate the message digest of the certificate.</p>
	 * @param objCert
	 * <p>Object of the X.509 certificate</p>
	 * <ul>
	 * <p>Setting objCert to null is not allowed.</p>
	 * </ul>
	 * @param sHashAlgo
	 * <p>Hash algorithm</p>
	 * @param nMode
	 * <p>A switching mode of digest addition type</p>
	 * @return
	 * <p>Message Digest</p>
	 * @throws AttributeException
	 * <p>In case of something wrong on generation processing of the message digest.</p>
	 */
	private byte[] generateMessageDigest(X509Certificate objCert, String sHashAlgo, int nMode)
	throws AttributeException {
		byte[] bCert = null;
		ByteArrayInputStream isCert = null;
		MessageDigestGenerator objDigestGen = null;
		byte[] bDigest = null;

		if (objCert == null) {
			throw new AttributeException("Certificate is null.");
		}

		String sAlgoTemp = null;
		// The mode picks the algorithm. MODE_SIGCERT always uses SHA-1. MODE_SIGCERT_V2 uses the
		// configured name or SHA-256, so a null name in mode 2 gives SHA-256. MODE_OTHER_SIGCERT
		// uses the configured name or SHA-1.
		if (nMode == MODE_SIGCERT) {
			sAlgoTemp = CMSSymbols.SHA_1;
		}
		else if (nMode == MODE_SIGCERT_V2) {
			if (sHashAlgo == null) {
				sAlgoTemp = CMSSymbols.SHA_256;
			}
			else {
				sAlgoTemp = sHashAlgo;
			}
		}
		else if (nMode == MODE_OTHER_SIGCERT) {
			if (sHashAlgo == null) {
				sAlgoTemp = CMSSymbols.SHA_1;
			}
			else {
				sAlgoTemp = sHashAlgo;
			}
		}
		else {
			if (sHashAlgo == null) {
				throw new AttributeException("OtherSigCert HashAlgorithm is null.");
			}
		}

		try {
			// The digest covers the certificate's whole DER encoding, fed as a stream because
			// MessageDigestGenerator reads its input from an InputStream.
			bCert = objCert.getEncoded();
			isCert = new ByteArrayInputStream(bCert);

			objDigestGen = new MessageDigestGenerator();
			objDigestGen.setAlgorithm(sAlgoTemp);
			bDigest = objDigestGen.generateMessageDigest(isCert);
		}
		catch (CertificateEncodingException cee) {
			// A certificate that cannot be encoded is reported as AttributeException, carrying the
			// original stack trace.
			throw new AttributeException(
				"Failed in the Encoding of Certificate.", cee.getStackTrace());
		}

		return bDigest;
	}

	/**
	 * <p>This method is to generate an instance of the CMSDigestAlgorithmIdentifier class</p>
	 * @param strHashAlgo
	 * Hash algorithm
	 * @return
	 * <p>CMSDigestAlgorithmIdentifier object, or null if strHashAlgo is null</p>
	 */
	private CMSDigestAlgorithmIdentifier generateAlgorithmIdentifier(final String strHashAlgo) {
		ASN1ObjectIdentifier objAlgo = null;
		ASN1Null objNull = null;

		CMSDigestAlgorithmIdentifier retAlgoId = null;

		// Returning null for a missing algorithm lets callers omit the identifier entirely instead
		// of writing an empty one.
		if (strHashAlgo == null) {
			return null;
		}

		// The JRE algorithm name is mapped to its dotted OID through OID.convertJREToOID, and the
		// parameters field is set to an ASN.1 NULL.
		objAlgo = new ASN1ObjectIdentifier(OID.convertJREToOID(strHashAlgo));
		objNull = new ASN1Null();
		retAlgoId = new CMSDigestAlgorithmIdentifier(objAlgo, objNull);

		return retAlgoId;
	}
}
