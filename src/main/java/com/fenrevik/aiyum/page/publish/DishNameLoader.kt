package com.fenrevik.aiyum.page.publish

class DishNameLoader(private val noteEditor: NoteEditFragment) {

    /** The restaurant's dish names, which the body's suggestions are matched against. */
    var items: List<String> = emptyList()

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
