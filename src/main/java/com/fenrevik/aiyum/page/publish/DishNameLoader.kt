package com.fenrevik.aiyum.page.publish

class DishNameLoader(private val noteEditor: NoteEditFragment) {

    /**
     * Nothing happens without a dish model. Otherwise the suggestions are replaced with the
     * reloaded dish names.
     */
    suspend fun load() {
        val model = noteEditor.dishModel ?: return
        model.loadDishes()
        noteEditor.suggestedScenes = model.dishes.map { it.dishName }
        noteEditor.eventHandler.items = noteEditor.suggestedScenes
    }
}
