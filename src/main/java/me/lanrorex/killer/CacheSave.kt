/*
 * Overwrites the cache file with a JSON snapshot of the contract and quest maps.
 */
package me.lanrorex.killer

import java.io.File
import java.io.FileWriter
import kotlin.text.Charsets
import me.lanrorex.killer.data.ContractFile
import org.bukkit.scheduler.BukkitRunnable

class CacheSave : BukkitRunnable() {
  override fun run() {
    FileWriter(File("cacheusers.json"), Charsets.UTF_8).also {
      // Holding both locks keeps the snapshot consistent; other code locking both must use this
      // order.
      it.write(synchronized(contracts) { synchronized(quests) { gson.toJson(ContractFile(contracts, quests)) } })
      it.close()
    }
  }
}
