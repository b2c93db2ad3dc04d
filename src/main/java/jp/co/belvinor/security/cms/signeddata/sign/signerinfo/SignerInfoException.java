/*
 * Checked exception for SignerInfo building, also used to carry lower-level failures onward.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo;

public class SignerInfoException extends jp.co.belvinor.security.cms.signeddata.SignedDataException
{
    public SignerInfoException()
    {

    }

    public SignerInfoException(String strMsg)
    {
        super(strMsg);
    }

    /**
     * Replaces this exception's own trace with the given one, so the wrapper reports where the
     * underlying failure arose; null keeps the trace captured here.
     */
    public SignerInfoException(String strMsg, StackTraceElement[] objStk)
    {
        super(strMsg);

        if (objStk != null)
        {
            super.setStackTrace(objStk);
        }
    }
}
