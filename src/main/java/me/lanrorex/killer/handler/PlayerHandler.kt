/*
 * Reacts to player deaths and quits by updating the shared `quests` and `contracts` maps and
 * paying rewards through `econ`. On a player-versus-player death, any quest on the victim is paid
 * to the killer, announced to everyone online and then cleared. After that, the killer's own
 * contract is checked, and it pays `rewardFromContract` when its target was the victim. On quit, a
 * contract aimed at the leaving player is cancelled and its holder is told.
 */
package me.lanrorex.killer.handler

import me.lanrorex.killer.app
import me.lanrorex.killer.contracts
import me.lanrorex.killer.econ
import me.lanrorex.killer.message
import me.lanrorex.killer.quests
import me.lanrorex.killer.rewardFromContract
import org.bukkit.ChatColor
import org.bukkit.entity.EntityType
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerQuitEvent

class PlayerHandler: Listener {

    @EventHandler
    fun PlayerDeathEvent.handle(){
        if(entity.type != EntityType.PLAYER) return
        if(entity.killer == null) return
        if(entity.killer?.type != EntityType.PLAYER) return

        // `quests` is keyed by the victim's UUID, and its value is the bounty paid to whoever
        // kills them.
        if(quests.containsKey(entity.player!!.uniqueId)){
            entity.killer?.let { econ.depositPlayer(it, quests[entity.player!!.uniqueId]?.toDouble() ?: 0.0) }
            for(p in app.server.onlinePlayers){
                p.sendMessage(ChatColor.translateAlternateColorCodes('&', message("messages.globalMessageKiller")
                    .replace("%death%", entity.player?.name ?: "null" )
                    .replace("%killer%", entity.killer?.name ?: "null")
                    .replace("%money%", quests[entity.player!!.uniqueId]!!.toString())
                ))
            }
            // Removal comes after the broadcast because the message reads the amount with `!!`.
            quests.remove(entity.player!!.uniqueId)
        }

        // The killer's contract is completed only if its target is the victim
        if(contracts[entity.killer!!.uniqueId] ?: return == entity.player?.uniqueId ){
            // A killer with no contract entry already left the handler through the elvis `return`
            // above.
            val killer = app.server.getPlayer(entity.killer!!.uniqueId)
            killer?.let {
                it.sendMessage(ChatColor.translateAlternateColorCodes('&', message("messages.completeContract")
                    .replace("%money%", rewardFromContract.toString()))
                )
                econ.depositPlayer(it, rewardFromContract.toDouble())
            }
            contracts.remove(entity.killer?.uniqueId)
        }

    }

    @EventHandler
    fun PlayerQuitEvent.handle() {
        // `contracts` maps holder to target, so this finds the first holder targeting the leaving
        // player; only that one entry is removed.
        val contract = contracts.entries.firstOrNull { it.value == player.uniqueId } ?: return
        app.server.getPlayer(contract.key)?.sendMessage(ChatColor.translateAlternateColorCodes('&', message("messages.contractLeave")))
        contracts.remove(contract.key)

    }

}
