package com.meldenor.app.ui.screens.tv

// Default content type for list items: none.
object NoContentType : (Any?) -> Any? {

    /**
     * Ignores the item, so every entry shares one null content type.
     */
    override fun invoke(item: Any?): Any? = null
}
