// Stand-in for co.aikar.commands, which no reachable registry serves.
package co.aikar.commands.annotation

annotation class CommandAlias(val value: String)

annotation class CommandPermission(val value: String)

annotation class Default(val value: String = "")

annotation class Name(val value: String)

annotation class Subcommand(val value: String)
