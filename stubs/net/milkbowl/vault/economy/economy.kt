// Stand-in for Vault's economy API, which no reachable registry serves.
package net.milkbowl.vault.economy

import org.bukkit.OfflinePlayer

interface Economy {
    fun getBalance(player: OfflinePlayer): Double
    fun withdrawPlayer(player: OfflinePlayer, amount: Double): EconomyResponse
    fun depositPlayer(player: OfflinePlayer, amount: Double): EconomyResponse
}

class EconomyResponse(@JvmField val amount: Double, @JvmField val balance: Double)
