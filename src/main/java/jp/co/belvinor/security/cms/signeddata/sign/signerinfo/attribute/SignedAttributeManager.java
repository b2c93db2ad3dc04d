/*
 * Assembles the CMS SignedAttributes for a signer from a SignedDataConfiguration. The caller sets
 * the configuration, then generateSignedAttributes always builds the content-type and
 * message-digest attributes, and builds the signing-time and signing-certificate attributes only
 * when the configuration enables them. The attributes are collected in a fixed order into a
 * CMSSignedAttributes. Each attribute comes from a private helper that reads the shared
 * configuration field, delegating to MessageDigestAttribute, SigningTimeAttribute or
 * SigningCertificateAttribute. The configuration is cleared at the end of a successful build, so
 * setConfiguration must be called before every build.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute;

import java.security.cert.Certificate;
import java.util.Date;
import java.util.Vector;

import jp.co.belvinor.security.cms.signeddata.CMSSymbols;
import jp.co.belvinor.security.cms.signeddata.SignedDataConfiguration;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSAttribute;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSContentType;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSSignedAttributes;

/**
 * Signed-data SignedAttribute 生成を担うクラス
 *
 * 本クラスは、CMS SignedAttributes 型のクラスの設定値の取得、設定をしています。<br>
 * CMS SignedAttributes型のクラス中にContentType Attribute,SigningTime Attribute,
 * MessageDigest Attribute,SigningCertificate Attributeを設定するようになっています。<br>
 */
public class SignedAttributeManager extends AttributeAbstract {

	/**
	 * Content Type Attribute OID
	 */
	private final String	OID_CONTENT_TYPE = "1.2.840.113549.1.9.3";

	/**
	 * Content Type 初期値(data) OID
	 */
	private final String	OID_CONTENT_TYPE_DATA = "1.2.840.113549.1.7.1";

	/**
	 * 生成対象Signed Attribute数(完全装備形時)
	 */
	private final int	SIGNEDATTR_NUM_FULL = 4;

	/**
	 * 生成対象Signed Attribute数(SigningTime Attrレス時)
	 */
	private final int	SIGNEDATTR_NUM_NOT_SIGNING_TIME = 3;

	/**
	 * 生成対象Signed Attribute数(SigningCertificate Attrレス時)
	 */
	private final int	SIGNEDATTR_NUM_NOT_SIGNING_CERTIFICATE = 3;

	/**
	 * 生成対象Signed Attribute数(SigningTime Attr,SigningCertificate Attrともにレス時)
	 */
	private final int	SIGNEDATTR_NUM_NOT_SIGNING_TIME_AND_SIGNING_CERTIFICATE = 2;


	/**
	 * 既定コンストラクタ
	 */
	public SignedAttributeManager() {
		super();
	}


	/**
	 * Signed-data Configuration
	 */
	private SignedDataConfiguration	mobjSignedDataConfig = null;


	/**
	 * ConfigurationのSet
	 */
	public void setConfiguration(
			SignedDataConfiguration objConfig
			) throws AttributeException {

		// Only null is rejected here; whether the configuration holds an algorithm, content or
		// certificate is checked later by the helpers that need them.
		if (objConfig == null) {
			throw new AttributeException("Signed-data Configuration is null.");
		}

		mobjSignedDataConfig = objConfig;

		return;
	}
	/**
	 * ConfigurationのGet
	 */
	public SignedDataConfiguration getConfiguraton() {

		return mobjSignedDataConfig;
	}

