package com.meldenor.pc

import java.net.InetAddress

object Platform {
    /** This computer's name, as the OS reports it. */
    fun deviceName(): String =
        System.getenv("COMPUTERNAME") ?: System.getenv("HOSTNAME")
            ?: runCatching { InetAddress.getLocalHost().hostName }.getOrNull() ?: "PC"
}
