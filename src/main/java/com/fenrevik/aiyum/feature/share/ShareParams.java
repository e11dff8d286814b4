/*
 * Mutable bag of share inputs: text fields, links, a scale and the note, place, user, rank, album
 * or ranking model being shared. Every field is public and unvalidated, and only qrCodeUrl and
 * imageUrl are marked nullable. ShareResponseCallback and ShareSuccessAction carry it unchanged
 * into ShareManager.shareFromContext.
 */
package com.fenrevik.aiyum.feature.share;

import androidx.annotation.Nullable;

import com.fenrevik.aiyum.data.NoteInfoDTO;
import com.fenrevik.aiyum.data.PoiCombinedInfoDTO;
import com.fenrevik.aiyum.data.RankInfoDTO;
import com.fenrevik.aiyum.data.UserInfoDTO;
import com.fenrevik.aiyum.page.album.model.AlbumPageViewModel;
import com.fenrevik.aiyum.page.personalranking.PersonalRankingModel;

public final class ShareParams {
    public int type;
    public String content;
    public String title;
    public String subtitle;
    public String shareImage;
    public String shareLink;
    public float scale;
    public NoteInfoDTO note;
    public PoiCombinedInfoDTO poi;
    public UserInfoDTO user;
    public String miniProgramPath;
    public RankInfoDTO rank;
    public AlbumPageViewModel album;
    public String description;
    public PersonalRankingModel rankingModel;
    @Nullable
    public String qrCodeUrl;
    @Nullable
    public String imageUrl;
}
