// Stand-in for the Paper API: data folder plugins/<name>, config.yml, a logger printing "[name] LEVEL message".
package org.bukkit.plugin.java

import java.io.File
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.bukkit.Bukkit
import org.bukkit.configuration.file.FileConfiguration
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginDescriptionFile

abstract class JavaPlugin : Plugin {
    val description = PluginDescriptionFile(javaClass.getResourceAsStream("/plugin.yml")!!)
    override val name get() = description.name
    val server = Bukkit.server
    val dataFolder = File("plugins", name)
    override val logger: Logger = object : Logger(name, null) {
        override fun log(record: LogRecord) = println("[$name] ${record.level} ${record.message}")
    }
    val config: FileConfiguration by lazy { YamlConfiguration.loadConfiguration(File(dataFolder, "config.yml")) }

    init {
        loaded = this
    }

    fun saveDefaultConfig() {
        val file = File(dataFolder, "config.yml")
        file.parentFile.mkdirs()
        if (!file.exists()) javaClass.getResourceAsStream("/config.yml")!!.use { file.outputStream().use(it::copyTo) }
    }

    open fun onEnable() {}
    open fun onDisable() {}

    companion object {
        private lateinit var loaded: JavaPlugin
        /**
         * Ignores the class and returns the last plugin constructed; Bukkit finds the plugin whose
         * class loader loaded it.
         */
        @JvmStatic fun getProvidingPlugin(clazz: Class<*>) = loaded
    }
}
