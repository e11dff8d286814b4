/*
 * Maps a result/error pair to a Boolean. Any error or a null DTO gives false; otherwise the DTO's
 * success flag is returned unchanged. It holds no state, so the single INSTANCE can be reused.
 */
package com.fenrevik.aiyum.operation;

import com.fenrevik.aiyum.data.CommonResultDTO;

import java.util.function.BiFunction;

/**
 * NoteDeleteOperation 的结果映射
 */
public final class ResultSuccessMapper implements BiFunction {
    public static final ResultSuccessMapper INSTANCE = new ResultSuccessMapper();

    @Override
    public final Object apply(Object result, Object error) {
        CommonResultDTO dto = (CommonResultDTO) result;
        Throwable throwable = (Throwable) error;
        return throwable == null && dto != null ? dto.success : Boolean.FALSE;
    }
}
