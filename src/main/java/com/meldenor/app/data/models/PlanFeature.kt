/*
 * Pairs a feature's text with whether the plan includes it.
 */
package com.meldenor.app.data.models

data class PlanFeature(val included: Boolean, val text: String)
