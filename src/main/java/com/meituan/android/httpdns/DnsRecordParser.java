/*
 * Turns a JSON HTTP DNS response into a DnsRecord and reports the outcome on the caller's
 * DnsQueryResult. It checks, in order, for empty text, a null parse, a state other than "success"
 * and a domain mismatch, and each failed check writes one short error message. After these checks
 * it stamps an absolute expiry and copies the address lists and client IP into the result. Because
 * the finally block runs on every exit, each early return and each syntax error also sets
 * errorType to "serverError".
 */
package com.meituan.android.httpdns;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Collection;

public final class DnsRecordParser {

    /**
     * Parses a DNS server response for the given host name. Failures are recorded on the result;
     * unless an IP address was found, the result is marked as a server error.
     */
    public static DnsRecord parseRecord(String response, String hostname, DnsQueryResult result) {
        boolean hasIp = false;
        DnsRecord record;
        try {
            if (StringUtils.isEmpty(response)) {
                if (result != null) {
                    result.errorMessage = "empty response";
                }
                return null;
            }
            record = new Gson().fromJson(response, DnsRecord.class);
            if (record == null) {
                if (result != null) {
                    result.errorMessage = "gson parse error";
                }
                return null;
            }
            if (!"success".equals(record.getState())) {
                String detail = StringUtils.isEmpty(record.getDetail()) ? "no detail" : record.getDetail();
                if (result != null) {
                    result.errorMessage = detail;
                }
                return null;
            }
            // hostname must be non-null here; only an exact, case-sensitive match with the
            // returned domain passes.
            if (!hostname.equals(record.getDomain())) {
                if (result != null) {
                    result.errorMessage = "hostname not match";
                }
                return null;
            }
            long currentTimeMillis = System.currentTimeMillis();
            // TTL seconds become an absolute millisecond deadline, e.g. ttl 300 read at time T
            // gives T + 300000.
            record.setExpireTime(record.getTtl() * 1000L + currentTimeMillis);
            Collection ipv4 = record.getIpv4();
            if (ipv4 != null && !ipv4.isEmpty()) {
                hasIp = true;
            } else {
                Collection ipv6 = record.getIpv6();
                if (ipv6 != null && !ipv6.isEmpty()) {
                    hasIp = true;
                } else if (result != null) {
                    result.errorMessage = "ip list empty";
                }
            }
            // Lists are copied even when both are empty, so the result then carries the empty
            // lists together with "ip list empty".
            if (result != null) {
                result.ipv4List = record.getIpv4();
                result.ipv6List = record.getIpv6();
                result.clientIp = record.getClientIP();
            }
        } catch (JsonSyntaxException e) {
            if (result != null) {
                result.errorMessage = "json syntax error";
            }
            return null;
        } finally {
            if (!hasIp && result != null) {
                result.errorType = "serverError";
            }
        }
        return record;
    }
}
