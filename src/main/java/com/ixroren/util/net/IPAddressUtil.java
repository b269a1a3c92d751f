package com.ixroren.util.net;

import com.ixroren.mqc.util.MQCArrayUtil;
import com.ixroren.util.SystemUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * An utility class that adds/extends utility functionality
 * compared to standard <class>InetAddress</class> class.
 * In contrary to it, this class works with IP in 'long' type representation.
 */
public class IPAddressUtil {
  public static final int WIDTH = 4;

  public static final long EMPTY_ADDRESS = 0L;

  /**
   * Address 255.255.255.255
   */
  public static final long BROADCAST_ADDRESS = 0xFFFFFFFFL;

  /**
   * Mask corresponding to '/32'
   */
  public static final long SINGLE_ADDRESS_MASK = 0xFFFFFFFFL;

  /**
   * Checks if a specified address belongs to a sub-network
   *
   * @param lIPAddress  testing address;
   * @param lNetwork    a network address;
   * @param lNetmask    a network mask;
   * @return            <code>true</code>, if specified address belongs
   *                    to specified sub-net;
   *                    <code>false</code> otherwise;
   */
  public static boolean checkSubNetBelonging(long lIPAddress, long lNetwork, long lNetmask) {
    lIPAddress = cleanAddress(lIPAddress);
    lNetwork = cleanAddress(lNetwork);
    lNetmask = cleanAddress(lNetmask);

    return ((lIPAddress & lNetmask) == (lNetwork & lNetmask));
  }

  /**
   * Converts address from possible format to normalized format (relevant to network transport)
   * @param lAddress - source address
   * @return - normalized address
   */
  public static long cleanAddress(long lAddress) {
    /*
        Used to make sure negative values may be properly converted
        to corresponding unsigned IP's representation
    */
    return lAddress & 0xFFFFFFFFL;
  }

  /**
   * Converts prefix length to corresponding network mask
   * @param lPrefixLength - number of bits in 'network' part
   * @return - network mask
   */
  public static long getNetmaskFromPrefixLength(int lPrefixLength) {
    return (0xFFFFFFFFL << (32 - lPrefixLength)) & 0xFFFFFFFFL;
  }

  /**
   * Checks if network part of the two subnets are of same value
   *
   * @param lNetwork1   first subnet network address;
   * @param lNetmask1   first subnet mask;
   * @param lNetwork2   second subnet network address;
   * @param lNetmask2   second subnet mask;
   * @return            <code>true</code>, if specified subnets are identically;
   *                    <code>false</code> otherwise;
   */
  public static boolean checkSubnetsIdentical(
          long lNetwork1,
          long lNetmask1,
          long lNetwork2,
          long lNetmask2
  ) {
    lNetwork1 = cleanAddress(lNetwork1);
    lNetmask1 = cleanAddress(lNetmask1);
    lNetwork2 = cleanAddress(lNetwork2);
    lNetmask2 = cleanAddress(lNetmask2);

    return (lNetmask1 == lNetmask2) && ((lNetwork1 & lNetmask1) == (lNetwork2 & lNetmask2));
  }

  /**
   * Returns network address based on specified network address with netmask (any address in subnet).
   * @param lNetwork  source network address;
   * @param lNetmask  source network's netmask;
   * @return          cleaned network address;
   */
  public static long getCleanNetwork(long lNetwork, long lNetmask) {
    lNetwork = cleanAddress(lNetwork);
    lNetmask = cleanAddress(lNetmask);
    return (lNetwork & lNetmask & 0xFFFFFFFFL);
  }

  /**
   * Checks if specified IP address is a broad-cast one
   *
   * @param lIPAddress      address to test;
   * @param lCheckAddress   subnet address part;
   * @param lCheckMask      subnet mask;
   * @return                <code>true</code>, if specified address is a broad-cast one;
   *                        <code>false</code> otherwise;
   */
  public static boolean isBroadcastIPAddress(
          long lIPAddress,
          long lCheckAddress,
          long lCheckMask
  ) {
    long lBroadcastAddress = getBroadcastAddress(lCheckAddress, lCheckMask);
    return (lIPAddress & lBroadcastAddress) == (lBroadcastAddress & 0xFFFFFFFFL);
  }

