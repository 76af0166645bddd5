// Stand-in for the Paper API, on SnakeYAML.
package org.bukkit.configuration.file

import java.io.File
import org.yaml.snakeyaml.Yaml

abstract class FileConfiguration {
    protected var root: Map<*, *> = emptyMap<Any, Any>()

    fun get(path: String): Any? = path.split('.').fold(root as Any?) { map, key -> (map as? Map<*, *>)?.get(key) }
    fun getString(path: String) = get(path)?.toString()
    fun getInt(path: String) = (get(path) as? Number)?.toInt() ?: 0
    fun getLong(path: String, def: Long) = (get(path) as? Number)?.toLong() ?: def
    fun getStringList(path: String) = (get(path) as? List<*>)?.map { it.toString() } ?: listOf()
    fun getIntegerList(path: String) = (get(path) as? List<*>)?.map { (it as Number).toInt() } ?: listOf()
}

class YamlConfiguration : FileConfiguration() {
    companion object {
        /**
         * A missing file throws here; Bukkit returns an empty configuration instead.
         */
        @JvmStatic fun loadConfiguration(file: File) = YamlConfiguration().apply { root = file.reader().use { Yaml().load(it) } }
    }
}
