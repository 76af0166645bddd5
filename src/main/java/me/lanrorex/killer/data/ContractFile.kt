/*
 * Holds two mutable maps keyed by UUID, mapping to UUIDs and Ints.
 */
package me.lanrorex.killer.data

import java.util.UUID

data class ContractFile(
    val contracts: MutableMap<UUID, UUID>,
    val quests: MutableMap<UUID, Int>
)
