/*
 * Checked exception for methods called in the wrong order; DataSourceManager.getConnection throws
 * it when no data source has been set beforehand.
 */
package jp.co.belvinor.security.toolslib;

/**
 * <p>Title: CallingSequenceException</p>
 * <p>Description: 呼び出し順序が不正な場合の例外</p>
 */
public class CallingSequenceException extends Exception {

    // common field
    static final long serialVersionUID = 20060127213500L;
    
    // constructor
    public CallingSequenceException() {

        super();

    }
    // constructor
    public CallingSequenceException(String sMessage) {

        super(sMessage);

    }

}
