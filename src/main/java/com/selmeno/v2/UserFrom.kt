package com.selmeno.v2

/**
 * Where a user came from, as the attribution reports it; all but Organic are bought users.
 */
enum class UserFrom(val value: Int) {
    Organic(1),
    GABuy(2),
    FB(3),
    FBAUTO(4),
    ADWORDS(5),
    ADWORDSAUTO(6)
}
