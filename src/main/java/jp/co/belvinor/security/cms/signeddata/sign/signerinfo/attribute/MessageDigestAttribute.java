/*
 * Builds the CMS message-digest signed attribute. The caller sets a digest algorithm name, then
 * generateMessageDigest hashes the content streams through a MessageDigestGenerator. It wraps the
 * resulting bytes in an OCTET STRING and passes them, with the message-digest identifier, to the
 * shared attribute helper. The stored algorithm is cleared after each successful build, so
 * setAlgorithm must be called again before every build.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute;

import java.util.Vector;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSAttribute;

/**
 * Signed-data Message Digest Attribute 生成を担うクラス
 *
 * 本クラスは、Signed-data Message Digest Attribute の生成及び、規定値の設定・保持をします。<br>
 */
public class MessageDigestAttribute extends AttributeAbstract {

	/**
	 * OID
	 */
	private final String OID_MESSAGE_DIGEST = "1.2.840.113549.1.9.4";

	/**
	 * Message Digest Algorithm の種類を表す文字列定数：SHA-1
	 */
	public static final String DIGEST_ALGORITHM_SHA1 = "SHA1";

	/**
	 * Message Digest Algorithm
	 */
	private String mstrAlgo = null;

	/**
	 * 既定コンストラクタ
	 */
	public MessageDigestAttribute() {
		super();
	}

	/**
	 * Message Digest Algorithmの項目設定
	 *
	 * message-digest-algorithm 設定<br>
	 *
	 * - MessageDigestAttribute.DIGEST_ALGORITHM_SHA1<br>
	 * SHA-1<br>
	 *<br>
	 *
	 * <b>入力データに応じた例外:</b><br>
	 * 設定値 なし<br>
	 *
	 * @param strAlgo 設定値
	 * @throws AttributeException
	 */
	public void setAlgorithm(
			String strAlgo
	) throws AttributeException {

		// Only null and empty names are rejected here; whether the name is a supported algorithm
		// is found out later, when the generator calls MessageDigest.getInstance.
		if (strAlgo == null || strAlgo.length() == 0) {
			throw new AttributeException("Message Digest Algorithm is empty.");
		}

		mstrAlgo = strAlgo;

		return;
	}
	
	/**
	 * Message Digest Algorithmの項目取得
	 *
	 * message-digest-algorithm 取得<br>
	 *
	 * @return 保持しているmessage-digest-algorithm
	 * @throws なし
	 */
	public String getAlgorithm() {
		return mstrAlgo;
	}

	/**
	 * Message Digest Attribute の生成
	 *
	 * 本メソッドは、{@link MessageDigestGenerator} を使用し、
	 * 指定されたコンテンツに対するメッセージダイジェスト値を生成後、
	 * Message Digest Attribute を生成し返します。<br>
	 * Message Digest Attribute 生成後、本クラスの保持する
	 * Algorithm の値はクリアされます。<br>
	 * <br>
	 *
	 * <b>入力データに応じた例外:</b><br>
	 * 設定値 コンテンツを指定していない場合<br>
	 * 設定値 Message Digest Algorithm の規定値を未指定の場合<br>
	 *
	 * @param vcContent コンテンツ
	 * @return 生成した Message Digest Attribute
	 * @throws AttributeException
	 */
	public CMSAttribute generateMessageDigest(
			Vector vcContent
	) throws AttributeException {

		MessageDigestGenerator objDigestGen	= null;
		byte[]				bDigest		= null;
		ASN1OctetString			objOctetDigest	= null;
		ASN1ObjectIdentifier		objDigestOId	= null;
		CMSAttribute			objDigestAttr	= null;

		// Both checks repeat ones the generator makes, so missing content or a missing algorithm
		// fails before any generator is created.
		if (vcContent == null || vcContent.size() == 0) {
			throw new AttributeException("Content is empty.");
		}

		if (mstrAlgo == null || mstrAlgo.length() == 0) {
			throw new AttributeException("DigestAlgorithm is empty.");
		}

		objDigestGen = new MessageDigestGenerator();

		// The algorithm is handed to a fresh generator on every call; that generator clears its
		// own copy after hashing and is not reused.
		objDigestGen.setAlgorithm(mstrAlgo);
		bDigest = objDigestGen.generateMessageDigest(vcContent);

		objOctetDigest = new ASN1OctetString(bDigest);
		objDigestOId = new ASN1ObjectIdentifier(OID_MESSAGE_DIGEST);
		objDigestAttr = AttributeAbstract.generateAttribute(objDigestOId, objOctetDigest);
		
		// Cleared only on success; if any step above throws, the algorithm stays set and a retry
		// can reuse it.
		mstrAlgo = null;

		return objDigestAttr;
	}
	
}
