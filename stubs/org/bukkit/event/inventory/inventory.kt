// Stand-in for the Paper API.
package org.bukkit.event.inventory

import org.bukkit.event.Cancellable
import org.bukkit.event.Event
import org.bukkit.inventory.InventoryView

enum class InventoryType { CHEST; enum class SlotType { CONTAINER } }

enum class ClickType { LEFT }

enum class InventoryAction { PICKUP_ALL }

open class InventoryEvent(val view: InventoryView) : Event() {
    val inventory get() = view.topInventory
}

class InventoryClickEvent(view: InventoryView, val slotType: InventoryType.SlotType, val rawSlot: Int, val click: ClickType, val action: InventoryAction) : InventoryEvent(view), Cancellable {
    override var isCancelled = false
    /**
     * Equals the raw slot; Bukkit converts it to the index within the clicked inventory.
     */
    val slot get() = rawSlot
    val whoClicked get() = view.player
    val currentItem get() = view.getInventory(rawSlot).getItem(slot)
}

class InventoryDragEvent(view: InventoryView) : InventoryEvent(view)

class InventoryCloseEvent(view: InventoryView) : InventoryEvent(view)

class InventoryOpenEvent(view: InventoryView) : InventoryEvent(view)

class TradeSelectEvent(view: InventoryView) : InventoryEvent(view)
