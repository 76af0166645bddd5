/*
 * Registers the /killer command through Aikar's command framework. The default handler either
 * opens a chest menu of bounties or places a paid bounty, and the subcommands hand out and show
 * hunter contracts or let admins edit bounties. Two shared maps hold the state: quests maps a
 * target's UUID to its bounty price and feeds the menu, while contracts maps a hunter's UUID to
 * the target picked by take and is read by list and active. Menu layout and all texts come from
 * config through configValue and message, and money moves through econ.
 */
package me.lanrorex.killer.command

import co.aikar.commands.BaseCommand
import co.aikar.commands.annotation.CommandAlias
import co.aikar.commands.annotation.CommandPermission
import co.aikar.commands.annotation.Default
import co.aikar.commands.annotation.Name
import co.aikar.commands.annotation.Subcommand

import com.github.stefvanschie.inventoryframework.gui.GuiItem
import com.github.stefvanschie.inventoryframework.gui.type.ChestGui
import com.github.stefvanschie.inventoryframework.pane.OutlinePane

import me.lanrorex.killer.app
import me.lanrorex.killer.configValue
import me.lanrorex.killer.contracts
import me.lanrorex.killer.econ
import me.lanrorex.killer.message
import me.lanrorex.killer.minimalPrice
import me.lanrorex.killer.quests
import me.lanrorex.killer.toChat
import me.lanrorex.killer.util.ItemBuilder

import org.bukkit.ChatColor
import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack

@CommandAlias("killer")
class KillerCommand: BaseCommand() {

