/*
 * Holds the pieces of HTTP DNS resolution: parseIpLiteral turns IPv4 or IPv6 literal text into an
 * InetAddress labeled with the host name, mergeAddresses combines host-file and DNS addresses into
 * one list while setting a code on the DnsQueryResult, and dispatchResult stores a result in a
 * thread-local and notifies the listener. The constructor only keeps its collaborators in public
 * fields.
 */
package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class HttpDnsResolver {
    public HttpDnsCore dnsClient;
    public DnsSettings settings;
    public DomainFilter hostFilter;
    public DnsResultListener listener;
    public HttpDnsLogger logger;

    public HttpDnsResolver(HttpDnsLogger logger,
                    DnsSettings settings,
                    HttpDnsCore dnsClient,
                    DomainFilter hostFilter,
                    DnsResultListener listener) {
        this.logger = logger;
        this.dnsClient = dnsClient;
        this.settings = settings;
        this.hostFilter = hostFilter;
        this.listener = listener;
    }

    // parse ip literals
    public static InetAddress parseIpLiteral(String hostname, String addr, boolean fastlyip) {
        // With fastlyip the text is handed to IpUtils.ipToBytes as dotted IPv4; otherwise it is
        // parsed as IPv6 into 16 bytes. Malformed input of either kind yields null, never an
        // exception.
        byte[] bytesAddress;

        if (StringUtils.isEmpty(addr)) {
            return null;
        }

        if (fastlyip) {
            bytesAddress = IpUtils.ipToBytes(addr);
        } else {
            // ipv6 literal format
            if (addr.length() < 2) {
                return null;
            }
            char[] addrChars = addr.toCharArray();
            byte[] dst = new byte[16];
            int end = addrChars.length;
            int percentIndex = addr.indexOf("%");
            // A '%' as the last character is rejected; a scope id after '%' is dropped by
            // shortening end.
            if (percentIndex == end - 1) {
                return null;
            }
            // ignore the scope id after '%'
            if (percentIndex != -1) {
                end = percentIndex;
            }

            int index;
            // A leading colon is valid only as '::'; starting at index 1 makes the second colon
            // look like an empty group, which records the compression point.
            if (addrChars[0] == ':') {
                if (addrChars[1] != ':') {
                    return null;
                }
                index = 1;
            } else {
                index = 0;
            }

            // currentValue gathers the hex digits of the current group, newLineSet marks that a
            // digit was seen since the last colon, dstIndex is the next byte to write, compress is
            // the byte offset of '::', and groupStart is where the current group's text begins.
            int currentValue = 0;
            boolean newLineSet = false;
            int dstIndex = 0;
            int compress = -1;
            int groupStart = index;

            while (index < end) {
                char d = addrChars[index++];
                int digit = Character.digit(d, 16);
                if (digit != -1) {
                    // Each hex digit shifts in four bits, so '12345' reaches 0x12345 and fails,
                    // while '0ffff' stays at 0xffff.
                    currentValue = currentValue << 4 | digit;
                    if (currentValue > 0xffff) {
                        return null;
                    }
                    newLineSet = true;
                } else if (d == ':') {
                    // A colon with no digits before it marks '::'; a second such marker fails, so
                    // 'a::b::c' returns null.
                    if (!newLineSet) {
                        if (compress != -1) {
                            return null;
                        }
                        groupStart = index;
                        compress = dstIndex;
                    } else {
                        // Rejects a trailing single colon and a ninth group once all 16 bytes are
                        // filled.
                        if (index == end || dstIndex + 2 > 16) {
                            return null;
                        }
                        dst[dstIndex++] = (byte) (currentValue >> 8 & 0xff);
                        dst[dstIndex++] = (byte) (currentValue & 0xff);
                        groupStart = index;
                        currentValue = 0;
                        newLineSet = false;
                    }
                } else {
                    // trailing embedded ipv4 address
                    if (d != '.' || dstIndex + 4 > 16) {
                        return null;
                    }

                    String literalBlock = addr.substring(groupStart, end);
                    int matches = 0;
                    int dotIndex = 0;
                    while ((dotIndex = literalBlock.indexOf('.', dotIndex)) != -1) {
                        matches++;
                        dotIndex++;
                    }

                    if (matches != 3) {
                        return null;
                    }

                    byte[] groupValue = IpUtils.ipToBytes(literalBlock);
                    if (groupValue == null) {
                        return null;
                    }

                    for (int k = 0; k < 4; k++) {
                        dst[dstIndex++] = groupValue[k];
                    }

                    // Clearing newLineSet keeps the discarded partial group from being written
                    // again after the loop.
                    newLineSet = false;
                    break;
                }
            }

            // Writes the final group when the text ends in hex digits.
            if (newLineSet) {
                if (dstIndex + 2 > 16) {
                    return null;
                }

                dst[dstIndex++] = (byte) (currentValue >> 8 & 0xff);
                dst[dstIndex++] = (byte) (currentValue & 0xff);
            }

            // expand "::" by moving the following groups to the end
            if (compress != -1) {
                // shift counts the bytes written after '::'; they move to the end of the array and
                // their old slots are zeroed. For '1::2', dst starts 00 01 00 02, compress=2,
                // shift=2, so bytes 2–3 move to 14–15, leaving 0001 followed by zeros and 0002.
                int shift = dstIndex - compress;
                // '::' must stand for at least one zero group, so eight groups plus '::' fail.
                if (dstIndex == 16) {
                    return null;
                }

                for (int k = 1; k <= shift; k++) {
                    int from = compress + shift - k;
                    dst[16 - k] = dst[from];
                    dst[from] = 0;
                }

                dstIndex = 16;
            }

            // Without '::', exactly eight groups, or six groups plus an IPv4 tail, are required.
            if (dstIndex != 16) {
                return null;
            }

            // ipv4-mapped ipv6 address
            if (dst[0] == 0
                && dst[1] == 0
                && dst[2] == 0
                && dst[3] == 0
                && dst[4] == 0
                && dst[5] == 0
                && dst[6] == 0
                && dst[7] == 0
                && dst[8] == 0
                && dst[9] == 0
                && dst[10] == -1
                && dst[11] == -1) {
                // For ::ffff:a.b.c.d (0xff reads as -1 in a signed byte) only the last four bytes
                // are kept, so InetAddress returns an IPv4 address.
                bytesAddress = new byte[4];
                System.arraycopy(dst, 12, bytesAddress, 0, 4);
            } else {
                bytesAddress = dst;
            }
        }

        if (bytesAddress == null) {
            return null;
        }

        // getByAddress throws UnknownHostException for an array that is neither 4 nor 16 bytes
        // long; that case also returns null.
        try {
            return InetAddress.getByAddress(hostname, bytesAddress);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    // merge ip list from hosts and dns
    public final List<InetAddress> mergeAddresses(List<InetAddress> hostList, List<InetAddress> dnsList,
            DnsQueryResult result) {
        // hostList must be non-null. Code 5 is set when hostList is empty and dnsList is returned
        // as given, even if null; code 6 when both have entries; code 2 when only hostList has
        // entries.
        List<InetAddress> addrList;
        if (hostList.isEmpty()) {
            result.code = 5;
            addrList = dnsList;
        } else {
            if (dnsList != null && !dnsList.isEmpty()) {
                addrList = new ArrayList<>();
                // Keeps at most two host addresses ahead of every DNS address: hosts [h1,h2,h3]
                // and dns [d1] give [h1,h2,d1].
                if (hostList.size() > 2) {
                    addrList.addAll(hostList.subList(0, 2));
                } else {
                    addrList.addAll(hostList);
                }

                addrList.addAll(dnsList);
                result.code = 6;
            } else {
                result.code = 2;
                addrList = hostList;
            }

            return addrList;
        }

        return addrList;
    }

    /**
     * record current dns result(in thread local), and notify result listener
     *
     * @param result result should be record and notify
     */
    public final void dispatchResult(DnsQueryResult result) {
        // The thread-local is set on the calling thread before the listener runs; reading the
        // listener field into a local once means a concurrent change cannot null it between the
        // check and the call.
        DnsQueryResult.resultHolder.set(result);
        DnsResultListener listener = this.listener;
        if (listener != null) {
            listener.onDnsResult(result);
        }
    }
}