	/**
	 * SignedAttributes 生成
	 *
	 * 本メソッドは、SignedAttributesの生成及び、各Attributeに対する規定値及び
	 * 無効化の設定をします。Signed-data Configuration は、本メソッド終了時にクリアされます。<br>
	 * <br>
	 * 生成したSignedAttributesを返します。<br>
	 *<br>
	 * <b>入力データに応じた例外:</b><br>
	 * API 入力値 Signed-data Configuration が未設定の場合<br>
	 * 設定値 Algorithmが不定の場合<br>
	 *
	 * @param なし
	 * @return SignedAttributesの生成結果 (CMSSignedAttributes)
	 * @throws AttributeException
	 */
	public CMSSignedAttributes generateSignedAttributes(
			) throws AttributeException {


		CMSAttribute objContType = null;
		CMSAttribute objSigTime = null;
		CMSAttribute objDigest = null;
		CMSAttribute objSigCert = null;
		Vector arAttr = null;

		CMSSignedAttributes objSignedAttrs = null;
		boolean fSigTime = false;
		boolean fSigCert = false;

		// Checked up front because every helper below dereferences the configuration field.
		if (mobjSignedDataConfig == null) {
			throw new AttributeException("Signed-data Configuration is Unset.");
		}

		// Content Type Attribute生成
		objContType = generateContentType();

		// SigningTime Attribute有効の場合には
		// SigningTime Attribute生成
		fSigTime = mobjSignedDataConfig.getEnableSigningTime();
		// The flags are read once and reused below, both to build the attributes and to size the
		// Vector, so they decide which attributes appear.
		if (fSigTime) {
			objSigTime = generateSigningTime();
		}

		// Message Digest Attribute生成
		objDigest = generateMessageDigest();

		// SigningCertificate Attribute有効の場合には
		fSigCert = mobjSignedDataConfig.getEnableSigningCertificate();
		if (fSigCert) {
			// SigningCertificate Attribute生成
			objSigCert = generateSigningCertificate();


		}

		// Array生成
		if (fSigTime && fSigCert) {
			// 全Attribute指定
			arAttr = new Vector(SIGNEDATTR_NUM_FULL);
		} else if ((!fSigTime) && fSigCert) {
			// SigningTime Attribute無効
			arAttr = new Vector(SIGNEDATTR_NUM_NOT_SIGNING_TIME);
		} else if (fSigTime && (!fSigCert)) {
			// SigningCertificate Attribute無効
			arAttr = new Vector(SIGNEDATTR_NUM_NOT_SIGNING_CERTIFICATE);
		} else {
			// SigningTime Attribute, SigningCertificate Attribute無効
			arAttr = new Vector(SIGNEDATTR_NUM_NOT_SIGNING_TIME_AND_SIGNING_CERTIFICATE );
		}


		// The order is fixed: content type, optional signing time, message digest, optional
		// signing certificate. With both options off the Vector holds two entries, and with both
		// on it holds four. The capacities chosen above only presize the Vector and do not limit
		// it.
		arAttr.addElement(objContType);
		if (objSigTime != null) {
			arAttr.addElement(objSigTime);
		}
		arAttr.addElement(objDigest);
		// objSigCert can be null even with the flag on, when the certificate type is unrecognised;
		// hence this tests for null rather than the flag.
		if (objSigCert != null) {
			arAttr.addElement(objSigCert);
		}

		objSignedAttrs = new CMSSignedAttributes(arAttr);

		// Cleared only when every attribute was built; a thrown exception leaves the configuration
		// set, so a retry can reuse it.
		mobjSignedDataConfig = null;

		return objSignedAttrs;

	}


	/**
	 * Content Type Attribute 生成
	 *
	 * 本メソッドは、Content Type Attribute の生成及び、規定値及び
	 * 無効化の設定をします。<br>
	 * <br>
	 * 生成したContent Type Attrbuteを返します。<br>
	 *
	 * @param なし
	 * @return 生成結果のContent Type Attribute (CMSAttribute)
	 * @throws AttributeException
	 */
	private CMSAttribute generateContentType(

	) throws AttributeException {

		ASN1ObjectIdentifier objContTypeOid = null;
		CMSContentType objContType = null;
		CMSAttribute objContentTypeAttr = null;
		String strContentType = null;


		objContTypeOid = new ASN1ObjectIdentifier(OID_CONTENT_TYPE);

		// ContentTypeが未指定であれば初期値とする。指定されていればその値を使う。
		strContentType = mobjSignedDataConfig.getEContentType();
		// A null type falls back to the data content type; any non-null string, even an empty one,
		// is passed on as given.
		if (strContentType == null) {
			objContType = new CMSContentType(OID_CONTENT_TYPE_DATA);
		} else {
			objContType = new CMSContentType(strContentType);
		}


		try {
			// Rewrapping replaces the helper's message with a ContentType-specific one while
			// keeping its stack trace.
			objContentTypeAttr = generateAttribute(objContTypeOid, objContType);
		} catch (AttributeException atte) {
			throw new AttributeException(
					"Failed in the generation of SignedAttribute ContentType.",
					atte.getStackTrace()
					);
		}

		return objContentTypeAttr;

	}


	/**
	 * Signing Time Attribute 生成
	 *
	 * 本メソッドは、Signing Time Attribute の生成及び、規定値及び
	 * 無効化の設定をします。<br>
	 * <br>
	 * 生成したSigning Time Attrbuteを返します。<br>
	 *
	 * @param なし
	 * @return 生成結果のSigning Time Attribute (CMSAttribute)
	 * @throws AttributeException
	 */
	private CMSAttribute generateSigningTime(

	) throws AttributeException {

		Date dtSigTime = null;
		SigningTimeAttribute objSigTimeAttr = null;
		CMSAttribute objAttr = null;

		objSigTimeAttr = new SigningTimeAttribute();

		// The signing time is the system clock at the moment this helper runs, not a value from
		// the configuration.
		dtSigTime = new Date();

		try {
			objAttr = objSigTimeAttr.generateSigningTime(dtSigTime);
			} catch (AttributeException atte) {
				throw new AttributeException(
					"Failed in the generation of SignedAttribute SigningTime.",
					atte.getStackTrace()
				);
			}

		return objAttr;

	}


