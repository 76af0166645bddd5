/*
 * Sets up the plugin: reads prices from config, binds the Vault economy, restores the contract and
 * quest maps from a JSON cache, registers the command and event handler, then starts a periodic
 * save. The top-level values here are shared plugin-wide state, and message and configValue depend
 * on app, which onEnable assigns first.
 */
package me.lanrorex.killer

import co.aikar.commands.BukkitCommandManager
import com.google.gson.Gson
import java.io.File
import java.io.FileReader
import java.util.Collections
import java.util.UUID
import me.lanrorex.killer.command.KillerCommand
import me.lanrorex.killer.data.ContractFile
import me.lanrorex.killer.handler.PlayerHandler
import net.milkbowl.vault.economy.Economy
import org.bukkit.ChatColor
import org.bukkit.Location
import org.bukkit.plugin.java.JavaPlugin

lateinit var app: App
lateinit var econ: Economy
val gson: Gson = Gson()

var minimalPrice = 0
var rewardFromContract = 0

// Synchronized, because CacheSave serialises them off the main thread.
var contracts: MutableMap<UUID, UUID> = Collections.synchronizedMap(mutableMapOf())
var quests: MutableMap<UUID, Int> = Collections.synchronizedMap(mutableMapOf())

/**
 * Double.toInt truncates toward zero, so x = -3.7 prints as -3.
 */
fun toChat(location: Location) = "${location.x.toInt()} ${location.y.toInt()} ${location.z.toInt()}"

/**
 * Falls back to default when the key is absent, then turns '&' codes into colour codes.
 */
fun message(id: String, default: String = "nullable config value") =
    ChatColor.translateAlternateColorCodes('&', app.config.getString(id) ?: default)

fun configValue(id: String, defaultValue: Long = 0) = app.config.getLong(id, defaultValue)

class App : JavaPlugin() {

  private var saving = false

  override fun onEnable() {
    app = this

    saveDefaultConfig()
    // getInt yields 0 for a missing key.
    minimalPrice = config.getInt("settings.minimalPrice")
    rewardFromContract = config.getInt("settings.contractPrice")

    // econ stays uninitialised on this path, so nothing below may run.
    if (!setupEconomy()) {
      logger.severe(String.format("[%s] - Disabled due to no Vault dependency found!", description.name))
      server.pluginManager.disablePlugin(this)
      return
    }

    // A relative path resolves against the server's working directory, not the plugin folder.
    val file = File("cacheusers.json")

    if (!file.exists()) {
      file.createNewFile()
    } else {
      FileReader(file).use { gson.fromJson(it, ContractFile::class.java) }.also {
        // Replaces both maps with new wrappers, so references taken before this point see the old
        // maps.
        contracts = Collections.synchronizedMap(it.contracts)
        quests = Collections.synchronizedMap(it.quests)
      }

      logger.info("Loaded cache data!")
    }

    val manager = BukkitCommandManager(this)
    manager.registerCommand(KillerCommand())
    server.pluginManager.registerEvents(PlayerHandler(), this)

    // First save runs immediately, then every 1200 ticks, off the main thread.
    CacheSave().runTaskTimerAsynchronously(this, 0L, 1200L)
    // Set only once the timer exists, so an early return above skips the shutdown save.
    saving = true
  }

  // Saves what changed since the last timer run, only if onEnable got as far as starting the timer.
  override fun onDisable() {
    if (saving) CacheSave().run()
  }

  private fun setupEconomy(): Boolean {
    if (server.pluginManager.getPlugin("Vault") == null) return false
    val rsp = server.servicesManager.getRegistration(Economy::class.java) ?: return false
    econ = rsp.provider
    return true
  }

}
