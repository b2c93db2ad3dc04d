/*
 * Builds the CMS signing-time attribute from a Date, picking UTCTime or GeneralizedTime by the
 * date's year in UTC and pairing the time value with the signing-time identifier through
 * AttributeAbstract.generateAttribute.
 */
package jp.co.belvinor.security.cms.signeddata.sign.signerinfo.attribute;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1Any;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1GeneralizedTime;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1ObjectIdentifier;
import jp.co.mitsubishielectric.security.toolkit.asn1.ASN1UTCTime;
import jp.co.mitsubishielectric.security.toolkit.cms.CMSAttribute;

/**
 * <p>This class is the class to generate the signing-time attribute.</p>
 */
public class SigningTimeAttribute extends AttributeAbstract {

	/** ATTRIBUTE SIGNING TIME */
	private final String OID_SIGNING_TIME = "1.2.840.113549.1.9.5";

	/**
	 * <p>This method is to generate the signing-time attribute.</p>
	 * @param dtSigTime
	 * <p>Time of signature count.</p>
	 * <ul>
	 * <li>Setting dtSigTime to null is not allowed.</li>
	 * </ul>
	 * @return
	 * <p>CMSAttribute instance</p>
	 * @throws AttributeException
	 * <p>In case of something wrong on generation processing of the signing-time attribute.</p>
	 */
	public CMSAttribute generateSigningTime(Date dtSigTime)
	throws AttributeException {
		ASN1Any objTime = null;
		ASN1ObjectIdentifier objSigTimeOId = null;

		CMSAttribute objSigningTimeAttr = null;

		if (dtSigTime == null) {
			throw new AttributeException("SigningTime is null.");
		}

		// The year is read in UTC because both time types encode UTC. In a local zone, a date near
		// New Year could fall in another year: 2050-01-01 03:00 at +09:00 is still 2049 in UTC.
		Calendar calSigTime = Calendar.getInstance();
		calSigTime.setTimeZone(TimeZone.getTimeZone("UTC"));
		calSigTime.setTime(dtSigTime);
		int nYear = calSigTime.get(Calendar.YEAR);

		// Only years 1950 through 2049 use UTCTime, which stores a two-digit year. So 2049 gives
		// UTCTime, while 1949 or 2050 gives GeneralizedTime.
		if (nYear > 1949 && nYear < 2050) {
			objTime = new ASN1UTCTime(dtSigTime);
		}
		else {
			objTime = new ASN1GeneralizedTime(dtSigTime);
		}

		objSigTimeOId = new ASN1ObjectIdentifier(OID_SIGNING_TIME);

		objSigningTimeAttr = AttributeAbstract.generateAttribute(objSigTimeOId, objTime);

		return objSigningTimeAttr;
	}
}
