/*
 * Sends a delete request for one note and resolves to whether the server reported success. The
 * request body is a one-entry map from "noteId" to the id. The loop checks that map for null and
 * duplicate entries, and the result is wrapped read-only. The network future is then mapped by
 * ResultSuccessMapper, so errors become false instead of a failed future.
 */
package com.fenrevik.aiyum.operation;

import androidx.annotation.NonNull;

import com.fenrevik.aiyum.feature.note.NoteService;
import com.fenrevik.aiyum.foundation.network.YumNetworkService;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

/**
 * 笔记删除操作类
 */
public final class NoteDeleteOperation {
    public static CompletableFuture<Boolean> deleteNote(@NonNull String noteId) {
        NoteService service = YumNetworkService.create(NoteService.class);
        // 以不可变 Map 构建请求参数，键值不可为空且不可重复
        Map.Entry[] entries = new Map.Entry[1];
        AbstractMap.SimpleEntry entry = new AbstractMap.SimpleEntry<>("noteId", noteId);
        int i = 0;
        entries[0] = entry;
        HashMap map = new HashMap<>(1);
        for (; i < 1; i++) {
            Map.Entry current = entries[i];
            Object key = current.getKey();
            Objects.requireNonNull(key);
            Object value = current.getValue();
            // A null noteId throws NullPointerException here, before any request is made.
            Objects.requireNonNull(value);
            // With a single entry this check can never fire. It enforces the no-duplicate rule
            // stated above.
            if (map.put(key, value) != null) {
                throw new IllegalArgumentException("duplicate key: " + key);
            }
        }
        // handle runs on both success and failure, so the returned future completes normally even
        // when the call fails.
        return YumNetworkService.futureForCall(service.deleteNote(Collections.unmodifiableMap(map))).handle(ResultSuccessMapper.INSTANCE);
    }
}
