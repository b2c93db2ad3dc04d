/*
 * Holds one MessageImprint value: a hash algorithm chosen from five supported digests, the hash
 * bytes, and a flag saying whether the algorithm identifier carries an ASN.1 NULL parameter.
 * decode resets every field and then parses a two-element DER SEQUENCE. It fills the fields
 * through setAlgorithmOID and setHashedMessage, so parsed input passes the same checks as values
 * set by a caller. encode does the reverse and requires both the algorithm and the hash to be set
 * first. The private getID and getOID translate between the int IDs and the OID strings. Every
 * failure is reported with a method code built by OR-ing a small per-method value into CLASS_CODE,
 * for example 0xa1090000 | 0x0400 = 0xa1090400 for decode.
 */
package jp.co.belvinor.tslib;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Null;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OctetString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SequenceOf;
import jp.co.mitsubishielectric.security.toolkit.x509.X509AlgorithmIdentifier;

/**
 * 時刻同期プロトコル（RFC3161準拠）における<br>
 * MessageImprintデータを表すクラスです。
 */
public final class MessageImprint extends AbstractTSLibEntityObject{
//=============================================================================
// 定　数
//=============================================================================

/** Serial Version ID */
private static final long serialVersionUID = 20070531000009L;

/** クラスコード */
private static final int CLASS_CODE = 0xa1090000;

/** エラーメッセージ文字列（decode） */
private static final String ERRMSG_DECODE = "MessageImprintのデコードに失敗";

/** エラーメッセージ文字列（encode） */
private static final String ERRMSG_ENCODE = "MessageImprintのエンコードに失敗";

/** エラーメッセージ文字列（hash algorithm） */
private static final String ERRMSG_UNSUPPORTED_ALGORITHM = "MessageImprint.hashAlgorithmが未サポート";

/** メソッドコード (decode) */
private static final int METHOD_CODE_04_DECODE = CLASS_CODE | 0x0400;

/** メソッドコード（encode） */
private static final int METHOD_CODE_05_ENCODE = CLASS_CODE | 0x0500;

/** メソッドコード（setAlgorithmID） */
private static final int METHOD_CODE_06_SET_ALGORITHMID = CLASS_CODE | 0x0600;

/** メソッドコード（setAlgorithmOID） */
private static final int METHOD_CODE_08_SET_ALGORITHMOID = CLASS_CODE | 0x0800;
 
/** メソッドコード（setHashedMessage） */
private static final int METHOD_CODE_0C_SET_HASHEDMESSAGE = CLASS_CODE | 0x0c00;

/** SHA-1のアルゴリズムID */
public static final int ID_SHA1 = 1;

/** MD5のアルゴリズムID */
public static final int ID_MD5 = 3;

/** SHA-256のアルゴリズムID */
public static final int ID_SHA256 = 4;

/** SHA-384のアルゴリズムID */
public static final int ID_SHA384 = 5;

/** SHA-512のアルゴリズムID */
public static final int ID_SHA512 = 6;

/** SHA-1のOID */
public static final String OID_SHA1 = "1.3.14.3.2.26";

/** MD5のOID */
public static final String OID_MD5 = "1.2.840.113549.2.5";

/** SHA-256のOID */
public static final String OID_SHA256 = "2.16.840.1.101.3.4.2.1";

/** SHA-384のOID */
public static final String OID_SHA384 = "2.16.840.1.101.3.4.2.2";

/** SHA-512のOID */
public static final String OID_SHA512 = "2.16.840.1.101.3.4.2.3";

/** アルゴリズムIDの未設定を表す定数 */
public static final int ID_NONE = -1;

//=============================================================================
// インスタンス変数
//=============================================================================

/** ダイジェストアルゴリズムID. このフィールドに設定すべき値は定数ID_XXXの何れかとする. */
private int m_nAlgorithm;

/** ハッシュ値 */
private byte[] m_bHashedMessage;

/** ハッシュアルゴリズムのパラメータにNULLを含める場合はtrueとする */
private boolean m_fParameter;
	 
//=============================================================================
// コンストラクタ
//=============================================================================

/**
 * 無引数コンストラクタ<br>
 * 各フィールド値を無効値にセットする。
 */
public MessageImprint(){
	
      // フィールド値を無効値にセット
      initialize();
}

/**
 * 有引数コンストラクタ<br>
 * 各フィールド値をセットする。<br>
 * 設定値が不正な場合は例外をスローする。
 * @param nHashAlgorithm アイテム「hashAlgorithm」についての値
 * @param bHashedMessage アイテム「hashedMessage」についての値
 * @throws TSUnsupportedAlgorithmException アイテム値が未サポート値の場合
 * @throws TSInvalidParameterException アイテム値が不正な場合
 * @see #setAlgorithmID(int)
 * @see #setHashedMessage(byte[])
 */
public MessageImprint(
		int nHashAlgorithm,
        byte[] bHashedMessage
	) throws TSUnsupportedAlgorithmException, 
	         TSInvalidParameterException {

	// フィールド値を無効値にセット
	this.initialize();

	// ハッシュアルゴリズム設定
    this.setAlgorithmID(nHashAlgorithm);
    // ハッシュデータ設定
	this.setHashedMessage(bHashedMessage);
}

//=============================================================================
// 処理メソッド
//=============================================================================
	 
/**
 * 引数として渡されたbyte配列のデータを本オブジェクトにセットする。<br>
 * 
 * @param bMessageImprint MessageImprint データのbyte配列
 * @throws TSInvalidParameterException 引数がnullの場合
 * @throws TSDecodingException デコードに失敗した場合
 * @throws TSUnsupportedAlgorithmException ハッシュアルゴリズムが未サポートの場合
 */
public void decode(
		byte[] bMessageImprint
	) throws TSInvalidParameterException, 
	         TSDecodingException, 
	         TSUnsupportedAlgorithmException {

    // フィールド値を無効値にセット
    this.initialize();
		  
    // 引数のnullチェック
    int nMethodCode = METHOD_CODE_04_DECODE;
    // The reset above has already run, so a null argument leaves the object fully unset: ID_NONE,
    // no hash, and the NULL-parameter flag true.
    checkParameterNotNull(
            bMessageImprint,
            nMethodCode,
            "MessageImprintのデコード対象がnull");
    try {
    		
    		  // データのデコード
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        // The input must be a SEQUENCE with exactly two elements: the AlgorithmIdentifier at index
        // 0 and the OCTET STRING hash at index 1. A one- or three-element sequence is rejected by
        // the size check.
        ASN1SequenceOf asn1Seq = new ASN1SequenceOf(bMessageImprint, oDDec);
        if (asn1Seq.size() != 2) {
        		throw new TSDecodingException(METHOD_CODE_04_DECODE, ERRMSG_DECODE);
        }
        ASN1Object asn1Obj = asn1Seq.elementAt(0);
        X509AlgorithmIdentifier x509AlgorithmID = new X509AlgorithmIdentifier(asn1Obj, oDDec);
        // The OID is routed through setAlgorithmOID, so an OID outside the five supported ones
        // raises TSUnsupportedAlgorithmException rather than a decoding error. What is stored is
        // the int ID, not the OID text.
        setAlgorithmOID(x509AlgorithmID.getAlgorithm().getOIDString());
        // A size of 1 means the identifier held the OID alone. Clearing the flag makes encode
        // write it back without a NULL parameter, so the structure round-trips. Any other size
        // keeps the true set by initialize.
        if (x509AlgorithmID.size() ==1){
        	setNullParameter(false);
        }
        
        asn1Obj = asn1Seq.elementAt(1);
        ASN1OctetString asn1OctStr = new ASN1OctetString(asn1Obj, oDDec);

        // setHashedMessage rejects only null, so a zero-length OCTET STRING is accepted. Because
        // the algorithm was stored one step earlier, a failure at this point leaves the algorithm
        // set and the hash unset.
        setHashedMessage(asn1OctStr.getBytes()); 

        return;
        
        
    } catch (IllegalArgumentException e) {
        // The error code of TSDecodingException is OR-ed in by its constructor, so the final code
        // here is 0xa1090400 | 61 = 0xa109043d. The original exception is kept as the cause.
        throw new TSDecodingException(METHOD_CODE_04_DECODE, ERRMSG_DECODE, e);

    } catch (ASN1DecodingException e) {
        throw new TSDecodingException(METHOD_CODE_04_DECODE, ERRMSG_DECODE, e);
    }
}

/**
 * MessageImprintのデータを表すデータ形式(DER)の配列を返す。<br>
 * @return MessageImprintを表現するデータ形式(DER)のbyte配列
 * @throws TSCallingSequenceException アイテムが未設定の場合
 * @throws TSEncodingException アイテム値が不正な場合
 */
public byte[] encode (
	) throws TSCallingSequenceException, 
	         TSEncodingException {

	// 必須アイテムの存在チェック
	int nMethodCode = METHOD_CODE_05_ENCODE;
	// getOID returns null for ID_NONE, so an unset algorithm reaches the null check below as a
	// missing value. It needs no separate case.
	String sAlgorithmOID = this.getOID(this.getAlgorithmID());
	byte[] bHashMsg = this.getHashedMessage();

	// Both mandatory items are checked before any ASN.1 object is built. Either one missing yields
	// TSCallingSequenceException with the encode method code, 0xa1090500 | 3.
	checkCallingSequenceNotNull(
			sAlgorithmOID,
			nMethodCode,
			"MessageImprintのエンコードに必要なhashAlgorithmが未設定");

	checkCallingSequenceNotNull(
			bHashMsg,
			nMethodCode,
			"MessageImprintのエンコードに必要なhashedMessageが未設定");
	
	ASN1DEREncoder oDEnc = new ASN1DEREncoder();

	try {
		// データのエンコード
		ASN1SequenceOf asn1Seq = new ASN1SequenceOf();
		ASN1Object asn1AlgorithmID;
		// The flag chooses between two shapes of AlgorithmIdentifier. When it is true, the default
		// from initialize, the OID is followed by an ASN.1 NULL parameter. When it is false, only
		// the OID is written, which reproduces input that decode read without parameters.
		if (this.isNullParameter()){
			ASN1ObjectIdentifier asn1OID = new ASN1ObjectIdentifier(sAlgorithmOID);
			ASN1Null asn1Null = new ASN1Null();
			X509AlgorithmIdentifier x509AlgorithmID = new X509AlgorithmIdentifier(asn1OID, asn1Null);
			asn1AlgorithmID = x509AlgorithmID;
		}else{
			// A plain SEQUENCE holding only the OID is built here, because this branch encodes an
			// AlgorithmIdentifier that has no parameters field.
			ASN1Sequence asn1SeqOID = new ASN1Sequence();
			ASN1ObjectIdentifier asn1OID = new ASN1ObjectIdentifier(sAlgorithmOID);
			asn1SeqOID.addElement(asn1OID);
			asn1AlgorithmID = asn1SeqOID;
		}
		
		ASN1OctetString asn1OctStr = new ASN1OctetString(bHashMsg);
		// The order of elements matters: decode reads the algorithm at index 0 and the hash at
		// index 1.
		asn1Seq.addElement(asn1AlgorithmID);
		asn1Seq.addElement(asn1OctStr);
		
		// For example, ID_SHA256 with a 32-byte hash and the flag true gives SEQUENCE { SEQUENCE {
		// OID, NULL }, OCTET STRING of 32 bytes }.
		return asn1Seq.encode(oDEnc);

	} catch (IllegalArgumentException e) {
		// Failures from the toolkit and from argument checks become TSEncodingException with the
		// encode method code, and the original exception is kept as the cause.
		throw new TSEncodingException(METHOD_CODE_05_ENCODE, ERRMSG_ENCODE, e);

	} catch (ASN1EncodingException e) {
		throw new TSEncodingException(METHOD_CODE_05_ENCODE, ERRMSG_ENCODE, e);
	}
}

//=============================================================================
// アクセサメソッド
//=============================================================================
	 
/**
 * オブジェクト破棄の際に呼び出される拡張finalizeメソッドである。<br>
 * 本オブジェクトの状態を初期化(reset)することで、参照オブジェクトを解放する。<br>
 * @throws Throwable 拡張finalizeメソッドの動作に失敗した場合
 */
protected void finalize(
	) throws Throwable {

	// 本オブジェクトの状態を初期化(reset)することで、参照オブジェクトを解放する。
	this.initialize();

	// The object is reset to its unset state before the superclass finalizer runs.
	super.finalize();
}

/**
 * アイテム「hashAlgorithm」についての定数値を<br>
 * 取得する。<br><br>
 * アイテム「hashAlgorithm」は以下に記す定数の何れかとなる。<br>
 * ・本クラス定数ID_SHA1 ・本クラス定数ID_MD5<br>
 * ・本クラス定数ID_SHA256 ・本クラス定数ID_SHA384 ・本クラス定数ID_SHA512 <br>
 * ※未設定の場合は本クラス定数ID_NONEが返る
 * @return アイテム「hashAlgorithm」についての値
 */
public int getAlgorithmID (
	) {

	// Returns ID_NONE until the two-argument constructor, setAlgorithmID, setAlgorithmOID or a
	// decode stores an ID. All of these validate the value, so the field only ever holds ID_NONE
	// or one of the five IDs.
	return m_nAlgorithm;
}

/**
 * アイテム「hashAlgorithm」についてのOID値を取得する。<br>
 * アイテム「hashAlgorithm」は以下に記す定数の何れかとなる。<br>
 * ・本クラス定数OID_SHA1・本クラス定数OID_MD5<br>
 * ・本クラス定数OID_SHA256・本クラス定数OID_SHA384・本クラス定数OID_SHA512<br>
 * ※未設定の場合はnullが返る
 * @return アイテム「hashAlgorithm」についての値
 */
public String getAlgorithmOID (
	) {

	// The OID is derived from the stored ID on every call, so it is null exactly when the ID is
	// ID_NONE.
	return this.getOID(m_nAlgorithm);
}

/**
 * アイテム「hashedMessage」についての値を取得する。<br>
 * 不変性を維持するため、保持しているフィールド値の<br>
 * クローンを返却する。<br>
 * <strong>空のもの(フィールドが未設定の場合もしくはフィールド値が<br>
 *         長さ0のbyte配列の場合)を取得した場合は後の処理で<br>
 *         例外が発生することが考えられるため、注意が必要となる。</strong><br><br>
 * @return アイテム「hashedMessage」についての値
 */
public byte[] getHashedMessage (
	) {

	// May be empty or unset. encode checks for the unset case, but a zero-length array passes
	// every check in this class.
	return TSUtility.copyByteArray(m_bHashedMessage);
}

/**
 * アルゴリズムOIDに対応するアルゴリズムIDを返す内部メソッドである。<br>
 * @param strOID アルゴリズムOID
 * @return 引数OIDのアルゴリズムID（未サポートの場合はID_NONE）
 */
private int getID(String strOID){
	// Maps an OID string to one of the five IDs by exact string comparison. Any other text, for
	// example the SHA-256 OID with a trailing dot, gives ID_NONE. strOID must not be null;
	// setAlgorithmOID checks for null before calling.
	int nID;
	if (strOID.equals(OID_SHA1))
		nID = ID_SHA1;
	else if (strOID.equals(OID_MD5))
		nID = ID_MD5;
	else if (strOID.equals(OID_SHA256))
		nID = ID_SHA256;
	else if (strOID.equals(OID_SHA384))
		nID = ID_SHA384;
	else if (strOID.equals(OID_SHA512))
		nID = ID_SHA512;
	else
		nID = ID_NONE;
		return nID;
}

/**
 * アルゴリズムIDに対応するアルゴリズムOIDを返す内部メソッドである。<br>
 * @param numID アルゴリズムID
 * @return 引数IDのアルゴリズムOID（未サポートの場合はnull）
 */
private String getOID(int numID){
	// The inverse of getID over the same five pairs. The IDs are not consecutive: 2 and any value
	// above 6 have no mapping, so getOID(2) returns null and setAlgorithmID(2) is rejected.
	String sOID;
	if(numID == ID_SHA1)
		sOID = OID_SHA1;
	else if(numID == ID_MD5)
		sOID = OID_MD5;
	else if(numID == ID_SHA256)
		sOID = OID_SHA256;
	else if(numID == ID_SHA384)
		sOID = OID_SHA384;
	else if(numID == ID_SHA512)
		sOID = OID_SHA512;
	else
		sOID = null;
	return sOID;
}

/**
 * フィールド値を無効値にセットし、フィールドデータの初期化(reset)を行う。
 */
private void initialize (
	) {
		 // ID_NONE and a null hash mark both items as unset, which encode checks. The flag
		 // defaults to true, so a fresh object encodes its AlgorithmIdentifier with a NULL
		 // parameter.
		 m_nAlgorithm = ID_NONE;
		 m_bHashedMessage = null;
		 m_fParameter = true;
}

/**
 * ハッシュアルゴリズムのパラメータにNULLを含めるかどうかを<br>
 * 返す。<br>
 * @return パラメータを持つかどうかのboolean値
 */
public boolean isNullParameter() {
	// True means the AlgorithmIdentifier carries a NULL parameter. decode sets it to false only
	// for an identifier that holds the OID alone.
	return m_fParameter;
}

