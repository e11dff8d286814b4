/*
 * A suggested user in search results: AuthorInfoDTO plus a suggestion text and a noteId.
 */
package com.fenrevik.aiyum.data;

public class QuerySearchSugUserDTO extends AuthorInfoDTO {
    public String sugText, noteId;
}