  /**
   * Returns broad-cast address based on specified network address with netmask (any address in subnet).
   *
   * @param lAddress  source address;
   * @param lMask     source network's netmask;
   * @return          broad-cast address;
   */
  public static long getBroadcastAddress(long lAddress, long lMask) {
    return (lAddress | (~lMask)) & 0xFFFFFFFFL;
  }

  /**
   * Returns IP address {String} based on specified {InetAddress} object.
   */
  public static String toString(InetAddress pAddress) {
    return toString(toLong(pAddress));
  }

  /**
   * Returns IP address {long} based on specified {InetAddress} object.
   * @param pAddress - InetAddress to get from
   * @return - IP long address
   */
  public static long toLong(InetAddress pAddress) {
    if (pAddress == null) {
      return EMPTY_ADDRESS;
    }
    return toLong(pAddress.getAddress());
  }

  /**
   * Returns {@link InetAddress} based on specified {String} with IP address.
   */
  public static InetAddress toInetAddress(String strAddress) {
    return toInetAddress(toLong(strAddress));
  }

  public static InetAddress toInetAddress(long lAddress) {
    InetAddress pAddress = null;
    try {
      pAddress = InetAddress.getByAddress(toAddress(lAddress));
    } catch (UnknownHostException uke) {
      uke.printStackTrace();
    }
    return pAddress;
  }

  final public static long ZERO_CONF_RANGE_BEG = IPAddressUtil.toLong("169.254.1.0");
  final public static long ZERO_CONF_RANGE_END = IPAddressUtil.toLong("169.254.254.255");

  /**
   * Generates a random address suitable for Zero-configuration
   * @return - random address within the Zero-configuration range
   */
  public static long generateRandomZeroConfAddress() {
    final long lStartAddress = ZERO_CONF_RANGE_BEG;
    final long lEndAddress = ZERO_CONF_RANGE_END;
    final long lAddressSpan = lEndAddress - lStartAddress;
    return lStartAddress + (long) (lAddressSpan * Math.random());
  }

  /**
   * Returns {byte[]} IP address based on specified {long} address value.
   */
  public static byte[] toAddress(long lAddress) {
    return toAddress(lAddress, SystemUtil.createByteBuffer(WIDTH));
  }

  public static byte[] toAddress(long lAddress, byte[] pBuffer) {
    MQCArrayUtil.fillBytes(pBuffer, lAddress, WIDTH, 0);
    return pBuffer;
  }

  public static long toLong(byte[] pAddress) {
    return MQCArrayUtil.extractLong(pAddress, 0, WIDTH);
  }

  public static long toLong(String strAddress) {
    return toLong(strAddress, '.');
  }

  public static long toLong(String strAddress, char cDelimiter) {
    long lAddress = EMPTY_ADDRESS;
    String strValue;

    // Extract values represented in specified string
    for (int i = 0, iIndex = 0; i < WIDTH; i++) {
      int iNextIndex = strAddress.indexOf(cDelimiter, iIndex);
      if (iNextIndex > iIndex) {
        strValue = strAddress.substring(iIndex, iNextIndex);
        iIndex = iNextIndex + 1;
      } else {
        strValue = strAddress.substring(iIndex);
      }

      // Convert each value as byte (cut-off the high bits)
      byte b = 0;
      try {
        b = (byte) Integer.parseInt(strValue);
      } catch (Throwable nfe) {
        // Ignore (will consider as 0)
      }

      // Incorporate them to IP in reverse order
      lAddress |=  (b & 0xFFL) << (8 * (WIDTH - i - 1));
    }

    return lAddress;
  }


  /**
   * Returns IP address {String} based on specified {byte[]} address value.
   */
  public static String toString(byte[] pAddress) {
    return toString(toLong(pAddress));
  }

  /**
   * Returns address value as a {String}. Where each address's
   * byte is delimited by "."
   */
  public static String toString(long lAddress) {
    return toString(lAddress, ".");
  }

  public static String toString(long lAddress, String strDelimiter) {
    String result = "";
    for (int i = 0; i < WIDTH; i++) {
      // Extract next byte
      byte b = (byte) ((lAddress >> (8 * (WIDTH - i - 1))) & 0xFF);

      // Put delimiter beginning from index 1
      if (i > 0) {
        result += strDelimiter;
      }

      // Add byte's contents as unsigned value to String
      result += (0xFF & b);
    }
    return result;
  }


