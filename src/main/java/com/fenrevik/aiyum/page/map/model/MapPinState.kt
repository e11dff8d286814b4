package com.fenrevik.aiyum.page.map.model

import androidx.lifecycle.MutableLiveData
import com.fenrevik.aiyum.data.map.MapPinDTO
import com.fenrevik.aiyum.model.PoiType
import com.fenrevik.aiyum.operation.WishStateHolder

/**
 * Represents the rendered state of a POI marker on the map.
 */
class MapPinState(
    var poi: MapPinItemBuilder = MapPinItemBuilder(),
    var poiType: PoiType = PoiType.NONE,
    var notes: List<MapNote> = emptyList(),
    var noteCount: Int = 0,
    var epicureCount: Int = 0,
    var order: Int? = null,
    // Whether the current user has visited (spooned) this POI
    var hasVisited: Boolean = false,
    // Spoon count from the current user's interaction (self-visit)
    var selfInteractionSpoonCount: Int? = null,
    // Spoon count from the target user's interaction
    var targetInteractionSpoonCount: Int? = null,
    // Whether the current user has wished for this POI
    var selfWished: Boolean = false,
    // Total spoon count for this POI
    var poiSpoonCount: Int? = null,
    // Recommendation from pin
    var recommendation: String? = null,
    // Self-visit note content
    var selfNoteContent: String? = null,
    // Target-user note content
    var targetNoteContent: String? = null,
    // First spoon avatar URL
    var spoonAvatarUrl: String? = null,
    // Visible note count
    var visibleNoteCount: Int = 0,
    // Place of the POI in a ranking, shown on category map cards
    var spoonCount: Int? = null,
    /**
     * Indicates if the pin should be highlighted. Holds boolean value.
     */
    var highlighted: MutableLiveData<Boolean> = MutableLiveData(),
    /**
     * Indicates if a pin is selected. Holds boolean value.
     */
    var selected: MutableLiveData<Boolean> = MutableLiveData(),
    /**
     * Indicates if the pin is upgraded. Holds boolean value.
     */
    var upgraded: MutableLiveData<Boolean> = MutableLiveData()
) {
    companion object {

        /**
         * Build a base pin state with pin props loaded
         * @param pin DTO
         * @return pin state
         */
        fun fromPin(pin: MapPinDTO): MapPinState {
            // The poi is built first because the promotion set below is written onto this same
            // builder instance.
            val poi = MapPinItemBuilder.PoiModelFactory.build(pin.poi)
            val score = pin.score?.toDouble()
            val pinState = MapPinState(poi)
            pinState.poi.promotion = WishStateHolder.createWishRemove(pin.poi.poiId, pin.wished ?: false)
            // The type comes from the built poi's typeInfo, not from the DTO, so it follows the
            // factory's mapping.
            pinState.poiType = pinState.poi.typeInfo.type
            pinState.notes = pin.notes?.map { MapNote.fromDto(it) } ?: emptyList()
            pinState.noteCount = pin.noteCount ?: 0
            pinState.epicureCount = pin.epicureCount ?: 0
            // A pin counts as visited when the flag is true or it has notes. For example, visited
            // null with noteCount 2 gives true, while visited null with noteCount null or 0 gives
            // false.
            pinState.hasVisited = pin.visited == true || (pin.noteCount ?: 0) > 0
            pinState.selfInteractionSpoonCount = pin.selfInteractionSpoonCount
            pinState.targetInteractionSpoonCount = pin.targetInteractionSpoonCount
            pinState.selfWished = pin.selfWished == true
            pinState.poiSpoonCount = pin.poiSpoonCount
            pinState.recommendation = pin.recommendation
            pinState.selfNoteContent = pin.selfNoteContent
            pinState.targetNoteContent = pin.targetNoteContent
            pinState.spoonAvatarUrl = pin.spoonAvatarUrl
            // The visible count starts out equal to noteCount, and a missing noteCount becomes 0.
            pinState.visibleNoteCount = pin.noteCount ?: 0
            // A missing highlight flag becomes false. Selected and upgraded are always passed
            // false, whatever the DTO holds.
            pinState.highlighted.postValue(pin.highlight ?: false)
            pinState.selected.postValue(false)
            pinState.upgraded.postValue(false)
            return pinState
        }
    }
}
