/*
 * Represents a timestamp-protocol status result: a mandatory status code, an optional status text
 * and an optional failure reason. The public setters check each value against the class constants.
 * The constructors chain through this(nStatus), so status is checked first, then failInfo, then
 * the text. decode resets the object and walks the DER SEQUENCE item by item. It uses tag numbers
 * and a running order index to reject items that are out of order or repeated. encode writes the
 * items back in the same order and carries the failure reason as a BIT STRING whose last set bit
 * is that reason's position.
 */
package jp.co.belvinor.tslib;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1BitString;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Integer;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OutOfRangeException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1UTF8String;

/**
 * 時刻同期プロトコル（RFC3161準拠）における<br>
 * PKIStatusInfoデータを表すクラスです。
 */
public final class PKIStatusInfo extends AbstractTSLibEntityObject{

//=============================================================================
// 宣　言
//=============================================================================

/** Serial Version ID */
private static final long serialVersionUID = 20070531000010L;

/** クラスコード */
private static final int CLASS_CODE = 0xa10a0000;

/** エラーメッセージ文字列（decode） */
private static final String ERRMSG_DECODE = "PKIStatusInfoのデコードに失敗";

/** エラーメッセージ文字列（encode） */
private static final String ERRMSG_ENCODE = "PKIStatusInfoのエンコードに失敗";

/** メソッドコード（decode） */
private static final int METHOD_CODE_04_DECODE = CLASS_CODE | 0x0400;

/** メソッドコード（encode） */
private static final int METHOD_CODE_05_ENCODE = CLASS_CODE | 0x0500;

/** メソッドコード（setFailInfo） */
private static final int METHOD_CODE_06_SET_FAILINFO = CLASS_CODE | 0x0600;

/** メソッドコード（setStatus） */
private static final int METHOD_CODE_08_SET_STATUS = CLASS_CODE | 0x0800;

/** メソッドコード（setStatusString） */
private static final int METHOD_CODE_0A_SET_STATUSSTRING = CLASS_CODE | 0x0a00;

/** ASN.1定義での「status」タグ値 */
private static final int TAGNUMBER_STATUS = 2;

/** ASN.1定義での「failInfo」タグ値 */
private static final int TAGNUMBER_FAILINFO = 3;

/** ASN.1におけるSequnece上でのstatus定義の順番 */
private static final int INDEX_OF_DEFINE_STATUS = 1;

/** ASN.1におけるSequnece上でのstatusString定義の順番 */
private static final int INDEX_OF_DEFINE_STATUSSTRING = 2;

/** ASN.1におけるSequnece上でのfailInfo定義の順番 */
private static final int INDEX_OF_DEFINE_FAILINFO = 3;

/** 無効値を示す値 */
public static final int STATUS_NONE = -1;
/**
 * Marks failInfo as absent. encode omits the BIT STRING only for this value.
 */
public static final int FAILINFO_NONE = -1;

/** failInfoの未定義を示す値 */
public static final int FAILINFO_UNDEFINITION = -2;
        

/** statusにセットする定数値 */
public static final int STATUS_GRANTED = 0;
/**
 * Status values are plain integers written as an ASN.1 INTEGER. setStatus accepts only these six,
 * 0 through 5.
 */
public static final int STATUS_GRANTED_WITH_MODS = 1;
public static final int STATUS_REJECTION = 2;
public static final int STATUS_WAITING = 3;
public static final int STATUS_REVOCATION_WARNING = 4;
public static final int STATUS_REVOCATION_NOTIFICATION = 5;

/** failInfoにセットする定数値 */
public static final int FAILINFO_BAD_ALG = 0;
/**
 * failInfo values are bit positions: encode sets only the bit at that index, so
 * FAILINFO_BAD_REQUEST sets bit 2 of a 3-bit string. The gaps between them, such as 1 or 3, are
 * rejected by setFailInfo.
 */
public static final int FAILINFO_BAD_REQUEST = 2;
public static final int FAILINFO_BAD_DATA_FORMAT = 5;
public static final int FAILINFO_TIME_NOT_AVAILABLE = 14;
public static final int FAILINFO_UNACCEPTED_POLICY = 15;
public static final int FAILINFO_UNACCEPTED_EXTENSION = 16;
public static final int FAILINFO_ADD_INFO_NOT_AVAILABLE = 17;
public static final int FAILINFO_SYSTEM_FAILURE = 25;



//=============================================================================
// インスタンス変数
//=============================================================================

/** ステータス */
private int m_nStatus;

/** 失敗原因 */
private int m_nFailInfo;

/** ステータス文字列 */
private String m_sStatusString;


//=============================================================================
// コンストラクタ
//=============================================================================

/**
 * 無引数コンストラクタ<br>
 * 各フィールド値を無効値にセットする。
 */
public PKIStatusInfo() {
	
      // フィールド値を無効値にセット
      initialize();
}


/**
 * 有引数コンストラクタ<br>
 * 各フィールド値をセットする。<br>
 * 各設定値が不正な場合は例外をスローする。<br>
 * @param  nStatus  ステータス
 * @see  PKIStatusInfo(int, int)
 * @see  PKIStatusInfo(int, String)
 * @see  PKIStatusInfo(int, String, int)
 * @see 各定数値についてはクラス定数を参照すること。
 * @see #PKIStatusInfo()
 * @see #setStatus(int)
 */
public PKIStatusInfo(int nStatus) throws TSUnsupportedDataException {
	
	// Chaining to the no-argument constructor resets every field first. An unsupported status then
	// throws TSUnsupportedDataException, so no object is created.
	this();
	
	// ステータスのセット
	this.setStatus(nStatus);
	
}


/**
 * 有引数コンストラクタ<br>
 * 各フィールド値をセットする。<br>
 * 各設定値が不正な場合は例外をスローする。<br>
 * @param  nStatus  ステータス
 * @param  nFailInfo  失敗原因
 * @see  PKIStatusInfo(int)
 * @see  PKIStatusInfo(int, String)
 * @see  PKIStatusInfo(int, String, int)
 * @see 各定数値についてはクラス定数を参照すること。
 * @see #PKIStatusInfo(int)
 * @see #setStatus(int)
 * @see #setFailInfo(int)
 */
public PKIStatusInfo(
	int nStatus,
	int nFailInfo) throws TSUnsupportedDataException {

	// statusのセット
	this(nStatus);

	
	// failInfoのセット
	this.setFailInfo(nFailInfo);	
}


/**
 * 有引数コンストラクタ<br>
 * 各フィールド値をセットする。<br>
 * 各設定値が不正な場合は例外をスローする。<br>
 * @param  nStatus  ステータス
 * @param  sStatusString  ステータス文字列
 * @see  PKIStatusInfo(int, int)
 * @see  PKIStatusInfo(int, String, int)
 * @see 各定数値についてはクラス定数を参照すること。
 * @see #PKIStatusInfo()
 * @see #setStatus(int)
 * @see #setStatusString(String)
 */
public PKIStatusInfo(
	int nStatus,
	String sStatusString) throws TSUnsupportedDataException, TSInvalidParameterException {
	
	// statusのセット
	this(nStatus);
	
	// statusStringのセット
	this.setStatusString(sStatusString);
}

/**
 * 有引数コンストラクタ<br>
 * 各フィールド値をセットする。<br>
 * 各設定値が不正な場合は例外をスローする。<br>
 * @param  nStatus  ステータス
 * @param  sStatusString  ステータス文字列
 * @param  nFailInfo  失敗原因
 * @see  PKIStatusInfo(int, int)
 * @see  PKIStatusInfo(int, String)
 * @see 各定数値についてはクラス定数を参照すること。
 * @see #PKIStatusInfo(int, int)
 * @see #setStatusString(String)
 */
public PKIStatusInfo(
	int nStatus,
	String sStatusString,
	int nFailInfo) throws TSUnsupportedDataException, TSInvalidParameterException {
	
	// statusのセット
	this(nStatus, nFailInfo);
	
	// statusStringのセット
	this.setStatusString(sStatusString);
}

//=============================================================================
// 処理メソッド
//=============================================================================
	 
/**
 * 引数として渡されたbyte配列のデータを本オブジェクトに<br>
 * セットする。<br>
 * 
 * @param bPKIStatusInfo PKIStatusInfo データのbyte配列
 * @throws TSInvalidParameterException 引数がnullの場合
 * @throws TSUnsupportedDataException 未サポートデータが含まれる場合
 * @throws TSDecodingException デコードに失敗した場合
 */
public void decode(
		byte[] bPKIStatusInfo
	) throws TSInvalidParameterException, TSUnsupportedDataException, TSDecodingException {

    // フィールド値を無効値にセット
    this.initialize();
		  
    // 引数のnullチェック
    int nMethodCode = METHOD_CODE_04_DECODE;
    // The reset has already run, so a null input leaves STATUS_NONE, FAILINFO_NONE and no text.
    checkParameterNotNull(
            bPKIStatusInfo,
            nMethodCode,
            "PKIStatusInfoのデコード対象がnull");

    try {
        // データのデコード
        ASN1DERDecoder oDDec = new ASN1DERDecoder();
        // Items are identified by tag number rather than by position, because statusString and
        // failInfo are both optional and may be missing from the sequence.
        ASN1Sequence asn1Seq = new ASN1Sequence(bPKIStatusInfo, oDDec);

        Vector vct = asn1Seq.getElements();
        int nSize = vct.size();

        ASN1Any asn1Any = null;
        ASN1Sequence asn1SeqSS = null;
        ASN1UTF8String asn1US = null;

        ASN1Integer asn1Int = null;
        ASN1BitString asn1BitStr = null;
        
        // Holds the order position of the last item accepted: 0 for none, then 1, 2 and 3 for
        // status, statusString and failInfo. An item is accepted only if its position is greater
        // than this value. That enforces the order status, statusString, failInfo and allows each
        // item at most once.
        int nLastDecodedIndex = 0;

        // Set when the order rule is broken. The loop then stops and the check after it throws.
        boolean fFailure = false;

        for(int i = 0; i < nSize; i ++){
            asn1Any = (ASN1Any)vct.get(i);
            
            
            // Tag 2 marks the INTEGER status. A second status, or a status after any other item,
            // fails the index check; for example [statusString, status] fails because 2 >= 1.
            if (asn1Any.equalTagNumber(TAGNUMBER_STATUS)){
                if (nLastDecodedIndex >= INDEX_OF_DEFINE_STATUS) {
                    // 順番が違う
                    fFailure = true;
                    break;
                }
                nLastDecodedIndex = INDEX_OF_DEFINE_STATUS;

                //  ステータスをセット
                asn1Int = new ASN1Integer(asn1Any, oDDec);
                // setStatus checks the value, so an INTEGER outside 0 to 5 throws
                // TSUnsupportedDataException rather than a decoding error.
                this.setStatus(asn1Int.getInteger());
                continue;
            }
             
            // Tag 3 marks the failInfo BIT STRING, which must be the last item. A statusString
            // after it fails because 3 >= 2.
            if (asn1Any.equalTagNumber(TAGNUMBER_FAILINFO)){
                if (nLastDecodedIndex >= INDEX_OF_DEFINE_FAILINFO) {
                    // 順番が違う
                    fFailure = true;
                    break;
                }
                nLastDecodedIndex = INDEX_OF_DEFINE_FAILINFO;
                 
                // 失敗要因をセット
                asn1BitStr = new ASN1BitString(asn1Any, oDDec);

                // The position is getUseBitNum() minus one, matching encode, which writes
                // nFailInfo+1 flags with only the last one true. For example, a count of 15 gives
                // 14, FAILINFO_TIME_NOT_AVAILABLE.
                int nUseBitIndex = asn1BitStr.getUseBitNum() - 1;
                // Unlike status, an unknown failInfo does not fail the decode. It is stored as
                // FAILINFO_UNDEFINITION through the private setter, which skips the check that
                // setFailInfo applies.
                if (this.isSupportedFailInfo(nUseBitIndex)){
                	// サポートされているFailinfo値の場合は
                	// フィールド値にセットする
                    this.setFailInfoPrv(nUseBitIndex);
                } else {
                	// サポートされていないFailinfo値の場合は
                	// FAILINFO_UNDEFINITIONをセットする
                	this.setFailInfoPrv(FAILINFO_UNDEFINITION);
                }

                continue;
            }

            // Any tag other than 2 or 3 is treated as the statusString. It must follow status and
            // come before failInfo; a second text fails because 2 >= 2.
            if (nLastDecodedIndex >= INDEX_OF_DEFINE_STATUSSTRING) {
                // 順番が違う
                fFailure = true;
                break;
            }
            nLastDecodedIndex = INDEX_OF_DEFINE_STATUSSTRING;

            // ステータス文字列をセット
            asn1SeqSS = new ASN1Sequence(asn1Any, oDDec);
            // Only the first UTF8String of the text sequence is read, and any further strings are
            // ignored. Its bytes are read as UTF-8, the charset encode writes.
            asn1US = new ASN1UTF8String(asn1SeqSS.elementAt(0), oDDec);

            this.setStatusString(new String(asn1US.getBytes(), StandardCharsets.UTF_8));
        }

        // 必須のステータスがセットされているか確認する
        if (fFailure || this.getStatus() == STATUS_NONE) {
            // Reached on an order violation, or when no status item was found, for example in a
            // sequence that holds only a failInfo, since status is mandatory.
            throw new TSDecodingException(METHOD_CODE_04_DECODE, ERRMSG_DECODE);
        }
    	
    } catch (IllegalArgumentException e) {
        // Failures from the toolkit and from argument checks become TSDecodingException with the
        // decode method code. The final code is 0xa10a0400 | 61 = 0xa10a043d, and the original
        // exception is kept as the cause.
        throw new TSDecodingException(METHOD_CODE_04_DECODE, ERRMSG_DECODE, e);
         
    } catch (ASN1DecodingException e) {
        throw new TSDecodingException(METHOD_CODE_04_DECODE, ERRMSG_DECODE, e);

    } catch (ASN1OutOfRangeException e){
		throw new TSDecodingException(METHOD_CODE_04_DECODE, ERRMSG_DECODE, e);
	}
}

/**
 * PKIStatusInfoのデータを表すデータ形式(DER)の配列を返す。<br>
 * @return PKIStatusInfoを表現するデータ形式(DER)のbyte配列
 * @throws TSCallingSequenceException アイテムが未設定の場合
 * @throws TSEncodingException アイテム値が不正な場合
 */
public byte[] encode (
	) throws TSCallingSequenceException, TSEncodingException {

	// エンコードに必要なアイテム値を取得
	int nMethodCode = METHOD_CODE_05_ENCODE;
	// Status is the only mandatory item. The optional items are written only when they differ from
	// their unset values.
	int nStatus = this.getStatus();
	String sStatusString = this.getStatusString();
	int nFailInfo = this.getFailInfo();

	// 必須アイテムの存在チェック
	if (nStatus == STATUS_NONE){
		// Thrown before any ASN.1 object is built, so an object that has only a text or a failInfo
		// set through the setters cannot be encoded.
		throw new TSCallingSequenceException(
				nMethodCode,
				"PKIStatusInfoのエンコードに必要な要素が未設定");
	}

    ASN1DEREncoder oDEnc = new ASN1DEREncoder();

    try {
        // データのエンコード
        ASN1Sequence asn1Seq = new ASN1Sequence();
        ASN1Integer asn1Int = new ASN1Integer(nStatus);
        asn1Seq.addElement(asn1Int);

        // The text is wrapped in its own SEQUENCE holding one UTF8String, the shape decode reads
        // back with elementAt(0).
        if(sStatusString != null){
            ASN1UTF8String asn1UTF =
                        new ASN1UTF8String(sStatusString.getBytes(StandardCharsets.UTF_8));
            ASN1Sequence asn1SeqSS =
                        new ASN1Sequence();
            asn1SeqSS.addElement(asn1UTF);
            asn1Seq.addElement(asn1SeqSS);
        }

        // Only FAILINFO_NONE skips the BIT STRING. FAILINFO_UNDEFINITION, left by decode for an
        // unsupported bit, cannot be written back; any other stored value is the flag index.
        if(nFailInfo == FAILINFO_UNDEFINITION){
            throw new TSEncodingException(METHOD_CODE_05_ENCODE, ERRMSG_ENCODE);
        }
        if(nFailInfo != FAILINFO_NONE){
        	// The length is nFailInfo+1, so the set flag is the last one. For example,
        	// FAILINFO_SYSTEM_FAILURE (25) gives 26 flags with only index 25 true.
        	boolean [] fList = new boolean[nFailInfo+1];
            fList[nFailInfo] = true;
            ASN1BitString asn1BitStr = new ASN1BitString(fList);
            asn1Seq.addElement(asn1BitStr);
        }
        // Items are added in the order status, statusString, failInfo, which is the order decode
        // requires.
        return asn1Seq.encode(oDEnc);
        
    } catch (IllegalArgumentException e) {
        throw new TSEncodingException(METHOD_CODE_05_ENCODE, ERRMSG_ENCODE, e);

    } catch (ASN1EncodingException e){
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

	super.finalize();
}
 
/**
 * アイテム「failInfo」を取得する。<br><br>
 * <strong>下記値が取得された場合、PKIOperationを中止すべき失敗原因である。</strong><br>
 * <ul>
 * <li>本クラス定数FAILINFO_BAD_ALG</li>
 * <li>本クラス定数FAILINFO_BAD_REQUEST</li>
 * <li>本クラス定数FAILINFO_BAD_DATA_FORMAT</li>
 * <li>本クラス定数FAILINFO_TIME_NOT_AVAILABLE</li>
 * <li>本クラス定数FAILINFO_UNACCEPTED_POLICY</li>
 * <li>本クラス定数FAILINFO_UNACCEPTED_EXTENSION</li>
 * <li>本クラス定数FAILINFO_ADD_INFO_NOT_AVAILABLE</li>
 * <li>本クラス定数FAILINFO_SYSTEM_FAILURE</li>
 * </ul> 
 * @return 要素「failInfo」についての値
 * @see #STATUS_REJECTION
 */
public int getFailInfo (
	) {

	// Returns FAILINFO_NONE when no failure reason is present, and FAILINFO_UNDEFINITION when
	// decode met a bit position outside the supported constants.
	return m_nFailInfo;
}


/**
 * アイテム「status」についての値を取得する。<br><br>
 * アイテム「status」は以下に記す定数の何れかとなる。<br>
 * <ul>
 * <li>本クラス定数STATUS_GRANTED</li>
 * <li>本クラス定数STATUS_GRANTED_WITH_MODS</li>
 * <li>本クラス定数STATUS_REJECTION</li>
 * <li>本クラス定数STATUS_WAITING</li>
 * <li>本クラス定数STATUS_REVOCATION_WARNING</li>
 * <li>本クラス定数STATUS_REVOCATION_NOTIFICATION</li>
 * </ul>
 * <u>※未設定の場合は本クラス定数STATUS_NONEが返る</u>
 * @return アイテム「status」についての値
 */
public int getStatus (
	) {
	
	// STATUS_NONE appears only before a status is stored. A decode that completes never leaves it,
	// because a missing status makes decode throw.
	return m_nStatus;
}


/**
 * アイテム「statusString」を取得する。<br>
 * <u>※未設定の場合はnullが返る</u>
 * @return アイテム「statusString」についての値
 */
public String getStatusString (
	) {

	return m_sStatusString;
}

/**
 * フィールド値を無効値にセットし、フィールドデータの初期化(reset)を行う。
 */
private void initialize (
	) {
		 // The sentinels are negative, which lies outside every valid status and failInfo value,
		 // so encode and toString can tell unset items from set ones.
		 m_nStatus = STATUS_NONE;
		 m_nFailInfo = FAILINFO_NONE;
		 m_sStatusString = null;
}


/**
 * failInfoの設定値として正しいかどうかを確認する（正しい場合はtrue）。<br><br>
 * 正しい値とは、本クラス定数の値であること。（各値についてはクラス定数参照。）<br>
 * @param nFailInfo 要素failInfoにセットする値
 * @see クラス定数を参照すること
 * @see #setFailInfo(int)
 */
private boolean isSupportedFailInfo(int nFailInfo) {

    // Accepts exactly the eight FAILINFO_ constants. FAILINFO_NONE and FAILINFO_UNDEFINITION are
    // rejected, so setFailInfo cannot store either one.
    switch (nFailInfo){
        case FAILINFO_BAD_ALG:
        case FAILINFO_BAD_REQUEST:
        case FAILINFO_BAD_DATA_FORMAT:
        case FAILINFO_TIME_NOT_AVAILABLE:
        case FAILINFO_UNACCEPTED_POLICY:
        case FAILINFO_UNACCEPTED_EXTENSION:
        case FAILINFO_ADD_INFO_NOT_AVAILABLE:
        case FAILINFO_SYSTEM_FAILURE:
            return true;
        default:
            return false;
    }
}


/**
 * statusの設定値として正しいかどうかを確認する（正しい場合はtrue）。<br><br>
 * 正しい値とは、本クラス定数の値であること。（各値についてはクラス定数参照。）<br>
 * @param nStatus 要素statusにセットする値
 * @see クラス定数を参照すること
 * @see #setStatus(int)
 */
private boolean isSupportedStatus(int nStatus) {

    // Accepts 0 through 5. STATUS_NONE is rejected, so setStatus cannot clear an existing status.
    switch (nStatus){
        case STATUS_GRANTED:
        case STATUS_GRANTED_WITH_MODS:
        case STATUS_REJECTION:
        case STATUS_WAITING:
        case STATUS_REVOCATION_WARNING:
        case STATUS_REVOCATION_NOTIFICATION:
            return true;
        default:
            return false;
    }
}

/**
 * アイテム「failInfo」に設定する値をセットする。<br><br>
 * failInfoにセットすべき値は以下の通りである。<br>
 * <ul>
 * <li>本クラス定数FAILINFO_BAD_ALG</li> 
 * <li>本クラス定数FAILINFO_BAD_REQUEST</li>   
 * <li>本クラス定数FAILINFO_BAD_DATA_FORMAT</li>  
 * <li>本クラス定数FAILINFO_TIME_NOT_AVAILABLE</li>  
 * <li>本クラス定数FAILINFO_UNACCEPTED_POLICY</li> 
 * <li>本クラス定数FAILINFO_UNACCEPTED_EXTENSION</li> 
 * <li>本クラス定数FAILINFO_ADD_INFO_NOT_AVAILABLE</li> 
 * <li>本クラス定数FAILINFO_SYSTEM_FAILURE</li> 
 * </ul>
 * @param nFailInfo アイテム「failInfo」についての値
 * @throws TSUnsupportedDataException 値が不正な場合
 * @see 各定数値についてはクラス定数を参照すること。
 * @see #isSupportedFailInfo(int)
 */
public void setFailInfo(
	int nFailInfo)  throws TSUnsupportedDataException {


    // When the value is rejected, the previously stored failInfo is kept.
    if(!this.isSupportedFailInfo(nFailInfo)){
        throw new TSUnsupportedDataException(
        		METHOD_CODE_06_SET_FAILINFO, 
        		"PKIStatusInfo.failInfoが不正");
    }

    // フィールド値にセット
    this.setFailInfoPrv(nFailInfo);
}
 
 
 /**
 * アイテム「failinfo」に値をセットする。<br>
 * @param nFailInfo アイテム「failinfo」に設定する値
 */
private void setFailInfoPrv(int nFailInfo){
	
	// フィールド値にセット
	this.m_nFailInfo = nFailInfo;
	
}

 /**
  * アイテム「status」に設定する値をセットする。<br><br>
  * statusにセットすべき値は以下の通りである。<br>
  * <ul>
  * <li>本クラス定数STATUS_GRANTED</li> 
  * <li>本クラス定数STATUS_GRANTED_WITH_MODS</li>   
  * <li>本クラス定数STATUS_REJECTION</li>  
  * <li>本クラス定数STATUS_WAITING</li>  
  * <li>本クラス定数STATUS_REVOCATION_WARNING</li> 
  * <li>本クラス定数STATUS_REVOCATION_NOTIFICATION</li> 
  * </ul><br>
  * status値が不正な場合は例外をスローする。
  * @param nStatus アイテム「status」についての値
  * @throws TSUnsupportedDataException 値が不正な場合
  * @see 各定数値についてはクラス定数を参照すること。
  * @see #isSupportedStatus(int)
  */
 public void setStatus(
    int nStatus) throws TSUnsupportedDataException {

    // 値チェック（未サポート値チェック）
    if(!this.isSupportedStatus(nStatus)){
        // When the value is rejected, the previously stored status is kept.
        throw new TSUnsupportedDataException(
        		METHOD_CODE_08_SET_STATUS, 
        		"PKIStatusInfo.statusが不正");
    }
    
    // フィールド値にセット
    m_nStatus = nStatus;
}

/**
 * アイテム「statusString」に設定する値をセットする。<br>
 * @param sStatusString アイテム「statusString」に設定する値
 * @throws TSInvalidParameterException 引数がnullの場合
 */
public void setStatusString(
	String sStatusString) throws TSInvalidParameterException {

	// 引数のnullチェック
	checkParameterNotNull(
			sStatusString,
			METHOD_CODE_0A_SET_STATUSSTRING,
			"PKIStatusInfo.statusStringがnull");

  // フィールド値にセット
    m_sStatusString = sStatusString;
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

	// Optional items appear only when set, so a granted status with nothing else prints
	// [PKIStatusInfo: Status=0].
	StringBuffer oBuffer = new StringBuffer();
	oBuffer.append("[PKIStatusInfo:");
	oBuffer.append(" Status=");
	oBuffer.append(m_nStatus);

	if(m_sStatusString != null){
		oBuffer.append(" StatusString=");
		oBuffer.append(m_sStatusString);
	}

	// A failInfo that decode could not map prints as FailInfo=-2.
	if(m_nFailInfo != FAILINFO_NONE){
		oBuffer.append(" FailInfo=");
		oBuffer.append(m_nFailInfo);
	}

	oBuffer.append("]");

	return oBuffer.toString();
}

} // end of class
