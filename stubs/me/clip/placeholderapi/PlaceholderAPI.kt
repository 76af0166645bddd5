// Stand-in for PlaceholderAPI, which no reachable registry serves. No expansions are installed here, so the
// text comes back as given.
package me.clip.placeholderapi

import org.bukkit.entity.Player

object PlaceholderAPI {
    @JvmStatic fun setPlaceholders(player: Player, text: String) = text
}
