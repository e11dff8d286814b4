/*
 * Handles the store card actions on PoiActivity: wishlist, group-buy link, takeout link and note
 * publishing. Each action reads the activity's poiInfo at click time, so it uses whatever was last
 * loaded, and does nothing or shows a toast when that data is missing.
 */
package com.fenrevik.aiyum.page.poi;

import android.widget.Toast;

import com.fenrevik.aiyum.data.PoiCombinedInfoDTO;
import com.fenrevik.aiyum.data.PoiInteractionDTO;
import com.fenrevik.aiyum.feature.note.NoteSource;
import com.fenrevik.aiyum.foundation.log.LogHelper;
import com.fenrevik.aiyum.operation.OneKeyLoginController;
import com.fenrevik.aiyum.page.albumlist.InteractionConsumer;
import com.fenrevik.aiyum.page.publish.NotePublishActivity;

/**
 * 门店卡片操作回调：团购、外卖、想去、发布笔记
 */
public final class PoiCallbackHandler implements PoiCardComponent.ActionListener {
    public final PoiActivity activity;
    public PoiCallbackHandler(PoiActivity activity) { this.activity = activity; }

    @Override
    public void createWish() {
        PoiActivity act = activity;
        PoiCombinedInfoDTO poiInfo = act.poiInfo;
        if (poiInfo != null) {
            PoiInteractionDTO interaction = poiInfo.poiInteractionInfo;
            if (interaction != null) {
                // The wish flow starts only when noteStatus is 0; any other status, or missing
                // poiInfo or interaction data, makes the tap a no-op.
                if (interaction.noteStatus == 0) {
                    // The login state carries whether the store is already wished (wishStatus ==
                    // 1) and the wishlist count, with 0 used when the count is null.
                    OneKeyLoginController controller = OneKeyLoginController.create(
                            poiInfo.poiId,
                            new OneKeyLoginController.LoginState(
                                    interaction.wishStatus == 1,
                                    interaction.poiWishlistCount != null ? interaction.poiWishlistCount : 0
                            )
                    );
                    // The listener is set before startLogin so the login result reaches
                    // InteractionConsumer, which is given the interaction record and the activity.
                    controller.setListener((io.reactivex.functions.Consumer) new InteractionConsumer(interaction, act, 1));
                    controller.startLogin(act);
                }
            }
        }
    }

    @Override
    public void openGroupon() {
        PoiActivity act = activity;
        PoiCombinedInfoDTO poiInfo = act.poiInfo;
        String grouponUrl = poiInfo != null ? poiInfo.grouponJumpUrl : null;
        // A null or empty link shows the no-group-buy toast; an exception from openJumpUrl is
        // logged with its message and shown as an invalid-link toast instead of crashing the page.
        if (grouponUrl != null && grouponUrl.length() != 0) {
            try {
                act.openJumpUrl(grouponUrl);
            } catch (Exception e) {
                LogHelper.log("PoiActivity", "解析团购链接失败: " + e.getMessage());
                Toast.makeText(act, "团购链接无效", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(act, "暂无团购信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openTakeout() {
        PoiActivity act = activity;
        PoiCombinedInfoDTO poiInfo = act.poiInfo;
        String takeoutUrl = poiInfo != null ? poiInfo.wmJumpUrl : null;
        // Same handling as the group-buy link, applied to wmJumpUrl.
        if (takeoutUrl != null && takeoutUrl.length() != 0) {
            try {
                act.openJumpUrl(takeoutUrl);
            } catch (Exception e) {
                LogHelper.log("PoiActivity", "解析外卖链接失败: " + e.getMessage());
                Toast.makeText(act, "外卖链接无效", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(act, "暂无外卖信息", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void openNote() {
        PoiActivity act = activity;
        PoiCombinedInfoDTO poiInfo = act.poiInfo;
        if (poiInfo != null) {
            String poiId = poiInfo.poiId;
            // Without a non-empty poiId nothing opens and no message is shown.
            if (poiId != null && poiId.length() != 0) {
                NotePublishActivity.start(
                        act, NoteSource.POI, poiId, poiInfo.poiName, null);
            }
        }
    }
}
