/*
 * Holds the fields of a TSTInfo and converts between them and a DER-encoded ASN.1 SEQUENCE. decode
 * resets every field through initialize, reads the five required elements at fixed positions, then
 * walks the remaining elements and picks each optional field by its constructed flag and tag
 * number, rejecting any that break the order given by the INDEX_OF_DEFINE constants. encode reads
 * the fields back through the getters, requires policy, message imprint, serial number and
 * generation time, and appends each optional part only when it is set. The generation time is kept
 * as a UTC Calendar, and ordering carries a separate omission flag.
 */
package jp.co.belvinor.tslib;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Boolean;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DERDecoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DEREncoder;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1DecodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1EncodingException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1GeneralizedTime;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Implicit;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Integer;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Object;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1OutOfRangeException;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Sequence;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1SequenceOf;
import jp.co.mitsubishielectric.security.toolkit.x509.X509GeneralName;
import jp.co.mitsubishielectric.security.toolkit.x509.X509UnknownElementException;

/**
 * TSTInfoオブジェクト。<br>
 * 当クラスではハッシュ値の長さチェックを行いません。
 * 呼出側にて検証を適切に実施してください。
 */
public final class TSTInfo extends AbstractTSLibEntityObject {
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 20070531000004L;
	
	/**
	 * クラスコード
	 */
	private static final int CLASS_CODE = 0xa1040000;
	
	/**
	 * デコード時のエラーメッセージ
	 */
	private static final String ERRMSG_DECODE = "TSTInfoのデコードに失敗";
	
	/**
	 * エンコード時のエラーメッセージ
	 */
	private static final String ERRMSG_ENCODE = "TSTInfoのエンコードに失敗";
	
	/**
	 * 設定順序定義：accuracy。
	 */
	private static final int INDEX_OF_DEFINE_ACCURACY = 6;
	
	/**
	 * 設定順序定義：Extensions。
	 */
	private static final int INDEX_OF_DEFINE_EXTENSIONS = 10;
	
	/**
	 * 設定順序定義：genTime。
	 */
	private static final int INDEX_OF_DEFINE_GENTIME = 4;
	
	/**
	 * 設定順序定義：messageImprint。
	 */
	private static final int INDEX_OF_DEFINE_MESSAGEIMPRINT = 2;
	
	/**
	 * 設定順序定義：nonce。
	 */
	private static final int INDEX_OF_DEFINE_NONCE = 8;
	
	/**
	 * 設定順序定義：ordering。
	 */
	private static final int INDEX_OF_DEFINE_ORDERING = 7;
	
	/**
	 * 設定順序定義：policy。
	 */
	private static final int INDEX_OF_DEFINE_POLICY = 1;
	
	/**
	 * 設定順序定義：serialNumber。
	 */
	private static final int INDEX_OF_DEFINE_SERIALNUMBER = 3;
	
	/**
	 * 設定順序定義：TSA。
	 */
	private static final int INDEX_OF_DEFINE_TSA = 9;
	
	/**
	 * 設定順序定義：version。
	 */
	private static final int INDEX_OF_DEFINE_VERSION = 0;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_04_DECODE = CLASS_CODE + 0x0400;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_05_ENCODE = CLASS_CODE + 0x0500;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_06_SET_VERSION = CLASS_CODE + 0x0600;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_08_SET_POLICY = CLASS_CODE + 0x0800;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_0A_SET_MESSAGEIMPRINT = CLASS_CODE +
																 0x0a00;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_0C_SET_SERIALNUMBER = CLASS_CODE +
															   0x0c00;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_0E_SET_GENTIME = CLASS_CODE + 0x0e00;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_10_SET_ACCURACY = CLASS_CODE + 0x1000;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_12_SET_NONCE = CLASS_CODE + 0x1200;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_16_SET_TSA = CLASS_CODE + 0x1600;
	
	/**
	 * メソッドコード
	 */
	private static final int METHOD_CODE_18_SET_EXTENSIONS = CLASS_CODE + 0x1800;
	
	/**
	 * SEQUENCEの最小要素数
	 */
	private static final int SEQUENCE_SIZE_MIN = 5;
	
