/*
 * Builds the album page's state from an AlbumDTO. fromDto copies plain fields with fallbacks and
 * puts the fields views observe into LiveData. It creates the like, subscribe and comment holders
 * only when the DTO has a creator, and fills the filter lists from the first section of each
 * filter group. updatePois rebuilds the place list from a later DTO using the same mapping as
 * fromDto. The edit-mode methods never change mode here; they only forward a request through
 * onModeRequest, so they do nothing until the hosting page sets it.
 */
package com.fenrevik.aiyum.page.album.model

import androidx.lifecycle.MutableLiveData
import com.fenrevik.aiyum.data.album.AlbumDTO
import com.fenrevik.aiyum.model.UserProfile
import com.fenrevik.aiyum.operation.CounterEntry
import com.fenrevik.aiyum.operation.ItemStateHolder
import com.fenrevik.aiyum.operation.LikeTask

class AlbumPageViewModel {
    @JvmField
    var mode = AlbumMode.VIEWING

    var albumId = ""
    var title = MutableLiveData<String>()
    var description = MutableLiveData<String>()
    @JvmField
    var statusDesc = ""
    var coverImageUrl = ""
    @JvmField
    var themeColor = MutableLiveData<String>()

    @JvmField
    val pois = MutableLiveData<List<AlbumPoiModel>>()
    @JvmField
    var poiCount = MutableLiveData<Int>()

    @JvmField
    var albumType = AlbumSource.EDITOR

    @JvmField
    var status = AlbumStatus.NORMAL

    @JvmField
    var likeInfo: LikeTask? = null
    @JvmField
    var commentInfo: CounterEntry? = null
    @JvmField
    var subscribeInfo: ItemStateHolder? = null

    @JvmField
    var auditSummary = ""
    @JvmField
    var auditCover = ""
    @JvmField
    var auditTitle = ""
    @JvmField
    var auditDescription = ""

    @JvmField
    var authorModel = UserProfile()

    @JvmField
    var fastFilters = mutableListOf<FilterItem>()
    @JvmField
    var selectedFastFilter = MutableLiveData<FilterItem?>()

    @JvmField
    var sortFilters = mutableListOf<AlbumStringPair>()
    @JvmField
    var selectedSortFilter = MutableLiveData<AlbumStringPair?>()

    /** Set by the page that shows the album; the views ask it for a mode change through this. */
    @JvmField
    var onModeRequest: ((AlbumMode) -> Unit)? = null

    fun enterEditMode() {
        onModeRequest?.invoke(AlbumMode.EDITING)
    }

    fun cancelEditMode() {
        onModeRequest?.invoke(AlbumMode.VIEWING)
    }

    fun updatePois(dto: AlbumDTO) {
        // A null poiList gives an empty list, not null, so this method never posts null to
        // observers of pois.
        val pois = dto.poiList?.map { AlbumPoiModel.fromPoiDto(it, dto) } ?: mutableListOf()
        this.pois.value = pois
    }

    companion object {
        fun fromDto(dto: AlbumDTO): AlbumPageViewModel {
            val model = AlbumPageViewModel()
            model.albumId = dto.albumId ?: ""
            // A missing albumType falls back to EDITOR; how a present value maps is left to
            // AlbumSource.fromValue.
            model.albumType = dto.albumType?.let { AlbumSource.fromValue(it) } ?: AlbumSource.EDITOR

            model.title.value = dto.title
            model.description.value = dto.description
            model.statusDesc = dto.statusDesc ?: ""
            model.coverImageUrl = dto.coverImageUrl ?: ""
            // When the DTO has no theme color, the fixed string "#333333" is used instead.
            model.themeColor.value = dto.themeColor ?: "#333333"

            // The status code is matched against each AlbumStatus code; a null code or one that no
            // entry carries becomes NORMAL.
            model.status = dto.status?.let { st -> AlbumStatus.values().firstOrNull { it.code == st } } ?: AlbumStatus.NORMAL
            // Copied as is, so poiCount can hold null when the DTO leaves it out.
            model.poiCount.value = dto.poiCount

            // The three interaction holders are built only when createUser is non-null; otherwise
            // likeInfo, subscribeInfo and commentInfo stay null and callers must check them.
            dto.createUser?.let {
                model.likeInfo = LikeTask.ofContent(dto.albumId, it.yumUserId, LikeTask.LikeState(dto.like, dto.likeCount))
                model.subscribeInfo = ItemStateHolder(dto.albumId, ItemStateHolder.Snapshot(dto.subscribe, dto.subscribeCount))

                val commentType = 1
                model.commentInfo = CounterEntry(dto.albumId, commentType, dto.commentCount)
            }
            // Runs even when createUser is null, so the result in that case depends on
            // UserProfile.fromAuthorInfo.
            model.authorModel = UserProfile.fromAuthorInfo(dto.createUser)

            // Audit text is copied only when the status code is 5 and the map is present; any key
            // the map lacks leaves its field as an empty string.
            if (dto.status == 5) {
                dto.albumAuditResulFailMap?.let {
                    model.auditSummary = it["summary"] ?: ""
                    model.auditCover = it["cover"] ?: ""
                    model.auditTitle = it["title"] ?: ""
                    model.auditDescription = it["description"] ?: ""
                }
            }

            // A null filterInfo leaves both filter lists empty and no sort selected. Only the
            // first section of each group is read.
            dto.filterInfo?.apply {
                model.fastFilters = this.fastFilter?.sections?.firstOrNull()?.items?.map {
                    FilterItem(it.filterKey, it.filterName)
                }?.toMutableList() ?: mutableListOf()

                val sortFilters = this.sortFilter?.sections?.firstOrNull()?.items?.map {
                    AlbumStringPair(it.filterKey, it.filterName)
                }?.toMutableList() ?: mutableListOf()
                model.sortFilters = sortFilters
                // The first sort option becomes the default selection, or null when there are
                // none; fastFilters gets no default selection here.
                model.selectedSortFilter.value = if (sortFilters.isNotEmpty()) sortFilters.first() else null
            }

            // Uses the same mapping as updatePois, so a null poiList again gives an empty list.
            model.pois.value = dto.poiList?.map { AlbumPoiModel.fromPoiDto(it, dto) } ?: mutableListOf()
            return model
        }
    }
}
