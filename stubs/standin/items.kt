// Part of the stand-in Paper server (Server.kt): inventories, item meta and its persistent data.
package standin

import com.destroystokyo.paper.profile.PlayerProfile
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.entity.HumanEntity
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.inventory.InventoryView
import org.bukkit.inventory.ItemStack
import org.bukkit.inventory.PlayerInventory
import org.bukkit.inventory.meta.ItemMeta
import org.bukkit.inventory.meta.SkullMeta
import org.bukkit.persistence.PersistentDataAdapterContext
import org.bukkit.persistence.PersistentDataContainer
import org.bukkit.persistence.PersistentDataType

/**
 * Accepts any size; on Paper, Bukkit.createInventory rejects chest sizes that are not a multiple
 * of 9 from 9 to 54.
 */
open class Chest(override val holder: InventoryHolder?, override val size: Int, val title: String) : Inventory {
    val items = arrayOfNulls<ItemStack>(size)
    override fun getItem(index: Int) = items[index]
    override fun setItem(index: Int, item: ItemStack?) { items[index] = item }
    override fun clear() = items.fill(null)
}

class Pack : Chest(null, 41, "Player"), PlayerInventory {
    override var itemInOffHand: ItemStack
        get() = getItem(40) ?: ItemStack(Material.AIR)
        set(item) = setItem(40, item)
}

class View(override val topInventory: Chest, override val bottomInventory: Inventory, override val player: HumanEntity) : InventoryView() {
    override val title get() = topInventory.title
}

class Data(val map: MutableMap<NamespacedKey, Any?> = mutableMapOf()) : PersistentDataContainer, PersistentDataAdapterContext {
    override fun <P, C> set(key: NamespacedKey, type: PersistentDataType<P, C>, value: C) { map[key] = type.toPrimitive(value, this) }
    /**
     * The stored value is cast unchecked; Paper throws IllegalArgumentException when it was stored
     * under another primitive type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <P, C> get(key: NamespacedKey, type: PersistentDataType<P, C>) = map[key]?.let { type.fromPrimitive(it as P, this) }
}

open class Meta : ItemMeta, Cloneable {
    var name: String? = null
    var model: Int? = null
    override var lore: List<String>? = null
    override var persistentDataContainer = Data()
    override fun setDisplayName(name: String?) { this.name = name }
    override fun setCustomModelData(data: Int?) { model = data }
    public override fun clone() = (super.clone() as Meta).also { it.persistentDataContainer = Data(persistentDataContainer.map.toMutableMap()) }
    override fun toString() = "name=$name lore=$lore customModelData=$model"
}

class Skull : Meta(), SkullMeta {
    override var playerProfile: PlayerProfile? = null
    override fun toString() = super.toString() + " owner=${playerProfile?.name}"
}
