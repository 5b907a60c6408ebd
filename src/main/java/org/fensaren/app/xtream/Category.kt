package org.fensaren.app.xtream

/**
 * A live, film or series category; id is the panel's category_id.
 */
data class Category(
    val id: String,
    val name: String,
)
