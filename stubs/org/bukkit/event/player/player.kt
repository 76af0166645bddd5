// Stand-in for the Paper API.
package org.bukkit.event.player

import org.bukkit.entity.Player
import org.bukkit.event.Event

class PlayerQuitEvent(val player: Player) : Event()
