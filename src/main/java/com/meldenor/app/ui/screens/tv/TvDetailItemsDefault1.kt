package com.meldenor.app.ui.screens.tv

// Default content type for list items: none.
object TvDetailItemsDefault1 : Function1<Any?, Void?> {

    /**
     * Ignores the item, so every entry shares one null content type.
     */
    override fun invoke(p1: Any?): Void? = null
}
