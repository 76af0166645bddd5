// Stand-in for the Paper API.
package org.bukkit.inventory

import org.bukkit.entity.HumanEntity

interface InventoryHolder {
    val inventory: Inventory
}

interface Inventory {
    val size: Int
    val holder: InventoryHolder?
    fun getItem(index: Int): ItemStack?
    fun setItem(index: Int, item: ItemStack?)
    fun clear()
}

interface PlayerInventory : Inventory {
    var itemInOffHand: ItemStack
}

abstract class InventoryView {
    abstract val topInventory: Inventory
    abstract val bottomInventory: Inventory
    abstract val player: HumanEntity
    abstract val title: String
    /**
     * Slots -1 and -999 give the top inventory; Bukkit returns null.
     */
    fun getInventory(rawSlot: Int) = if (rawSlot < topInventory.size) topInventory else bottomInventory
}
