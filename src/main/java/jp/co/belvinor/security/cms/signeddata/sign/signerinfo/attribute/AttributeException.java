/*
 * Checked exception raised by the attribute builders. Its constructors take no message, a message,
 * or a message plus a stack trace copied from a caught failure, so a wrapped error keeps its
 * origin's trace.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute;

import jp.co.belvinor.security.cms.signeddata.SignedDataException;

/**
 * 各種Signed-data SignerInfo Attributes 生成に関する例外クラス
 *
 * 本クラスは、Signed-data SignerInfo Attributes の文書生成に関して発生する
 * すべての例外の基底クラスです。<br>
 */
public class AttributeException extends SignedDataException {

	/**
	 * 既定コンストラクタ
	 */
	public AttributeException() {
		super();
		return;
	}

	/**
	 * コンストラクタ
	 *
	 * @param strMsg エラー詳細情報
	 */
	public AttributeException(
			String strMsg
	) {
		super(strMsg);
		return;
	}

	/**
	 * コンストラクタ
	 *
	 * @param strMsg エラー詳細情報
	 * @param objStk 設定するスタックトレース
	 */
	public AttributeException(
			String			strMsg,
			StackTraceElement[]	objStk
	) {

		super(strMsg);

		// A null trace is ignored, so the exception keeps the trace recorded where it was built.
		if (objStk != null) {
			super.setStackTrace(objStk);
		}

		return;
	}

}
