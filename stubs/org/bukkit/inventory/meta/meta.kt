// Stand-in for the Paper API.
package org.bukkit.inventory.meta

import com.destroystokyo.paper.profile.PlayerProfile
import org.bukkit.persistence.PersistentDataContainer

interface ItemMeta {
    var lore: List<String>?
    val persistentDataContainer: PersistentDataContainer
    fun setDisplayName(name: String?)
    fun setCustomModelData(data: Int?)
}

interface SkullMeta : ItemMeta {
    var playerProfile: PlayerProfile?
}
