// Stand-in for the co.aikar.commands framework, which no reachable registry serves; it ships in the plug-in's
// jar. It registers a command named by @CommandAlias and dispatches by reflection: the @Subcommand whose
// words lead the arguments, longest first, else @Default.
package co.aikar.commands

import co.aikar.commands.annotation.CommandAlias
import co.aikar.commands.annotation.CommandPermission
import co.aikar.commands.annotation.Default
import co.aikar.commands.annotation.Name
import co.aikar.commands.annotation.Subcommand
import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.plugin.Plugin

abstract class BaseCommand

class BukkitCommandManager(private val plugin: Plugin) {

    fun registerCommand(command: BaseCommand) {
        val alias = command.javaClass.getAnnotation(CommandAlias::class.java).value
        Bukkit.server.commandMap.register(plugin.name.lowercase(), object : Command(alias) {
            override fun execute(sender: CommandSender, commandLabel: String, args: Array<String>): Boolean {
                dispatch(command, alias, sender, args)
                return true
            }
        })
    }

    private fun dispatch(command: BaseCommand, alias: String, sender: CommandSender, args: Array<String>) {
        val methods = command.javaClass.methods
        val (method, words) = methods.mapNotNull { m -> m.getAnnotation(Subcommand::class.java)?.let { m to it.value.split(" ") } }
            .sortedByDescending { it.second.size }
            .firstOrNull { (_, w) -> w.size <= args.size && w.indices.all { w[it].equals(args[it], true) } }
            ?: (methods.first { it.isAnnotationPresent(Default::class.java) } to listOf())
        val permission = method.getAnnotation(CommandPermission::class.java)?.value
        if (permission != null && !sender.hasPermission(permission)) return sender.sendMessage("§cУ вас нет прав на эту команду")

        // The first parameter is the sender; String and Int take one argument each, Array<String> the rest.
        val rest = args.drop(words.size)
        val params = method.parameters.drop(1)
        val usage = (listOf("§cИспользование: /$alias") + words + params.map { "<" + (it.getAnnotation(Name::class.java)?.value ?: it.name) + ">" }).joinToString(" ")
        val values = mutableListOf<Any>(sender)
        var i = 0
        for (param in params) when (param.type) {
            Array<String>::class.java -> values.add(rest.drop(i).toTypedArray()).also { i = rest.size }
            Int::class.javaPrimitiveType -> values.add(rest.getOrNull(i++)?.let { it.toIntOrNull() ?: return sender.sendMessage("§c$it не является числом") } ?: return sender.sendMessage(usage))
            else -> values.add(rest.getOrNull(i++) ?: return sender.sendMessage(usage))
        }
        if (i < rest.size) return sender.sendMessage(usage)
        method.invoke(command, *values.toTypedArray())
    }
}
