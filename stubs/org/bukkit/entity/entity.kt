// Stand-in for the Paper API.
package org.bukkit.entity

import com.destroystokyo.paper.profile.PlayerProfile
import java.util.UUID
import org.bukkit.Location
import org.bukkit.OfflinePlayer
import org.bukkit.command.CommandSender
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.PlayerInventory

/**
 * Only PLAYER exists here, unlike Bukkit's EntityType, which covers every entity kind.
 */
enum class EntityType { PLAYER }

interface Entity : CommandSender {
    val type: EntityType
    val uniqueId: UUID
    val location: Location
}

interface HumanEntity : Entity, InventoryHolder {
    override val inventory: PlayerInventory
    val openInventory: InventoryView
    fun openInventory(inventory: Inventory): InventoryView?
    fun closeInventory()
}

interface Player : HumanEntity, OfflinePlayer {
    override val name: String
    val killer: Player?
    val playerProfile: PlayerProfile
}
