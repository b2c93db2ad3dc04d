/*
 * Base class for the signer-info attribute builders. It gives subclasses one shared helper that
 * wraps a single ASN.1 value in a SET OF and pairs it with an attribute identifier to form a CMS
 * attribute. It keeps no state of its own.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SetOf;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSAttribute;

/**
 * 各種Signed-data SignerInfo Attributes 生成を担うクラス
 *
 * 本クラスは、Signed-data SignerInfo Attributes の生成及び、各Attributes の規定値の設定・保持をする基底クラスです。<br>
 */
public abstract class AttributeAbstract {

	/**
	 * コンストラクタ
	 */
	protected AttributeAbstract() {
		super();
	}

	/**
	 * Attributeの生成
	 *
	 * @param objOId Object Identifier
	 * @param objObj Attribute Element
	 * @return 生成されたAttribute
	 * @throws AttributeException
	 */
	protected static CMSAttribute generateAttribute(
			ASN1ObjectIdentifier objOId,
			ASN1Any	objObj
	) throws AttributeException {

		CMSAttribute objAttr = null;
		ASN1SetOf setOf = null;

		if (objOId == null) {
			throw new AttributeException("Object Identifier is null.");
		}
		if (objObj == null) {
			throw new AttributeException("Attribute Element is null.");
		}

		// The value always goes into a one-element set, because a CMS attribute carries its values
		// as a set even when there is only one value.
		setOf = new ASN1SetOf();
		setOf.addElement(objObj);

		objAttr = new CMSAttribute(objOId, setOf);
		
		return objAttr;
	}
	
}