 /**
  * アイテム「hashAlgorithm」にセットすべき設定値をIDにより設定する。<br>
  * ID値が未サポート値の場合は例外をスローする。<br>
  * サポートしているIDは以下となる。<br><br>
  * ・本クラス定数ID_SHA1 ・本クラス定数ID_MD5<br>
  * ・本クラス定数ID_SHA256 ・本クラス定数ID_SHA384 ・本クラス定数ID_SHA512<br>
  * @param nHashAlgorithm アイテム「hashAlgorithm」についてのID値
  * @throws TSUnsupportedAlgorithmException 引数が未サポート値の場合
  */
 public void setAlgorithmID(
 		int nHashAlgorithm
  	) throws TSUnsupportedAlgorithmException {


 	// ID値チェック（未サポート値チェック）
 	if (getOID(nHashAlgorithm) == null) {
 		// The ID is validated by trying to map it to an OID. When the check fails, the previously
 		// stored ID stays in place.
 		throw new TSUnsupportedAlgorithmException(
 				METHOD_CODE_06_SET_ALGORITHMID, 
 				ERRMSG_UNSUPPORTED_ALGORITHM);
 	}

     // フィールド値に設定
 	m_nAlgorithm = nHashAlgorithm;
 }

 /**
  * アイテム「hashAlgorithm」にセットすべき設定値を<br>
  * アルゴリズムOIDにより指定する。<br>
  * アルゴリズムOIDが未サポート値の場合は例外をスローする。<br>
  * サポートしているアルゴリズムOIDは以下となる。<br><br>
  * ・本クラス定数OID_SHA1・本クラス定数OID_MD5<br>
  * ・本クラス定数OID_SHA256・本クラス定数OID_SHA384・本クラス定数OID_SHA512<br>
  * @param sHashAlgorithmOID アルゴリズムOID
  * @throws TSUnsupportedAlgorithmException アルゴリズムOIDが未サポート値の場合
  * @throws TSInvalidParameterException 引数がnullの場合
  */
  public void setAlgorithmOID(
  		String sHashAlgorithmOID
   	) throws TSUnsupportedAlgorithmException, 
   			TSInvalidParameterException{

      // 引数のnullチェック
      checkParameterNotNull(
      		sHashAlgorithmOID,
      		METHOD_CODE_08_SET_ALGORITHMOID,
              ERRMSG_UNSUPPORTED_ALGORITHM);

    	// アルゴリズムID取得
    	int nAlgorithmID = getID(sHashAlgorithmOID);

    	// ID値チェック（未サポート値チェック）
    	if (nAlgorithmID == ID_NONE) {
    		// A rejected OID leaves m_nAlgorithm unchanged. The null check above reports with the
    		// same unsupported-algorithm message text.
    		throw new TSUnsupportedAlgorithmException(
    				METHOD_CODE_08_SET_ALGORITHMOID,
    				ERRMSG_UNSUPPORTED_ALGORITHM);
    	}

        // フィールド値に設定
    	m_nAlgorithm = nAlgorithmID;
    }