	/**
	 * デコード時に参照するタグ番号（Accuracy）
	 */
	private static final int TAGNUMBER_ACCURACY = 16;
	
	/**
	 * デコード時に参照するタグ番号（Extensions）
	 */
	private static final int TAGNUMBER_EXTENSIONS = 1;
	
	/**
	 * デコード時に参照するタグ番号（nonce）
	 */
	private static final int TAGNUMBER_NONCE = 2;
	
	/**
	 * デコード時に参照するタグ番号（ordering）
	 */
	private static final int TAGNUMBER_ORDERING = 1;
	
	/**
	 * デコード時に参照するタグ番号（tsa）
	 */
	private static final int TAGNUMBER_TSA = 0;
	
	/**
	 * Accuracy
	 */
	private Accuracy m_oAccuracy;
	
	/**
	 * Extensions
	 */
	private Extensions m_oExtensions;
	
	/**
	 * GenTime
	 */
	private Calendar m_oGenTime;
	
	/**
	 * MessageImprint
	 */
	private MessageImprint m_oMessageImprint;
	
	/**
	 * TSA
	 */
	private GeneralName m_oTsa;
	
	/**
	 * Ordering
	 */
	private boolean m_fOrdering;
	
	/**
	 * Orderingの省略フラグ
	 */
	private boolean m_fOrderingOmit;
	
	/**
	 * Nonce
	 */
	private String m_sNonce;
	
	/**
	 * Policy（TSAPolicyId）
	 */
	private String m_sPolicy;
	
	/**
	 * SerialNumber
	 */
	private String m_sSerialNumber;
	
	/**
	 * Version
	 */
	private int m_nVersion;
	
	/**
	 * 新規にＴＳＴＩｎｆｏオブジェクトを生成します。<br>
	 */
	public TSTInfo() {
		
		// Starts with version 1, ordering omitted and every other field null, so encode fails
		// until policy, message imprint, serial number and generation time are set.
		this.initialize();
	}
	
	/**
	 * Dateオブジェクトを、CalendarオブジェクトのTimeZone ="UTC"に従って
	 * Calendarオブジェクトに変換します。
	 */
	private Calendar convertDateToCalendar(final Date oDate) {
		
		// TimeZone UTC
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(TSUtility.TIMEZONE_UTC));
		
		// Only the instant is copied; the UTC zone decides the calendar fields and the zone ID
		// that toString prints.
		cal.setTime(oDate);
		
