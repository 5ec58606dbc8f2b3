package com.meldenor.app.data.models

/**
 * All three prices are stored separately, so changing one never updates the others.
 */
data class Plan(
    val key: String,
    val name: String,
    val nameEn: String,
    val tagline: String,
    /** Price per month when billed monthly */
    val monthly: Int,
    /** Total price when billed yearly */
    val yearly: Int,
    /** Price per month when billed yearly */
    val yearlyMonthly: Int,
    val popular: Boolean = false,
    val features: List<PlanFeature>,
)