    /**
     * With no arguments this opens the bounty menu. With exactly two, <player> <price>, it places
     * a bounty. Any other argument count prints the help text.
     */
    @Default
    fun menu(player: Player, args: Array<String>) {
        if(args.isEmpty()) {
            // The row count comes from config with a fallback of 5, and the same value sizes the
            // pane below so the pane matches the chest.
            val gui = ChestGui(configValue("menu.killer.rows", 5).toInt(), message("menu.killer.name"))

            // Cancelling every click makes the menu display-only, so players cannot pull items out
            // of it.
            gui.setOnGlobalClick { event ->
                event.isCancelled = true
            }

            // The pane spans all 9 columns. Fixed items go in with insertItem at configured slots,
            // and the player heads are appended afterwards with addItem.
            val pane = OutlinePane(0, 0, 9, configValue("menu.killer.rows", 5).toInt())

            // Material.valueOf throws IllegalArgumentException when the configured name is not a
            // Material constant. Uppercasing lets config use lower-case names.
            app.config.getIntegerList("menu.killer.fillItem.slots").forEach { slot ->
                if (Material.valueOf(message("menu.killer.fillItem.type", "BARRIER").uppercase()) != Material.AIR) {
                    val builder: ItemBuilder = ItemBuilder(Material.valueOf(message("menu.killer.fillItem.type", "BARRIER").uppercase()) , 1)
                        .displayName(
                            message("menu.killer.fillItem.name")
                        )
                    pane.insertItem(
                        GuiItem(builder
                        .lore(
                            app.config.getStringList("menu.killer.fillItem.lore"),
                            mutableMapOf(),
                            player
                        )
                        .customModelData(configValue("menu.killer.fillItem.customModelData").toInt())
                        .build()),
                        slot
                    )
                }
                else {
                    // AIR as filler: insert an invisible placeholder to keep the slot occupied
                    val item = GuiItem(ItemStack(Material.STONE))
                    item.isVisible = false
                    pane.insertItem(
                        item,
                        slot
                    )
                }
            }

            // The info item goes to the single slot given by menu.killer.infoItem.slot.
            val builder = ItemBuilder(Material.valueOf(message("menu.killer.infoItem.type", "BARRIER").uppercase()) , 1)
                .displayName(
                    message("menu.killer.infoItem.name")
                )

            pane.insertItem(
                GuiItem(builder
                    .lore(
                        app.config.getStringList("menu.killer.infoItem.lore"),
                        mutableMapOf(),
                        player
                    ).customModelData(configValue("menu.killer.infoItem.customModelData").toInt())
                    .build()),
                configValue("menu.killer.infoItem.slot").toInt()
            )

            // Only targets who are online right now get a head in the menu. Bounties on offline
            // players stay in quests but are not shown.
            quests.forEach {
                val target = app.server.getOfflinePlayer(it.key)
                if (target.isOnline) {
                    // The lore placeholders are filled per target: %price% from the bounty value,
                    // %coordinates% from the target's current location via toChat, and %name% from
                    // the player name.
                    pane.addItem(
                        GuiItem(ItemBuilder(Material.valueOf(message("menu.killer.playerItem.type", "BARRIER").uppercase()), 1)
                            .displayName(
                                message("menu.killer.playerItem.name").replace(
                                    "%name%",
                                    target.name ?: "null"
                                )
                            )
                            .lore(
                                app.config.getStringList("menu.killer.playerItem.lore"),
                                mutableMapOf(
                                    "%price%" to it.value.toString(),
                                    "%coordinates%" to (if (target.isOnline) toChat(target.player!!.location) else "§cОффлайн"),
                                    "%name%" to (target.player?.name ?: "Неизвестно"),
                                ),
                                player
                            )
                            .setSkullOwner(target.uniqueId)
                            .customModelData(
                                configValue("menu.killer.playerItem.customModelData").toInt()
                            )
                            .build()
                        )
                    )
                }
            }

            // The pane must be fully built before it is added and shown, because items added later
            // would not be in the opened view.
            gui.addPane(pane)
            gui.show(player)
            return
        }

        // For example, "/killer Steve" with one argument lands here and gets the help lines.
        if(args.size != 2) {
            app.config.getStringList("messages.helpMessage").forEach {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', it))
            }
            return
        }

        // Bukkit's getPlayer(String) resolves only online players, so a bounty can be placed only
        // on someone who is connected.
        val target = app.server.getPlayer(args[0])
        if(target == null) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message("messages.noFoundPlayer")))
            return
        }

        // toIntOrNull turns "250" into 250, but "abc" or "2.5" into null. Every path inside let
        // returns from menu, so the run branch is reached only when parsing fails.
        args[1].toIntOrNull()?.let {
            // For example, with minimalPrice 100 a price of 50 is refused, and the message shows
            // the required minimum.
            if(it < minimalPrice) {
                player.sendMessage(ChatColor.translateAlternateColorCodes(
                    '&',
                    message("messages.minimalPrice")
                        .replace("%price%", minimalPrice.toString())
                ))
                return
            }

            // The balance is checked before withdrawing. A balance exactly equal to the price
            // passes.
            if(econ.getBalance(player) < it) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message("messages.notEnoughMoney")))
                return
            }

            econ.withdrawPlayer(player, it.toDouble())
            // This assignment replaces any earlier bounty on the same target rather than adding to
            // it: an existing 500 followed by a new 300 leaves 300.
            quests[target.uniqueId] = it
            // The announcement goes to every online player, the buyer included.
            app.server.onlinePlayers.forEach { pl ->
                pl.sendMessage(
                    ChatColor.translateAlternateColorCodes(
                        '&',
                        message("messages.globalMessageBuyed")
                            .replace("%player%", player.name)
                            .replace("%buyed%", target.name)
                            .replace("%price%", it.toString())
                    )
                )
            }
            return
        } ?: run {
            player.sendMessage("§c" + args[1] + " не является числом")
            return
        }
    }

    /**
     * Gives the caller one random online player other than themselves as a target. A caller can
     * hold only one contract at a time.
     */
    @Subcommand("take")
    fun take(player: Player) {
        if(contracts[player.uniqueId] != null) {
            player.sendMessage(message("messages.haveActiveContract"))
            return
        }

        // With fewer than two players online, the filtered list below would be empty and random()
        // would throw NoSuchElementException.
        if(app.server.onlinePlayers.size < 2) {
            player.sendMessage(message("messages.noPlayers"))
            return
        }

        val target = app.server.onlinePlayers.stream().filter {
            it.uniqueId != player.uniqueId
        }.toList().random()

        // The hunter-to-target entry stored here is what list and active read later.
        contracts[player.uniqueId] = target.uniqueId
        player.sendMessage(
            message("messages.activeContract")
                .replace("%player%", target.name)
                .replace("%coordinates%", toChat(target.location))
        )
    }

    @Subcommand("list")
    fun list(player: Player) {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message("messages.contractPlayers")))
        // Prints one line per contract using the target's name. getOfflinePlayer is used so that
        // targets who have logged off still resolve, falling back to a placeholder when the name
        // is null.
        contracts.forEach {
            player.sendMessage(
                ChatColor.translateAlternateColorCodes(
                    '&',
                    message("messages.contractPlayerOnCommand")
                        .replace("%player%", app.server.getOfflinePlayer(it.value).name ?: "неизвестно")
                )
            )
        }
    }

    @Subcommand("active")
    fun active(player: Player) {
        if(contracts[player.uniqueId] != null) {
            // If the contract's target is offline, getPlayer returns null and the command ends
            // without sending any message.
            val target = app.server.getPlayer(contracts[player.uniqueId]!!) ?: return
            player.sendMessage(ChatColor.translateAlternateColorCodes(
                '&',
                message("messages.activeContract")
                    .replace("%player%", target.name)
                    .replace("%coordinates%", toChat(target.location))
            ))
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message("messages.noHaveActiveContract")))
        }
    }

    @Subcommand("help")
    fun help(player: Player) {
        app.config.getStringList("messages.helpMessage").forEach {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', it))
        }
    }

    /**
     * Requires the killer.remove permission. The name must belong to an online player, because
     * getPlayer(String) only finds those.
     */
    @Subcommand("admin remove")
    @CommandPermission("killer.remove")
    fun remove(player: Player, @Name("заказной") name: String) {
        val target = app.server.getPlayer(name) ?: run {
            player.sendMessage("§cИгрок не найден")
            return
        }

        // The bounty entry is dropped without any econ call, so the payer's money is not returned.
        quests.remove(target.uniqueId)
        player.sendMessage("§aЗаказ на " + target.name + " удален")
    }

    @Subcommand("admin moneyset")
    @CommandPermission("killer.moneyset")
    fun moneyset(player: Player, @Name("заказной") name: String, @Name("сумма") money: Int) {
        val target = app.server.getPlayer(name) ?: run {
            player.sendMessage("§cИгрок не найден")
            return
        }

        // Sets the reward directly without touching anyone's balance, and creates a bounty if the
        // target had none.
        quests[target.uniqueId] = money
        player.sendMessage("§aНаграда заказа на " + target.name + " изменена на " + money)
    }
}