 /**
  * アイテム「hashedMessage」にbyte配列をセットする。<br>
  * セットするbyte配列はイミュータブルオブジェクトである<br>
  * ことが要求されるため、クローンを生成してセットする。
  * @param bHashedMessage アイテム「hashedMessage」についての値
  * @throws TSInvalidParameterException 引数がnullの場合
  */
 public void setHashedMessage(
 		byte[] bHashedMessage
 	) throws TSInvalidParameterException {


     // 引数のnullチェック
     checkParameterNotNull(
             bHashedMessage, 
             METHOD_CODE_0C_SET_HASHEDMESSAGE,
             "MessageImprint.hashedMessageがnull");

     // 引数のクローンを生成してフィールド値にセット
     m_bHashedMessage = TSUtility.copyByteArray(bHashedMessage);
 }

/**
 * NULL値に対するフラグ値をセットする。<br>
 * initializeの中でtrueがセットされる。<br>
 * @param fNullParameter パラメータを持つかどうかのboolean値
 */
public void setNullParameter(boolean fNullParameter){
	
	// Any boolean is stored without checks. The flag only affects how encode shapes the
	// AlgorithmIdentifier.
	this.m_fParameter = fNullParameter;
}

//=============================================================================
// ユーティリティメソッド
//=============================================================================
	 
/**
 * 本クラスにより保持された全データを文字列化して返す。<br>
 * @return 全データの文字列表現
 */
public String toString(
	) {

	StringBuffer oBuffer = new StringBuffer();
	oBuffer.append("[MessageImprint:");
	oBuffer.append(" Algorithm=");
	oBuffer.append(m_nAlgorithm);
	oBuffer.append(" HashedMessage=");
	// The algorithm is printed as its numeric ID, not its OID, so SHA-256 appears as Algorithm=4.
	oBuffer.append(TSUtility.changeByteArrayToString(m_bHashedMessage));
	oBuffer.append(" NullParameterExistFlag=");
	oBuffer.append(m_fParameter);
	oBuffer.append("]");

	return oBuffer.toString();
}

} // end of class
