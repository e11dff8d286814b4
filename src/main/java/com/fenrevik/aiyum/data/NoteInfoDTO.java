/*
 * Full data of one note as public fields: its text, images, linked place and dishes, author, spoon
 * rating and interaction data. getContentType sorts the note into one of three string codes, based
 * on the golden quote and the spoon count.
 */
package com.fenrevik.aiyum.data;

import com.fenrevik.aiyum.operation.FollowToggleTask;

import java.util.Date;
import java.util.List;

public class NoteInfoDTO {
    public String noteId, noteBody, source, publishLocation, noteTime;
    public String reason;
    public String degreeText;
    public String degreeIcon;
    public Integer wishCount; // 想吃的人数
    public Date addTime;
    public String manualGoldenQuote; // 美食金句
    public List<PoiDishDTO> dishList; // 与该餐厅绑定的菜品
    public List<String> diningSceneList; // 上了饭桌的场景描述
    public List<DiningMateDTO> diningMateList; // 饭搭子
    public List<MediaDTO> noteImageUrls; // 笔记配图
    public Integer status, degree, subStatus;
    public AuthorInfoDTO userInfo;
    public SpoonInfoDTO spoonInfo;
    public PoiSummaryDTO poiInfo;
    public FeedInteractionDTO interactionInfo;
    public PoiInteractionDTO poiInteractionInfo;
    public String orderDesc;
    public Integer historyNoteCount;
    public FollowToggleTask _localFollowState;

    /**
     * @return "0": 无金句, "1": 有金句且有勺子, "2": 有金句无勺子
     */
    public String getContentType() {
        // trim runs before isEmpty, so a quote of only whitespace counts as none. Example: quote "
        // " gives "0" whatever spoonInfo holds.
        if (manualGoldenQuote == null || manualGoldenQuote.trim().isEmpty()) {
            return "0";
        }

        // No spoonInfo, a null count, 0 or a negative count all give "2". Only a non-blank quote
        // with a count of at least 1 reaches "1".
        if (spoonInfo == null || spoonInfo.count == null || spoonInfo.count <= 0) {
            return "2";
        }

        return "1";
    }
}
