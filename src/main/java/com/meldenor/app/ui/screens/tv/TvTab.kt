/*
 * The five top-level TV tabs, in declaration order.
 */
package com.meldenor.app.ui.screens.tv

enum class TvTab { Home, Search, Watchlist, Downloads, Account }