  /**
   * Class A private network range
   */
  final public static long PRIVATE_A_RANGE_BEG = toLong("10.0.0.0");
  final public static long PRIVATE_A_RANGE_END = toLong("10.255.255.255");
  final public static long PRIVATE_A_RANGE_MASK = toLong("255.0.0.0");

  /**
   * Class B private network range
   */
  final public static long PRIVATE_B_RANGE_BEG = toLong("172.16.0.0");
  final public static long PRIVATE_B_RANGE_END = toLong("172.31.255.255");
  final public static long PRIVATE_B_RANGE_MASK = toLong("255.240.0.0");

  /**
   * Class C private network range
   */
  final public static long PRIVATE_C_RANGE_BEG = toLong("192.168.0.0");
  final public static long PRIVATE_C_RANGE_END = toLong("192.168.255.255");
  final public static long PRIVATE_C_RANGE_MASK = toLong("255.255.0.0");

  /**
   * Link-local (Zero-configuration) masks
   */
  final public static long ZERO_CONF_MASK = toLong("255.255.0.0");
  final public static long ZERO_CONF_SHORT_MASK = toLong("255.255.255.0");

  /**
   * Determines if specified IP address is an Internet one
   *
   * @param lIPAddress  address to test;
   * @return <code>true</code> if specified address is an Internet one,
   *         <code>false</code> otherwise;
   */
  public static boolean isPublicAddress(long lIPAddress) {
    return !isPrivateAddress(lIPAddress, true);
  }

  /**
   * Determines if specified IP address is from one of Private networks IP ranges
   *
   * @param lIPAddress       address to test;
   * @param bIncludeZeroConf take into account Zero Conf private range;
   * @return <code>true</code> if specified address belongs to some private network,
   *         <code>false</code> otherwise;
   */
  public static boolean isPrivateAddress(long lIPAddress, boolean bIncludeZeroConf) {
    lIPAddress &= 0xFFFFFFFFL;

    boolean bPrivate = (lIPAddress >= PRIVATE_A_RANGE_BEG) && (lIPAddress < PRIVATE_A_RANGE_END);

    if (!bPrivate) {
      bPrivate = (lIPAddress >= PRIVATE_B_RANGE_BEG) && (lIPAddress < PRIVATE_B_RANGE_END);
    }

    if (!bPrivate) {
      bPrivate = (lIPAddress >= PRIVATE_C_RANGE_BEG) && (lIPAddress < PRIVATE_C_RANGE_END);
    }

    if (!bPrivate && bIncludeZeroConf) {
      bPrivate = (lIPAddress >= ZERO_CONF_RANGE_BEG) && (lIPAddress < ZERO_CONF_RANGE_END);
    }

    return bPrivate;
  }

  /**
   * Determines if the given IP is a Zero Configuration one.
   */
  public static boolean isZeroConfAddress(long lIPAddress) {
    lIPAddress &= 0xFFFFFFFFL;
    return (lIPAddress >= ZERO_CONF_RANGE_BEG) && (lIPAddress < ZERO_CONF_RANGE_END);
  }

  /**
   * Determines if the specified network fully (all IP addresses) belongs to Class A
   * of IETF Private IP ranges
   */
  public static boolean isFullPrivateRangeA(long lAddress, long lMask) {
    return (getCleanNetwork(lAddress, lMask) == PRIVATE_A_RANGE_BEG) &&
            (lMask == PRIVATE_A_RANGE_MASK);
  }

  /**
   * Determines if the specified network fully (all IP addresses) belongs to Class B
   * of IETF Private IP ranges
   */
  public static boolean isFullPrivateRangeB(long lAddress, long lMask) {
    return (getCleanNetwork(lAddress, lMask) == PRIVATE_B_RANGE_BEG) &&
            (lMask == PRIVATE_B_RANGE_MASK);
  }

  /**
   * Determines if the specified network fully (all IP addresses) belongs to Class C
   * of IETF Private IP ranges
   */
  public static boolean isFullPrivateRangeC(long lAddress, long lMask) {
    return (getCleanNetwork(lAddress, lMask) == PRIVATE_C_RANGE_BEG) &&
            (lMask == PRIVATE_C_RANGE_MASK);
  }

  public static void main(String argv[]) throws Exception {
    String strAddress = "255.255.255.0";
    InetAddress pAddress = InetAddress.getByAddress(toAddress(toLong(strAddress)));
    System.out.println("Address: " + pAddress);
  }
}