	/**
	 * Message Digest Attribute 生成
	 *
	 * 本メソッドは、Message Digest Attribute の生成及び、規定値及び
	 * 無効化の設定をします。<br>
	 * <br>
	 * 生成したMessage Digest Attrbuteを返します。<br>
	 *
	 * @param なし
	 * @return 生成結果のMessage Digest Attribute (CMSAttribute)
	 * @throws AttributeException
	 */
	private CMSAttribute generateMessageDigest(

	) throws AttributeException {

		String strSignAlgo = null;
		String strDigestAlgo = null;
		Vector vcContent = null;
		MessageDigestAttribute objDigestAttr = null;
		CMSAttribute objAttr = null;

		strSignAlgo = mobjSignedDataConfig.getAlgorithm();
		vcContent = mobjSignedDataConfig.getContent();

		if (mobjSignedDataConfig == null) {
			throw new AttributeException(
					"Unset Configuration."
					);
		}
		// The signing algorithm is only checked for presence here; the digest uses the
		// configuration's separate digest algorithm, read below.
		if (strSignAlgo == null || strSignAlgo.length() == 0) {
			throw new AttributeException(
					"Algorithm is unset."
					);
		}

		if (vcContent == null) {
			throw new AttributeException(
					"Content is unset."
					);
		}

		// Digest Algorithmの取得
		strDigestAlgo = mobjSignedDataConfig.getDigestAlgorithm();

		// MessageDigestAttributeのMessage Digest Algorithmを設定
		objDigestAttr = new MessageDigestAttribute();
		// A null or empty digest algorithm makes setAlgorithm throw here, outside the try below,
		// so that exception propagates without rewrapping.
		objDigestAttr.setAlgorithm(strDigestAlgo);

		// Message Digest Attributeの生成
		vcContent = mobjSignedDataConfig.getContent();
		try {
			objAttr = objDigestAttr.generateMessageDigest(vcContent);
		} catch (AttributeException atte) {
			// The rewrap keeps the original message and stack trace, so callers see the
			// MessageDigestAttribute or generator error text unchanged.
			throw new AttributeException(
					atte.getMessage(),
					atte.getStackTrace()
					);
		}

		return objAttr;

	}


	/**
	 * Signing Certificate Attribute 生成
	 *
	 * 本メソッドは、Signing Certificate Attribute の生成及び、規定値及び
	 * 無効化の設定をします。<br>
	 *
	 * 生成したSigning Certificate Attrbuteを返します。<br>
	 *
	 * @param なし
	 * @return 生成結果のSigning Certificate Attribute (CMSAttribute)
	 * @throws AttributeException
	 */
	private CMSAttribute generateSigningCertificate(

	) throws AttributeException {

		SigningCertificateAttribute objSigCertAttr = null;
		CMSAttribute objAttr = null;
		Certificate objCert = null;
		int iCertType = 0;

		if (mobjSignedDataConfig == null) {
			throw new AttributeException(
					"Signed-data Configuration is Unset."
			);
		}

		if (mobjSignedDataConfig.getCertificate() == null) {
			throw new AttributeException(
					"Certificate is Unset."
			);
		}

		objCert = mobjSignedDataConfig.getCertificate();

		objSigCertAttr = new SigningCertificateAttribute();

		try {
			// CertificateType V1, V2, other

			iCertType = mobjSignedDataConfig.getSigningCertificateType();
			// The type chooses which SigningCertificateAttribute method builds the attribute, and
			// each method also receives the whole configuration. Any other value falls through
			// with objAttr still null, which the caller treats as no attribute.
			if (iCertType == CMSSymbols.SIGCERT_TYPE_V1) {
				objAttr = objSigCertAttr.generateSigningCertificate(objCert, mobjSignedDataConfig);
			} else if (iCertType == CMSSymbols.SIGCERT_TYPE_V2) {
				objAttr = objSigCertAttr.generateSigningCertificateV2(objCert, mobjSignedDataConfig);
			} else if (iCertType == CMSSymbols.SIGCERT_TYPE_OTHER) {
				objAttr = objSigCertAttr.generateOtherSigningCertificate(objCert, mobjSignedDataConfig);
			}

		} catch (AttributeException atte) {
			// Rewrapping replaces the message but keeps the stack trace of the failing builder.
			throw new AttributeException(
				"Failed in the generation of SignedAttribute SigningCertificate.",
				atte.getStackTrace()
			);
		}

		return objAttr;

	}

}
