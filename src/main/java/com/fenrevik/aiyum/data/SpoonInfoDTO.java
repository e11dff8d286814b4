/*
 * Spoon data of a note or place. NoteInfoDTO.getContentType treats a null or non-positive count as
 * no spoon.
 */
package com.fenrevik.aiyum.data;

public class SpoonInfoDTO {
    public Integer type;
    public Integer count; // 勺子个数
    public String topPercent;
    public String desc;
}
