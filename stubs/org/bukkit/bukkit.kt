// Stand-in for the Paper API, which no reachable registry serves; standin.Host is the server behind it.
package org.bukkit

import java.util.UUID
import org.bukkit.command.CommandMap
import org.bukkit.entity.Player
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.ServicesManager
import org.bukkit.scheduler.BukkitScheduler

object Bukkit {
    @JvmStatic lateinit var server: Server
    @JvmStatic fun getPluginManager() = server.pluginManager
    @JvmStatic fun getScheduler() = server.scheduler
    @JvmStatic fun createInventory(owner: InventoryHolder?, size: Int, title: String) = server.createInventory(owner, size, title)
}

interface Server {
    val pluginManager: PluginManager
    val servicesManager: ServicesManager
    val scheduler: BukkitScheduler
    val commandMap: CommandMap
    val onlinePlayers: Collection<Player>
    fun getPlayer(name: String): Player?
    fun getPlayer(id: UUID): Player?
    fun getOfflinePlayer(id: UUID): OfflinePlayer
    fun createInventory(owner: InventoryHolder?, size: Int, title: String): Inventory
}

interface OfflinePlayer {
    val name: String?
    val uniqueId: UUID
    val isOnline: Boolean
    val player: Player?
}

/**
 * Only coordinates: unlike Bukkit's Location, there is no world, yaw or pitch.
 */
class Location(val x: Double, val y: Double, val z: Double)

enum class Material { AIR, STONE, BARRIER, PAPER, GRAY_STAINED_GLASS_PANE, PLAYER_HEAD }

/**
 * Keys go unchecked; Bukkit rejects invalid characters.
 */
data class NamespacedKey(val namespace: String, val key: String) {
    constructor(plugin: Plugin, key: String) : this(plugin.name.lowercase(), key)
}
