/*
 * Stand-in for the outside ASN.1/CMS/X.509 toolkit (not served by any registry): written from the
 * calls that this project makes: the IP-address conversion used with GeneralName.
 */
package jp.co.mitsubishielectric.security.toolkit.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Helpers for comparing GeneralNames.
 */
public final class X509GeneralNamesComparator {

    private X509GeneralNamesComparator() {
    }

    /**
     * Converts the text of an IPv4 (dotted decimal) or IPv6 address to its octets.
     *
     * @param sAddress the text
     * @return 4 or 16 octets
     * @throws IllegalArgumentException if the text is no IP address
     */
    public static byte[] convertIPAddressStringToBytes(String sAddress) {
        if (!sAddress.matches("(25[0-5]|2[0-4]\\d|1?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|1?\\d?\\d)){3}")
            && !sAddress.matches("[0-9A-Fa-f:.]*:[0-9A-Fa-f:.]*")) {
            throw new IllegalArgumentException("Not an IP address: " + sAddress);
        }
        try {
            return InetAddress.getByName(sAddress).getAddress();
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Not an IP address: " + sAddress);
        }
    }
}
