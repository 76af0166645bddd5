/*
 * Immutable pairing of a player UUID with a Long price.
 */
package me.lanrorex.killer.data

import java.util.UUID

data class Quest(
    val player: UUID,
    val price: Long
)
