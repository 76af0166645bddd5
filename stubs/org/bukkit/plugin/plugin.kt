// Stand-in for the Paper API.
package org.bukkit.plugin

import java.io.InputStream
import java.util.logging.Logger
import org.bukkit.event.Event
import org.bukkit.event.Listener
import org.yaml.snakeyaml.Yaml

interface Plugin {
    val name: String
    val logger: Logger
}

interface PluginManager {
    fun getPlugin(name: String): Plugin?
    fun registerEvents(listener: Listener, plugin: Plugin)
    fun disablePlugin(plugin: Plugin)
    fun callEvent(event: Event)
}

interface ServicesManager {
    fun <T> getRegistration(service: Class<T>): RegisteredServiceProvider<T>?
}

class RegisteredServiceProvider<T>(val service: Class<T>, val provider: T, val plugin: Plugin)

/**
 * Reads only name and main; Bukkit also requires version and checks fields.
 */
class PluginDescriptionFile(stream: InputStream) {
    private val yaml: Map<String, Any> = Yaml().load(stream)
    val name = yaml["name"] as String
    val main = yaml["main"] as String
}
