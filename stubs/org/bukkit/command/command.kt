// Stand-in for the Paper API.
package org.bukkit.command

interface CommandSender {
    val name: String
    fun sendMessage(message: String)
    fun hasPermission(permission: String): Boolean
}

/**
 * Keeps only a name, unlike Bukkit's Command, which also holds aliases, usage and permission.
 */
abstract class Command(val name: String) {
    abstract fun execute(sender: CommandSender, commandLabel: String, args: Array<String>): Boolean
}

interface CommandMap {
    fun register(fallbackPrefix: String, command: Command): Boolean
    fun getCommand(name: String): Command?
}
