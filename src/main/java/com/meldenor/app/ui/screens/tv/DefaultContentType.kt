package com.meldenor.app.ui.screens.tv

// Items without an explicit content type share the null type.
object DefaultContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null content type.
     */
    override fun invoke(it: Any?): Any? = null
}
