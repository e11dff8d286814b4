/*
 * A paged list of MessageItemDTO entries from PagedResponse, plus the extra tab and unread-count
 * data.
 */
package com.fenrevik.aiyum.data;

import androidx.annotation.Keep;

import com.fenrevik.aiyum.foundation.network.PagedResponse;

@Keep
public class MessageListPagedResponse extends PagedResponse<MessageItemDTO> {
    public MessageListExtraDTO extra;
}
