/*
 * Each interface method casts the single target to a different type, so an instance works only for
 * the method that matches its target. Calling any other method throws ClassCastException.
 * PasswordLoginService creates one with itself as target and passes it to its ResumeHandler.
 */
package com.meituan.passport.service;

import com.meituan.passport.handler.resume.ResumeHandler;
import com.meituan.passport.utils.ObservableUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.fenrevik.aiyum.foundation.network.PagedRequestManager;
import com.fenrevik.aiyum.operation.LikeTask;
import com.fenrevik.aiyum.page.feed.FeedAlbumCardView;
import com.fenrevik.aiyum.page.feed.FeedService;

import java.util.Map;
import java.util.Objects;

import io.reactivex.functions.Consumer;
import rx.Observable;

//按 target 的类型分别用于密码登录重试、点赞数展示和关注 feed 请求
public final class FeedCallbackAdapter implements ResumeHandler.ResumeAction, Consumer<LikeTask.LikeState>,
        PagedRequestManager.CallProvider {
    public final Object target;

    public FeedCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final Observable createObservable(String phone, String countryCode) {
        PasswordLoginService service = (PasswordLoginService) target;
        Objects.requireNonNull(service);
        return ObservableUtils.combineLatestFlatMap(new LoginV7Func(service, phone, countryCode));
    }

    @Override
    public final void accept(LikeTask.LikeState likeState) {
        FeedAlbumCardView cardView = (FeedAlbumCardView) target;
        Objects.requireNonNull(cardView);
        if (likeState != null) {
            cardView.likeCountText.setText(String.valueOf(likeState.mode));
        }
    }

    @Override
    public final Call createCall(Map map) {
        return ((FeedService) target).getFollowFeedList(map);
    }
}
