package com.meldenor.app

/**
 * Device profile flags.
 *
 *  - IS_TV : TV build.
 *  - IS_PC : desktop build.
 */
object DeviceProfile {
    /**
     * Compile-time constant, so branches on it are fixed at build time.
     */
    const val IS_TV: Boolean = true
    const val IS_PC: Boolean = true
}
