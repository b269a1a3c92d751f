/*
 * Treats IPv4 addresses as unsigned 32-bit values in the low bits of a long, with the first dotted
 * segment in the highest byte. Dotted strings, byte arrays and InetAddress objects all convert
 * through that long form, and MQCArrayUtil does the big-endian byte packing. Most subnet,
 * broadcast and private-range tests first clear the bits above the low 32 so they do not affect
 * comparisons.
 */
package com.ixroren.mqc.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IPAddressUtil implements MQCPublicApi
{
    public static final int WIDTH = 4;
    public static final long EMPTY_ADDRESS = 0L;
    public static final long BROADCAST_ADDRESS = 0xFFFFFFFFL;
    public static final long SINGLE_ADDRESS_MASK = 0xFFFFFFFFL;
    // @formatter:off
    public static final long PRIVATE_A_RANGE_BEG = toLong("10.0.0.0");
    /**
     * These constants are built with toLong at class load; isPrivateAddress and isZeroConfAddress
     * compare with a strict less-than, so each END value itself falls outside its range.
     */
    public static final long PRIVATE_A_RANGE_END = toLong("10.255.255.255");
    public static final long PRIVATE_A_RANGE_MASK = toLong("255.0.0.0");
    public static final long PRIVATE_B_RANGE_BEG = toLong("172.16.0.0");
    public static final long PRIVATE_B_RANGE_END = toLong("172.31.255.255");
    public static final long PRIVATE_B_RANGE_MASK = toLong("255.240.0.0");
    public static final long PRIVATE_C_RANGE_BEG = toLong("192.168.0.0");
    public static final long PRIVATE_C_RANGE_END = toLong("192.168.255.255");
    public static final long PRIVATE_C_RANGE_MASK = toLong("255.255.0.0");
    public static final long ZERO_CONF_RANGE_BEG = toLong("169.254.1.0");
    public static final long ZERO_CONF_RANGE_END = toLong("169.254.254.255");
    public static final long ZERO_CONF_MASK = toLong("255.255.0.0");
    public static final long ZERO_CONF_SHORT_MASK = toLong("255.255.255.0");
    // @formatter:on

    public static boolean checkSubNetBelonging(long ipAddress, long subNetAddress, long subNetMask)
    {
        ipAddress = cleanAddress(ipAddress);
        subNetAddress = cleanAddress(subNetAddress);
        subNetMask = cleanAddress(subNetMask);
        if ((ipAddress & subNetMask) == (subNetAddress & subNetMask))
            return true;
        return false;
    }

    public static long cleanAddress(long address)
    {
        return address & SINGLE_ADDRESS_MASK;
    }

    public static long getNetmaskFromPrefixLength(int prefix)
    {
        long lastmask = (1L << prefix) - 1;
        long netmask = lastmask << (32 - prefix);
        return netmask & SINGLE_ADDRESS_MASK;
    }

    public static boolean checkSubnetsIdentical(long address1, long netmask1, long address2, long netmask2)
    {
        address1 = cleanAddress(address1);
        address2 = cleanAddress(address2);
        netmask1 = cleanAddress(netmask1);
        netmask2 = cleanAddress(netmask2);
        if (netmask1 == netmask2 && (address1 & netmask1) == (address2 & netmask2))
            return true;
        return false;
    }

    public static long getCleanNetwork(long address, long netmask)
    {
        address = cleanAddress(address) & cleanAddress(netmask);
        address &= SINGLE_ADDRESS_MASK;
        return address;
    }

    public static boolean isBroadcastIPAddress(long address, long subNetAddress, long netmask)
    {
        long broadcastAddress = getBroadcastAddress(subNetAddress, netmask);
        if ((address & broadcastAddress) == (broadcastAddress & SINGLE_ADDRESS_MASK))
            return true;
        return false;
    }

    public static long getBroadcastAddress(long subNetAddress, long netmask)
    {
        // Inverting the mask also sets bits 32-63, which the final mask removes.
        long netMaskInverse = ~netmask;
        return (subNetAddress | netMaskInverse) & SINGLE_ADDRESS_MASK;
    }

    public static String toString(InetAddress address)
    {
        return toString(IPAddressUtil.toLong(address));
    }

    public static long toLong(InetAddress address)
    {
        // A null address maps to 0, the same value as EMPTY_ADDRESS.
        if (address == null)
            return 0L;
        return IPAddressUtil.toLong(address.getAddress());
    }

    public static InetAddress toInetAddress(String ip)
    {
        return toInetAddress(toLong(ip));
    }

    public static InetAddress toInetAddress(long ip)
    {
        // Returns null, after printing the stack trace, when getByAddress throws.
        InetAddress address = null;
        try
        {
            address = InetAddress.getByAddress(toAddress(ip));
        } catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        return address;
    }

    public static long generateRandomZeroConfAddress()
    {
        // Math.random() stays below 1 and the product is truncated, so the result is never
        // ZERO_CONF_RANGE_END itself.
        return ZERO_CONF_RANGE_BEG + (long) ((ZERO_CONF_RANGE_END - ZERO_CONF_RANGE_BEG) * Math.random());
    }

    public static byte[] toAddress(long address)
    {
        return toAddress(address, new byte[WIDTH]);
    }

    /**
     * Writes four bytes at offset 0, most significant first, so the buffer must hold at least
     * WIDTH bytes; 0xC0A8010A fills 192, 168, 1, 10.
     */
    public static byte[] toAddress(long address, byte[] buffer)
    {
        MQCArrayUtil.fillBytes(buffer, address, WIDTH, 0);
        return buffer;
    }

    public static long toLong(byte[] address)
    {
        return MQCArrayUtil.extractLong(address, 0, WIDTH);
    }

    public static long toLong(String address)
    {
        return toLong(address, '.');
    }

    public static long toLong(String address, char delimiter)
    {
        long result = 0;
        int segmentIndex = 0;
        int lastIndex = 0;
        String singleSegment;
        int nextDotIndex = 0;
        byte nextSegment;
        long localResult;
        while (segmentIndex < WIDTH)
        {
            nextDotIndex = address.indexOf(delimiter, lastIndex);
            if (nextDotIndex > lastIndex)
            {
                singleSegment = address.substring(lastIndex, nextDotIndex);
                lastIndex = nextDotIndex + 1;
            } else
            {
                singleSegment = address.substring(lastIndex);
            }
            nextSegment = 0;
            try
            {
                // The cast keeps only the low eight bits, so "300" becomes 44 and "256" becomes 0.
                nextSegment = (byte) Integer.parseInt(singleSegment);
            } catch (Throwable e)
            {
                // Unparsable segments count as 0.
            }
            // Masking undoes sign extension: segment 192 is stored as byte -64 and comes back as
            // 192.
            localResult = 0xFF & nextSegment;
            localResult = localResult << ((WIDTH - segmentIndex - 1) * 8);
            result |= localResult;
            segmentIndex++;
        }
        return result;
    }

    public static String toString(byte[] address)
    {
        return toString(toLong(address));
    }

    public static String toString(long address)
    {
        return toString(address, ".");
    }

    public static String toString(long address, String delimiter)
    {
        String ipAddress = "";
        int index = 0;
        long aux = 0;
        byte ipBit = 0;
        while (index < WIDTH)
        {
            // Reads bits 31 down to 0 a byte at a time; higher bits are ignored.
            aux = address >> ((WIDTH - index - 1) * 8);
            aux = aux & 0xFF;
            ipBit = (byte) aux;

            if (index > 0)
                ipAddress += delimiter;
            ipAddress += (0xFF & ipBit);

            index++;
        }
        return ipAddress;
    }

    public static boolean isPublicAddress(long ip)
    {
        // Zero-conf addresses count as private here, so only addresses outside all four ranges are
        // public.
        return !isPrivateAddress(ip, true);
    }

    public static boolean isPrivateAddress(long ip, boolean includeZeroConf)
    {
        ip = ip & SINGLE_ADDRESS_MASK;
        boolean isPrivate = false;
        if (!isPrivate)
            isPrivate = (ip >= PRIVATE_A_RANGE_BEG && ip < PRIVATE_A_RANGE_END);
        if (!isPrivate)
            isPrivate = (ip >= PRIVATE_B_RANGE_BEG && ip < PRIVATE_B_RANGE_END);
        if (!isPrivate)
            isPrivate = (ip >= PRIVATE_C_RANGE_BEG && ip < PRIVATE_C_RANGE_END);
        if (!isPrivate && includeZeroConf)
            isPrivate = isZeroConfAddress(ip);
        return isPrivate;
    }

    public static boolean isZeroConfAddress(long ip)
    {
        ip = ip & SINGLE_ADDRESS_MASK;
        return (ip >= ZERO_CONF_RANGE_BEG && ip < ZERO_CONF_RANGE_END);
    }

    public static boolean isFullPrivateRangeA(long address, long netmask)
    {
        long cleanNet = getCleanNetwork(address, netmask);
        if (cleanNet == PRIVATE_A_RANGE_BEG && netmask == PRIVATE_A_RANGE_MASK)
            return true;
        return false;
    }

    public static boolean isFullPrivateRangeB(long address, long netmask)
    {
        long cleanNet = getCleanNetwork(address, netmask);
        if (cleanNet == PRIVATE_B_RANGE_BEG && netmask == PRIVATE_B_RANGE_MASK)
            return true;
        return false;
    }

    public static boolean isFullPrivateRangeC(long address, long netmask)
    {
        long cleanNet = getCleanNetwork(address, netmask);
        if (cleanNet == PRIVATE_C_RANGE_BEG && netmask == PRIVATE_C_RANGE_MASK)
            return true;
        return false;
    }
}
