/*
 * Fluent builder around a single ItemStack for menu items. Each setter reads a copy of the item
 * meta, changes it, writes it back and returns the builder so calls chain. `build` hands out the
 * internal stack itself, so calls made after it still alter the returned item.
 */
package me.lanrorex.killer.util

import me.clip.placeholderapi.PlaceholderAPI
import me.lanrorex.killer.app
import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.meta.SkullMeta
import java.util.UUID

class ItemBuilder(material: Material?, qty: Int = 1) {

    private val textureCache: MutableMap<UUID, String> = mutableMapOf()
    /**
     * A null material throws here, at construction.
     */
    private val item: ItemStack = ItemStack(material!!, qty)

    fun displayName(str: String?): ItemBuilder {
        val meta = item.itemMeta
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', str!!))
        item.itemMeta = meta
        return this
    }

    fun lore(list: List<String>): ItemBuilder {
        val meta = item.itemMeta
        meta.lore = list.map { ChatColor.translateAlternateColorCodes('&', it) }
        item.itemMeta = meta
        return this
    }

    /**
     * Placeholders are plain literal replacements applied in map iteration order before colour
     * codes, e.g. "&a%n%" with {"%n%"→"Bob"} becomes green "Bob".
     */
    fun lore(list: List<String>, placeholders: Map<String, String>): ItemBuilder {
        val meta = item.itemMeta
        meta.lore = list.map {
            var s = it
            for ((t, u) in placeholders) {
                s = s.replace(t, u)
            }
            ChatColor.translateAlternateColorCodes('&', s)
        }
        item.itemMeta = meta
        return this
    }

    /**
     * Local placeholders are applied first, then PlaceholderAPI resolves player-specific ones,
     * then colour codes are translated.
     */
    fun lore(list: List<String>, placeholders: Map<String, String>, player: Player): ItemBuilder {
        val meta = item.itemMeta
        meta.lore = list.map {
            var s = it
            for ((t, u) in placeholders) {
                s = s.replace(t , u)
            }
            ChatColor.translateAlternateColorCodes('&', PlaceholderAPI.setPlaceholders(player,s))
        }
        item.itemMeta = meta
        return this
    }

    fun setSkullOwner(uuid: UUID): ItemBuilder{
        // `.player` is null unless the owner is online, in which case the item is left unchanged.
        val owner = app.server.getOfflinePlayer(uuid).player ?: return this
        // The cast throws if the material's meta is not a SkullMeta.
        val meta = item.itemMeta as SkullMeta
        meta.playerProfile = owner.playerProfile
        item.itemMeta = meta
        return this
    }


    fun customModelData(id: Int): ItemBuilder{
        val meta = item.itemMeta
        meta.setCustomModelData(id)
        item.setItemMeta(meta)
        return this
    }

    fun build(): ItemStack = item

}
