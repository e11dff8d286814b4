/*
 * Data holder for a note on the map, with text, quotes, time, spoon info, an integer degree and a
 * nested author.
 */
package com.fenrevik.aiyum.data.map;

import com.fenrevik.aiyum.data.SpoonInfoDTO;

import java.util.List;

public class MapNoteDTO {
    public String noteId;
    public String content;
    public String goldenQuotes;
    public String noteTime;
    public Author author;
    public SpoonInfoDTO spoonInfo;
    public Integer degree;

    /**
     * Nested author of the note, with id, name, avatar, tag, a list of relation strings and a
     * verification url.
     */
    public static class Author {
        public String userId;
        public String userName;
        public String userAvatar;
        public String tag;
        public List<String> relations;
        public String verificationUrl;
    }
}
