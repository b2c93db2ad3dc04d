/*
 * Holds one verification outcome: the constructors pass the result and reason codes to the
 * superclass, and this class keeps an optional throwable cause that only same-package code or
 * subclasses can set after construction. toString joins the superclass text with that cause.
 */
package jp.co.belvinor.tslib;

/**
 * 検証結果を示すクラスです。
 * 
 */
public class VerifyResult extends AbstractVerifyResult {
	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 20070529173800L;

	
	/**
	 * 発生した例外情報
	 */
	private Throwable m_oCause;
	
	
	/**
	 * 処理結果のみの検証結果を構築します。
	 * 
	 * @param numResult		処理結果を示す{@link VerifyResultInterface#getResult()}値
	 */
	public VerifyResult(int numResult) {
		super(numResult);
	}
	
	/**
	 * 処理結果及び理由を含めた検証結果を構築します。
	 * 
	 * @param numResult		処理結果を示す{@link VerifyResultInterface#getResult()}値
	 * @param numReason		理由を示す{@link VerifyResultInterface#getReason()}値
	 */
	public VerifyResult(int numResult, int numReason) {
		super(numResult, numReason);
	}
	
	
	/**
	 * 発生した例外情報を取得します。
	 * 
	 * @return	発生した例外情報
	 */
	public final Throwable getCause() {
		// Returns null until setCause has been called.
		return m_oCause;
	}
	
	/**
	 * 発生した例外情報を設定します。
	 * 
	 * @param oCause	発生した例外情報
	 */
	protected final void setCause(Throwable oCause) {
		m_oCause = oCause;
	}
	
	
	/**
	 * 検証結果の文字列表現を取得します。
	 * 
	 * @return	結果文字列
	 */
	@Override
	public String toString() {
		StringBuffer oBuffer = new StringBuffer();
		
		oBuffer.append("[VerifyResult:");
		oBuffer.append(super.toString());
		oBuffer.append(" Cause=");
		// A null cause is appended as the text null, so toString works whether or not a cause was
		// set.
		oBuffer.append(m_oCause);
		oBuffer.append("]");
		
		return oBuffer.toString();
	}
}
