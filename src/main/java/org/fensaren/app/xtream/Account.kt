/*
 * Immutable data class with value equality; only expiresEpoch may be null.
 */
package org.fensaren.app.xtream

data class Account(
    val username: String,
    val status: String,
    val expiresEpoch: Long?,
    val isTrial: Boolean,
    val activeConnections: Int,
    val maxConnections: Int,
)
