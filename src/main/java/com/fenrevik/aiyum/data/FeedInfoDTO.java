/*
 * One feed item, covering its author, media, poi, dish and interaction details. It also has
 * client-side _local fields for comment, like and wish state, expansion and content count.
 * getContentType turns the quote and spoon data into a single-character code.
 */
package com.fenrevik.aiyum.data;

import com.fenrevik.aiyum.operation.CounterEntry;
import com.fenrevik.aiyum.operation.LikeTask;
import com.fenrevik.aiyum.operation.WishStateHolder;

import java.util.List;

public class FeedInfoDTO {
    public CounterEntry _localCommentState;
    public LikeTask _localLikeState;
    public WishStateHolder _localWishState;
    public List<DiningMateDTO> diningMateList;
    public List<PoiDishDTO> dishList;
    public FeedAlbumDTO feedAlbum;
    public String feedContent;
    public String feedId;
    public List<MediaDTO> feedImageUrls;
    public String feedTime;
    public Integer feedType;
    public Integer historyNoteCount;
    public FeedInteractionDTO interactionInfo;
    public String manualGoldenQuote;
    public PoiSummaryDTO poiInfo;
    public PoiInteractionDTO poiInteractionInfo;
    public String rightIcon;
    public String similarity;
    public List<SimilarityDisplayItemDTO> similarityFeatures;
    public SpoonInfoDTO spoonInfo;
    public SuggestCommentDTO suggestComment;
    public AuthorInfoDTO userInfo;
    /**
     * Every new instance starts collapsed, with _localContentNum at -1.
     */
    public boolean _localCellExpaned = false;
    public Integer _localContentNum = -1;

    /**
     * Returns "0" when manualGoldenQuote is null or blank. Otherwise it returns "1" if spoonInfo
     * has a count above zero, else "2". For example, the quote "x" with a count of 3 gives "1",
     * with a count of 0 or no spoonInfo gives "2", and a blank quote gives "0" whatever the spoon
     * data.
     */
    public String getContentType() {
        if (this.manualGoldenQuote == null || this.manualGoldenQuote.trim().isEmpty()) {
            return "0";
        }
        if (this.spoonInfo != null) {
            Integer count = this.spoonInfo.count;
            if (count != null && count.intValue() > 0) {
                return "1";
            }
        }
        return "2";
    }
}
