/** Stand-in for the maker's archive codec: one record of a response body; the stand-in API server sends records as UTF-8 JSON, decoded to a JSON tree. */
package com.dianping.archive;

import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class ArchiveRecord {
    private final ByteBuffer buffer;

    public ArchiveRecord(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** The record's value; the type names what the caller expects. */
    public Object decode(ArchiveType<?> type) throws ArchiveException {
        ByteBuffer b = buffer.duplicate();
        byte[] bytes = new byte[b.remaining()];
        b.get(bytes);
        try {
            return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            throw new ArchiveException("undecodable archive record for " + type, e);
        }
    }
}