		return cal;
	}
	
	/**
	 * TSTInfoをデコードし各フィールドに値をセットします。
	 */
	public void decode(final byte[] bTSTInfo)
		throws TSInvalidParameterException,
			   TSUnsupportedAlgorithmException,
			   TSUnsupportedDataException,
			   TSDecodingException,
			   TSEncodingException {
		// The method code is ORed with each exception's error code. The fields are reset before
		// the null check, so a failed decode never keeps values from an earlier decode, but it can
		// keep fields set before the failing element.
		final int nMethodCode = METHOD_CODE_04_DECODE;
		// 全フィールドの値を初期化
		this.initialize();
		// TSTInfoチェック
		checkParameterNotNull(bTSTInfo,
							  nMethodCode,
							  "TSTInfoのデコード対象がnull");
		
		// 各クラス生成
		final ASN1DERDecoder oDDec = new ASN1DERDecoder();
		// An encoder is needed even while decoding, because sub-elements are re-encoded to bytes
		// and handed to the decode methods of MessageImprint, Accuracy, GeneralName and
		// Extensions.
		final ASN1DEREncoder oDEnc = new ASN1DEREncoder();
		
		// Library exceptions are mapped to TS exceptions below; an ASN1EncodingException raised
		// while re-encoding a sub-element becomes a TSEncodingException even though this is a
		// decode.
		try {
			ASN1Sequence asn1Seq = null;
			ASN1Object asn1Obj = null;
			// TSTInfoを取得
			asn1Seq = new ASN1Sequence(bTSTInfo, oDDec);
			final int nSize = asn1Seq.size();
			// Elements 0 to 4 (version, policy, messageImprint, serialNumber, genTime) are
			// required, so a sequence of four or fewer elements is rejected before any of them is
			// read.
			if (asn1Seq.size() < SEQUENCE_SIZE_MIN) {
				throw new TSDecodingException(nMethodCode,
											  ERRMSG_DECODE);
			}
			// 必須項目を設定
			// Version
			asn1Obj = null;
			asn1Obj = asn1Seq.elementAt(INDEX_OF_DEFINE_VERSION);
			final ASN1Integer asn1IntVer = new ASN1Integer(asn1Obj, oDDec);
			// setVersion accepts only 1; its TSUnsupportedDataException isn't caught below and
			// reaches the caller unchanged.
			this.setVersion(asn1IntVer.getInteger());
			// TSAPolicy
			asn1Obj = null;
			asn1Obj = asn1Seq.elementAt(INDEX_OF_DEFINE_POLICY);
			final ASN1ObjectIdentifier asn1OidPol = new ASN1ObjectIdentifier(
				asn1Obj, oDDec);
			// The policy is stored in its OID string form and is converted back with the same
			// class in encode.
			this.setPolicy(asn1OidPol.getOIDString());
			// MessageImprint
			asn1Obj = null;
			asn1Obj = asn1Seq.elementAt(INDEX_OF_DEFINE_MESSAGEIMPRINT);
			// The whole element, including its SEQUENCE header, is re-encoded, because
			// MessageImprint.decode takes a complete encoding.
			byte[] bMessageImprint = asn1Obj.encode(oDEnc);
			final MessageImprint oMessageImprint = new MessageImprint();
			oMessageImprint.decode(bMessageImprint);
			this.setMessageImprint(oMessageImprint);
			// SerialNumber
			asn1Obj = null;
			asn1Obj = asn1Seq.elementAt(INDEX_OF_DEFINE_SERIALNUMBER);
			final ASN1Integer asn1IntSN = new ASN1Integer(asn1Obj, oDDec);
			final byte[] bSN = asn1IntSN.getBytes();
			// The serial number is kept as the string made by TSUtility from the INTEGER content
			// bytes; encode reverses this with changeStringToByteArray.
			this.setSerialNumber(TSUtility.changeByteArrayToString(bSN));
			// GenTime
			asn1Obj = null;
			asn1Obj = asn1Seq.elementAt(INDEX_OF_DEFINE_GENTIME);
			final ASN1GeneralizedTime asn1GTM = new ASN1GeneralizedTime(
				asn1Obj, oDDec);
			final Date oGTMDate = asn1GTM.getTime();
			// The private overload stores the UTC Calendar without a null check.
			this.setGenTime(convertDateToCalendar(oGTMDate));
			// 任意項目を設定
			int nLastDecodedIndex = 0;
			boolean fFailure = false;
			
			// Starts at 5 because positions 0 to 4 were read as required fields above.
			for (int i = SEQUENCE_SIZE_MIN;
				 i < nSize;
				 i++) {
				
				asn1Obj = null;
				asn1Obj = asn1Seq.elementAt(i);
				
				// Extensions and ordering share tag number 1, so this constructed/primitive flag
				// decides which branch handles it. An element matching no branch is skipped
				// without error and doesn't advance nLastDecodedIndex.
				if (asn1Obj.getStructuredFlg()) {
					// タグ値が16（Accuracy）か
					if (asn1Obj.equalTagNumber(TAGNUMBER_ACCURACY)) {
						// タグが昇順に格納されているか
						if (nLastDecodedIndex >= INDEX_OF_DEFINE_ACCURACY) {
							// Only the loop stops here; the exception is raised after it, keeping
							// the fields already set from earlier elements until it is thrown.
							fFailure = true;
							break;
						}
						
						nLastDecodedIndex = INDEX_OF_DEFINE_ACCURACY;
						// Accuracy
						final byte[] bAccuracy = asn1Obj.encode(oDEnc);
						final Accuracy accuracy = new Accuracy();
						accuracy.decode(bAccuracy);
						setAccuracy(accuracy);
					}
					// タグ値が0（TSA）か
					else if (asn1Obj.equalTagNumber(TAGNUMBER_TSA)) {
						// タグが昇順に格納されているか
						if (nLastDecodedIndex >= INDEX_OF_DEFINE_TSA) {
							fFailure = true;
							break;
						}
						
						nLastDecodedIndex = INDEX_OF_DEFINE_TSA;
						// TSA
						final byte[] bGeneralNameBytes = asn1Obj.getValue();
						final X509GeneralName x509GN = new X509GeneralName(
							bGeneralNameBytes, oDDec);
						byte[] bTsa;
						bTsa = x509GN.encode(oDEnc);
						final GeneralName oGeneralName = new GeneralName();
						oGeneralName.decode(bTsa);
						setTsa(oGeneralName);
					}
					// タグ値が1（Extensions）か
					else if (asn1Obj.equalTagNumber(TAGNUMBER_EXTENSIONS)) {
						// タグが昇順に格納されているか
						if (nLastDecodedIndex >= INDEX_OF_DEFINE_EXTENSIONS) {
							fFailure = true;
							break;
						}
						
						nLastDecodedIndex = INDEX_OF_DEFINE_EXTENSIONS;
						// Extensions
						byte[] bExtensionsBytes;
						// Each Extension SEQUENCE in the content bytes is put into a new SEQUENCE
						// OF, so Extensions.decode receives a complete SEQUENCE OF encoding.
						bExtensionsBytes = asn1Obj.getValue();
						final ASN1SequenceOf asn1SeqExs = new
							ASN1SequenceOf();
						final Vector vctExs = oDDec.decodeSequence(bExtensionsBytes);
						for (int j = 0; j < vctExs.size(); j++) {
							asn1SeqExs.addElement(new ASN1Sequence(
													  (ASN1Object)vctExs.get(j),
													  oDDec));
						}
						final byte[] bExtensions = asn1SeqExs.encode(oDEnc);
						final Extensions oExtensions = new Extensions();
						oExtensions.decode(bExtensions);
						setExtensions(oExtensions);
					}
				}
				else {
					// タグ値が1（Ordering）か
					if (asn1Obj.equalTagNumber(TAGNUMBER_ORDERING)) {
						// タグが昇順に格納されているか
						if (nLastDecodedIndex >= INDEX_OF_DEFINE_ORDERING) {
							fFailure = true;
							break;
						}
						
						nLastDecodedIndex = INDEX_OF_DEFINE_ORDERING;
						// Ordering
						final ASN1Boolean asn1Bol = new ASN1Boolean(
							asn1Obj,
							oDDec);
						// setOrdering also clears the omission flag, so a decoded ordering, even
						// false, is written again by encode.
						this.setOrdering(asn1Bol.getBoolean());
					}
					// タグ値が2（Nonce）か
					else if (asn1Obj.equalTagNumber(TAGNUMBER_NONCE)) {
						// タグが昇順に格納されているか
						if (nLastDecodedIndex >= INDEX_OF_DEFINE_NONCE) {
							fFailure = true;
							break;
						}
						
						nLastDecodedIndex = INDEX_OF_DEFINE_NONCE;
						// Nonce
						final ASN1Integer asn1IntNc = new ASN1Integer(
							asn1Obj, oDDec);
						final byte[] bNc = asn1IntNc.getBytes();
						// Converted the same way as the serial number, so encode can turn it back
						// into INTEGER bytes.
						setNonce(TSUtility.changeByteArrayToString(bNc));
					}
				}
			}
			
			// Raised after the loop, so a rejected order always ends in the same decode error as a
			// short sequence.
			if (true == fFailure) {
				throw new TSDecodingException(nMethodCode,
											  ERRMSG_DECODE);
			}
		}
		catch (final IllegalArgumentException e) {
			// TSTInfoのデコードに失敗
			throw new TSDecodingException(nMethodCode,
										  ERRMSG_DECODE, e);
		}
		catch (final ASN1DecodingException e) {
			// TSTInfoのデコードに失敗
			throw new TSDecodingException(nMethodCode,
										  ERRMSG_DECODE, e);
		}
		catch (final ASN1OutOfRangeException e) {
			// TSTInfoのデコードに失敗
			throw new TSDecodingException(nMethodCode,
										  ERRMSG_DECODE, e);
		}
		catch (final ASN1EncodingException e) {
			// TSTInfo要素のエンコードに失敗
			throw new TSEncodingException(nMethodCode,
										  "TSTInfo" + "要素のエンコード" + "に失敗", e);
		}
		catch (final X509UnknownElementException e) {
			// TSTInfoのデコードに失敗
			throw new TSDecodingException(nMethodCode, ERRMSG_DECODE, e);
		}
	}
	
	/**
	 * TSTInfoをエンコードし結果を返却します。
	 */
	public byte[] encode()
		throws TSCallingSequenceException,
			   TSUnsupportedDataException, TSEncodingException,
			   TSDecodingException {
		// The field values are read through the getters, so the generation time here is the
		// GeneralizedTime string produced by getGenTime, or null when unset.
		final int nMethodCode = METHOD_CODE_05_ENCODE;
		// 必須項目の取得
		final int nVersion = this.getVersion();
		final String sPolicy = this.getPolicy();
		final MessageImprint oMessageImprint = this.getMessageImprint();
		final String sSerialNumber = this.getSerialNumber();
		// A null here fails the check below, because getGenTime returns null when no Calendar is
		// stored.
		final String sGenTime = this.getGenTime();
		// 任意項目の取得
		final Accuracy oAccuracy = this.getAccuracy();
		final boolean fOrdering = this.isOrdering();
		final String sNonce = this.getNonce();
		final GeneralName oTsa = this.getTsa();
		final Extensions oExtensions = this.getExtensions();
		// TSTInfoのエンコードに必要なパラメータを満たしているか
		checkCallingSequenceNotNull(sPolicy,
									nMethodCode,
									"TSTInfo" + "のエンコードに必要なTSAPolicyが未設定");
		// Version needs no check, since initialize sets 1 and setVersion accepts nothing else.
		checkCallingSequenceNotNull(oMessageImprint,
									nMethodCode,
									"TSTInfo" + "のエンコードに必要なMessageImprintが未設定");
		checkCallingSequenceNotNull(sSerialNumber,
									nMethodCode,
									"TSTInfo" + "のエンコードに必要なSerialNumberが未設定");
		checkCallingSequenceNotNull(sGenTime,
									nMethodCode,
									"TSTInfo" + "のエンコードに必要なGenTimeが未設定");
		// 省略フラグ取得
		final boolean fOrderingOmit = m_fOrderingOmit;
		// 各クラスを生成
		final ASN1DERDecoder oDDec = new ASN1DERDecoder();
		final ASN1DEREncoder oDEnc = new ASN1DEREncoder();
		
		// Elements are appended in the same order as the INDEX_OF_DEFINE constants, so this output
		// passes decode's ascending-order check.
		try {
			ASN1Sequence asn1Seq = null;
			// 必須フィールドをエンコードしセット
			asn1Seq = new ASN1Sequence();
			// Version
			final ASN1Integer asn1IntVer = new ASN1Integer(nVersion);
			asn1Seq.addElement(asn1IntVer);
			// TSAPolicy
			final ASN1ObjectIdentifier asn1OID = new ASN1ObjectIdentifier(
				sPolicy);
			asn1Seq.addElement(asn1OID);
			// MessageImprint
			final byte[] bMessageImprint = oMessageImprint.encode();
			// The MessageImprint bytes are parsed back into an ASN1Sequence so they can be added
			// as an element; a parse failure maps to TSDecodingException.
			final ASN1Sequence asn1SeqMI = new ASN1Sequence(bMessageImprint,
				oDDec);
			asn1Seq.addElement(asn1SeqMI);
			// SerialNumber
			final ASN1Integer asn1IntSN = new ASN1Integer(
				TSUtility.changeStringToByteArray(sSerialNumber));
			asn1Seq.addElement(asn1IntSN);
			// GenTime
			final ASN1GeneralizedTime asn1GTM = new ASN1GeneralizedTime(
				TSUtility.convertGenTimeToDate(sGenTime));
			// The string from getGenTime is turned back into a Date, so the encoded time is
			// whatever survives that string round trip.
			asn1Seq.addElement(asn1GTM);
			// 任意項目をエンコードしセット
			// Accuracy
			if (oAccuracy != null) {
				final byte[] bAccuracy = oAccuracy.encode();
				final ASN1Sequence asn1SeqAcc = new ASN1Sequence(bAccuracy,
					oDDec);
				asn1Seq.addElement(asn1SeqAcc);
			}
			// Ordering
			if (!fOrderingOmit) {
				final ASN1Boolean asn1Bol = new ASN1Boolean(fOrdering);
				asn1Seq.addElement(asn1Bol);
			}
			// Nonce
			if (sNonce != null) {
				final ASN1Integer asn1IntNc = new ASN1Integer(TSUtility.
					changeStringToByteArray(sNonce));
				asn1Seq.addElement(asn1IntNc);
			}
			// TSA
			if (oTsa != null) {
				final byte[] bTsa = oTsa.encode();
				final X509GeneralName x509GN = new X509GeneralName(
					bTsa, oDDec);
				final ASN1SequenceOf asn1SeqGN = new ASN1SequenceOf();
				asn1SeqGN.addElement(x509GN);
				// The GeneralName is put inside a SEQUENCE OF whose tag is replaced by implicit
				// tag 0, giving the tag-0 constructed element whose content decode reads with
				// getValue.
				final ASN1Implicit asn1ImpGN = new ASN1Implicit(asn1SeqGN,
					TAGNUMBER_TSA);
				asn1Seq.addElement(asn1ImpGN);
			}
			// Extensions
			if (oExtensions != null) {
				final byte[] bExtensions = oExtensions.encode();
				// The Extensions encoding is parsed back and its SEQUENCE OF tag is replaced by
				// implicit tag 1, matching the constructed tag-1 branch of decode.
				final ASN1SequenceOf asn1SeqExs = new ASN1SequenceOf(
					bExtensions, oDDec);
				final ASN1Implicit asn1ImpExs = new ASN1Implicit(asn1SeqExs,
					TAGNUMBER_EXTENSIONS);
				asn1Seq.addElement(asn1ImpExs);
			}
			// エンコードした結果を返す
			return asn1Seq.encode(oDEnc);
		}
		catch (final ASN1DecodingException e) {
			// TSTInfo要素のデコードに失敗
			throw new TSDecodingException(nMethodCode,
										  "TSTInfo" + "要素のデコード" + "に失敗", e);
		}
		catch (final X509UnknownElementException e) {
			// TSTInfoのエンコードに失敗
			throw new TSEncodingException(nMethodCode,
										  ERRMSG_ENCODE, e);
		}
		catch (final ASN1EncodingException e) {
			// TSTInfoのエンコードに失敗
			throw new TSEncodingException(nMethodCode,
										  ERRMSG_ENCODE, e);
		}
		catch (final IllegalArgumentException e) {
			// TSTInfoのエンコードに失敗
			throw new TSEncodingException(nMethodCode,
										  ERRMSG_ENCODE, e);
		}
	}
	
	/**
	 * オブジェクトのファイナライズを行います。<br>
	 * オブジェクトがもつすべてのフィールドの値を初期化します。
	 */
	protected void finalize()
		throws Throwable {
		
		// Clears the field references before the superclass finalizer runs.
		this.initialize();
		super.finalize();
	}
	
	/**
	 * Accuracyを返します。
	 */
	public Accuracy getAccuracy() {
		
		return m_oAccuracy;
	}
	
	/**
	 * Extensionsを返します。
	 */
	public Extensions getExtensions() {
		
		return m_oExtensions;
	}
	
	/**
	 * GenTimeを返します。<br>
	 * GeneralizedTimeの形式で返します。<br>
	 * 未設定の場合はnullを返します。
	 *
	 */
	public String getGenTime() {
		
		if (m_oGenTime == null) {
			return null;
		}
		
		// The string is rebuilt from the stored Calendar on every call, so it always reflects the
		// current instant.
		return TSUtility.convertDateToGenTime(m_oGenTime.getTime());
	}
	
	/**
	 * GenTimeを返します。<br>
	 * Calendarの形式で返します。<br>
	 * 未設定の場合はnullを返します。
	 *
	 */
	public Calendar getGenTimeCalendar() {
		
		// Returns the stored Calendar itself, so changes made by the caller change this object's
		// generation time.
		return m_oGenTime;
	}
	
	/**
	 * MessageImprintを返します。
	 */
	public MessageImprint getMessageImprint() {
		
		return m_oMessageImprint;
	}
	
	/**
	 * Nonceを返します。
	 */
	public String getNonce() {
		
		return m_sNonce;
	}
	
	/**
	 * Policyを返します。
	 */
	public String getPolicy() {
		
		return m_sPolicy;
	}
	
	/**
	 * SerialNumberを返します。
	 */
	public String getSerialNumber() {
		
		return m_sSerialNumber;
	}
	
	/**
	 * Tsaを返します。
	 */
	public GeneralName getTsa() {
		
		return m_oTsa;
	}
	
	/**
	 * Versionを返します。
	 */
	public int getVersion() {
		
		return m_nVersion;
	}
	
	/**
	 * 全フィールドの値を初期化します。
	 */
	private void initialize() {
		
		// Version 1 is the only value setVersion allows.
		m_nVersion = 1;
		m_sPolicy = null;
		m_oMessageImprint = null;
		m_sSerialNumber = null;
		m_oGenTime = null;
		m_oAccuracy = null;
		m_fOrdering = false;
		m_sNonce = null;
		m_oTsa = null;
		m_oExtensions = null;
		// Ordering starts omitted, so a new or freshly decoded object encodes no ordering until
		// one is set.
		m_fOrderingOmit = true;
	}
	
	/**
	 * Orderingを返します。
	 */
	public boolean isOrdering() {
		
		return m_fOrdering;
	}
	
	/**
	 * Orderingの省略状態を返します。
	 */
	public boolean isOrderingOmitted() {
		
		// Stays true until setOrdering runs, and only initialize sets it back.
		return m_fOrderingOmit;
	}
	
	/**
	 * Accuracyをセットします。
	 */
	public void setAccuracy(final Accuracy oAccuracy)
		throws TSInvalidParameterException {
		
		// Null is rejected, and initialize is the only thing that clears a field, so optional
		// fields can be replaced but not removed except by a new decode.
		checkParameterNotNull(oAccuracy,
							  METHOD_CODE_10_SET_ACCURACY,
							  "TSTInfo.Accuracyがnull");
		m_oAccuracy = oAccuracy;
	}
	
	/**
	 * Extensionsをセットします。
	 */
	public void setExtensions(final Extensions oExtensions)
		throws TSInvalidParameterException {
		
		checkParameterNotNull(oExtensions,
							  METHOD_CODE_18_SET_EXTENSIONS,
							  "TSTInfo.Extensionsがnull");
		m_oExtensions = oExtensions;
	}
	
	/**
	 * GenTimeをセットします。<br>
	 */
	private void setGenTime(final Calendar oGenTime) {
		
		// Used only by decode, which always passes a Calendar made by convertDateToCalendar.
		m_oGenTime = oGenTime;
	}
	
	/**
	 * GenTimeをセットします。<br>
	 * 現在時刻をGeneralizedTimeの形式で設定する場合は、
	 * {@link TSUtility#convertDateToGenTime(java.util.Date) }を使用してください。
	 */
	public void setGenTime(final String sGenTime)
		throws TSInvalidParameterException {
		
		checkParameterNotNull(sGenTime,
							  METHOD_CODE_0E_SET_GENTIME,
							  "TSTInfo.GenTimeがnull");
		// The string is parsed to a Date and stored as a UTC Calendar, so getGenTime returns a
		// string rebuilt from that instant, not the string passed in.
		m_oGenTime = this.convertDateToCalendar(TSUtility.
												convertGenTimeToDate(sGenTime));
	}
	
	/**
	 * MessageImprintをセットします。
	 */
	public void setMessageImprint(final MessageImprint oMessageImprint)
		throws TSInvalidParameterException {
		
		checkParameterNotNull(oMessageImprint,
							  METHOD_CODE_0A_SET_MESSAGEIMPRINT,
							  "TSTInfo.MessageImprintがnull");
		m_oMessageImprint = oMessageImprint;
	}
	
	/**
	 * Nonceをセットします。
	 */
	public void setNonce(final String sNonce)
		throws TSInvalidParameterException {
		
		checkParameterNotNull(sNonce,
							  METHOD_CODE_12_SET_NONCE,
							  "TSTInfo.Nonceがnull");
		m_sNonce = sNonce;
	}
	
	/**
	 * Orderingをセットします。
	 */
	public void setOrdering(final boolean fOrdering) {
		
		// There is no setter that restores the omission, so once set, ordering is always encoded.
		m_fOrdering = fOrdering;
		// 省略フラグをOFFにする
		m_fOrderingOmit = false;
	}
	
	/**
	 * Policyをセットします。
	 */
	public void setPolicy(final String sPolicy)
		throws TSInvalidParameterException {
		
		checkParameterNotNull(sPolicy,
							  METHOD_CODE_08_SET_POLICY,
							  "TSTInfo.TSAPolicyがnull");
		m_sPolicy = sPolicy;
	}
	
	/**
	 * SerialNumberをセットします。
	 */
	public void setSerialNumber(final String sSerialNumber)
		throws TSInvalidParameterException {
		
		checkParameterNotNull(sSerialNumber,
							  METHOD_CODE_0C_SET_SERIALNUMBER,
							  "TSTInfo.SerialNumberがnull");
		m_sSerialNumber = sSerialNumber;
	}
	
	/**
	 * Tsaをセットします。
	 */
	public void setTsa(final GeneralName oTsa)
		throws TSInvalidParameterException {
		
		checkParameterNotNull(oTsa,
							  METHOD_CODE_16_SET_TSA,
							  "TSTInfo.Tsaがnull");
		m_oTsa = oTsa;
	}
	
	/**
	 * Versionをセットします。
	 */
	public void setVersion(final int nVersion)
		throws TSUnsupportedDataException {
		
		// サポートするバージョンのみ設定する
		if (nVersion != 1) {
			// Every version except 1 is rejected, including values read by decode.
			throw new TSUnsupportedDataException(METHOD_CODE_06_SET_VERSION,
												 "TSTInfo." +
												 "version" + "がサポート外");
		}
		
		m_nVersion = nVersion;
	}
	
	/**
	 * TSTInfoの詳細表示を行います。<br>
	 *
	 * @return 文字列
	 */
	public String toString() {
		
		final StringBuffer oBuffer = new StringBuffer();
		
		oBuffer.append("[TSTInfo:");
		
		oBuffer.append(" Version=");
		oBuffer.append(m_nVersion);
		
		oBuffer.append(" Policy=");
		oBuffer.append(m_sPolicy);
		
		oBuffer.append(" MessageImprint=");
		oBuffer.append(m_oMessageImprint);
		
		oBuffer.append(" SerialNumber=");
		oBuffer.append(m_sSerialNumber);
		
		oBuffer.append(" GenTime=");
		// The zone ID is UTC for every value stored through this class's setters.
		if (m_oGenTime != null) {
			oBuffer.append("[");
			oBuffer.append(" generalizedTime=");
			oBuffer.append(TSUtility.convertDateToGenTime(
							   m_oGenTime.getTime()));
			oBuffer.append(" TimeZone=");
			oBuffer.append(m_oGenTime.getTimeZone().getID());
			oBuffer.append("]");
		}
		else {
			// Appends the literal null when no generation time is set.
			oBuffer.append(m_oGenTime);
		}
		
		oBuffer.append(" Accuracy=");
		oBuffer.append(m_oAccuracy);
		
		oBuffer.append(" OrderingOmit=");
		oBuffer.append(m_fOrderingOmit);
		
		oBuffer.append(" Ordering=");
		oBuffer.append(m_fOrdering);
		
		oBuffer.append(" Nonce=");
		oBuffer.append(m_sNonce);
		
		oBuffer.append(" Tsa=");
		oBuffer.append(m_oTsa);
		
		oBuffer.append(" Extensions=");
		oBuffer.append(m_oExtensions);
		
		oBuffer.append("]");
		
		return oBuffer.toString();
	}
	
}
