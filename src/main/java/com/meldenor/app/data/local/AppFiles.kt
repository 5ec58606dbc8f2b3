package com.meldenor.app.data.local

import java.io.File

/**
 * The one folder where the program keeps its files (session, home cache, player prefs,
 * downloads): ~/.kovi, or the folder that the system property kovi.home names.
 */
object AppFiles {
    val dir: File
        get() = File(System.getProperty("kovi.home") ?: File(System.getProperty("user.home"), ".kovi").path)
            .also { it.mkdirs() }

    fun file(name: String): File = File(dir, name)
}
