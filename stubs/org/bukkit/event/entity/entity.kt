// Stand-in for the Paper API.
package org.bukkit.event.entity

import org.bukkit.entity.Player
import org.bukkit.event.Event

class PlayerDeathEvent(val entity: Player) : Event()

class EntityPickupItemEvent : Event()
