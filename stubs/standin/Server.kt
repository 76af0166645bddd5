// Stand-in for a Paper server (the host program), to run the plug-in here: it loads the plug-in through
// plugin.yml, installs "Vault" with an in-memory economy (unless started with no-vault), runs scheduled
// tasks, and takes console lines from standard input (see README). Players are known by name, with the
// offline-mode UUID of that name.
package standin

import com.destroystokyo.paper.profile.PlayerProfile
import java.lang.reflect.Method
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.logging.Logger
import kotlin.concurrent.thread
import net.milkbowl.vault.economy.Economy
import net.milkbowl.vault.economy.EconomyResponse
import org.bukkit.Bukkit
import org.bukkit.Location
import org.bukkit.OfflinePlayer
import org.bukkit.Server
import org.bukkit.command.Command
import org.bukkit.command.CommandMap
import org.bukkit.entity.EntityType
import org.bukkit.entity.Player
import org.bukkit.event.Event
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.inventory.ClickType
import org.bukkit.event.inventory.InventoryAction
import org.bukkit.event.inventory.InventoryClickEvent
import org.bukkit.event.inventory.InventoryType
import org.bukkit.event.player.PlayerQuitEvent
import org.bukkit.inventory.Inventory
import org.bukkit.inventory.InventoryHolder
import org.bukkit.plugin.Plugin
import org.bukkit.plugin.PluginDescriptionFile
import org.bukkit.plugin.PluginManager
import org.bukkit.plugin.RegisteredServiceProvider
import org.bukkit.plugin.ServicesManager
import org.bukkit.plugin.java.JavaPlugin
import org.bukkit.scheduler.BukkitScheduler
import org.bukkit.scheduler.BukkitTask

class Human(override val name: String) : Player {
    override val uniqueId: UUID = UUID.nameUUIDFromBytes("OfflinePlayer:$name".toByteArray())
    override val type = EntityType.PLAYER
    override var location = Location(0.0, 64.0, 0.0)
    override var killer: Player? = null
    override var isOnline = true
    override val player get() = if (isOnline) this else null
    override val playerProfile = object : PlayerProfile { override val name = this@Human.name }
    override val inventory = Pack()
    var op = false
    var view: View? = null
    override val openInventory get() = view ?: error("$name has no chest open")

    override fun sendMessage(message: String) = println("[$name] $message")
    /**
     * Every permission check returns op status here; Paper also applies permission defaults
     * declared in plugin.yml and granted nodes.
     */
    override fun hasPermission(permission: String) = op

    override fun openInventory(inventory: Inventory): View {
        val chest = inventory as Chest
        println("[$name] opens chest \"${chest.title}\", ${chest.size} slots")
        chest.items.forEachIndexed { slot, item -> if (item != null) println("  slot $slot: ${item.type} ${item.itemMeta}") }
        return View(chest, this.inventory, this).also { view = it }
    }

    override fun closeInventory() {
        view = null
    }
}

object Bank : Economy {
    val balances = mutableMapOf<UUID, Double>()
    override fun getBalance(player: OfflinePlayer) = balances[player.uniqueId] ?: 0.0
    override fun withdrawPlayer(player: OfflinePlayer, amount: Double) = depositPlayer(player, -amount)
    override fun depositPlayer(player: OfflinePlayer, amount: Double) =
        EconomyResponse(amount, (getBalance(player) + amount).also { balances[player.uniqueId] = it })
}

object Vault : Plugin {
    override val name = "Vault"
    override val logger: Logger = Logger.getLogger(name)
}

object Host : Server, PluginManager, ServicesManager, CommandMap, BukkitScheduler {
    val players = mutableMapOf<String, Human>()
    val plugins = mutableListOf<Plugin>()
    val handlers = mutableListOf<Pair<Listener, Method>>()
    val services = mutableMapOf<Class<*>, RegisteredServiceProvider<*>>()
    val commands = mutableMapOf<String, Command>()
    val tasks = ConcurrentLinkedQueue<Runnable>()
    private val async = Executors.newSingleThreadScheduledExecutor { thread(start = false, isDaemon = true, block = it::run) }
    private val task = object : BukkitTask {}

    override val pluginManager get() = this
    override val servicesManager get() = this
    override val scheduler get() = this
    override val commandMap get() = this
    override val onlinePlayers get() = players.values.filter { it.isOnline }
    /**
     * Only an exact, case-insensitive name matches; Paper's getPlayer(String) falls back to an
     * online name starting with the text.
     */
    override fun getPlayer(name: String) = onlinePlayers.firstOrNull { it.name.equals(name, true) }
    override fun getPlayer(id: UUID) = onlinePlayers.firstOrNull { it.uniqueId == id }
    override fun getOfflinePlayer(id: UUID): OfflinePlayer = players.values.firstOrNull { it.uniqueId == id } ?: object : OfflinePlayer {
        override val name = null
        override val uniqueId = id
        override val isOnline = false
        override val player = null
    }
    override fun createInventory(owner: InventoryHolder?, size: Int, title: String) = Chest(owner, size, title)

    override fun getPlugin(name: String) = plugins.firstOrNull { it.name == name }
    override fun registerEvents(listener: Listener, plugin: Plugin) {
        // Only public handler methods are found and there are no priorities; Paper also registers
        // non-public handlers and calls them by EventPriority.
        listener.javaClass.methods.filter { it.isAnnotationPresent(EventHandler::class.java) && it.parameterCount == 1 }.forEach { handlers += listener to it }
    }
    override fun disablePlugin(plugin: Plugin) { if (plugins.remove(plugin)) (plugin as? JavaPlugin)?.onDisable() }
    /**
     * A handler's exception propagates to the caller, wrapped by reflection; Paper catches and
     * logs it and goes on to the next handler.
     */
    override fun callEvent(event: Event) = handlers.filter { it.second.parameterTypes[0].isInstance(event) }.forEach { (listener, method) -> method.invoke(listener, event) }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getRegistration(service: Class<T>) = services[service] as RegisteredServiceProvider<T>?

    override fun register(fallbackPrefix: String, command: Command) = commands.putIfAbsent(command.name, command) == null
    /**
     * Lookups lowercase the name, but register keeps its case and ignores the prefix; Bukkit
     * lowercases labels on registration and also adds prefix:name.
     */
    override fun getCommand(name: String) = commands[name.lowercase()]

    override fun runTask(plugin: Plugin, task: Runnable) = this.task.also { tasks += task }
    override fun runTaskTimerAsynchronously(plugin: Plugin, task: Runnable, delay: Long, period: Long) =
        this.task.also { async.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS) }

    fun online(name: String) = getPlayer(name) ?: error("$name is not online")

    fun console(line: String) {
        val words = line.trim().split(Regex(" +"))
        val name = words.getOrElse(1) { "" }
        when (words[0]) {
            "join" -> {
                val player = players.getOrPut(name) { Human(name) }.apply { isOnline = true; location = Location(0.0, 64.0, 0.0) }
                words.getOrNull(2)?.let { Bank.balances[player.uniqueId] = it.toDouble() }
            }
            "op" -> online(name).op = true
            "tp" -> online(name).location = Location(words[2].toDouble(), words[3].toDouble(), words[4].toDouble())
            "click" -> {
                val event = online(name).openInventory.let { InventoryClickEvent(it, InventoryType.SlotType.CONTAINER, words[2].toInt(), ClickType.LEFT, InventoryAction.PICKUP_ALL) }
                callEvent(event)
                println("click ${if (event.isCancelled) "cancelled" else "allowed"}")
            }
            "kill" -> {
                val victim = online(name)
                victim.killer = words.getOrNull(2)?.let(::online)
                callEvent(PlayerDeathEvent(victim))
            }
            "quit" -> online(name).let { callEvent(PlayerQuitEvent(it)); it.closeInventory(); it.isOnline = false }
            "balance" -> println("$name: ${Bank.getBalance(online(name))}")
            else -> if (name.startsWith("/")) {
                val player = online(words[0])
                getCommand(name.drop(1))?.execute(player, name.drop(1), words.drop(2).toTypedArray())
                    ?: player.sendMessage("Unknown command. Type \"/help\" for help.")
            } else println("unknown line: $line")
        }
    }
}

fun main(args: Array<String>) {
    Bukkit.server = Host
    if ("no-vault" !in args) {
        Host.plugins += Vault
        Host.services[Economy::class.java] = RegisteredServiceProvider(Economy::class.java, Bank, Vault)
    }
    val description = PluginDescriptionFile(Host::class.java.getResourceAsStream("/plugin.yml")!!)
    val plugin = Class.forName(description.main).getDeclaredConstructor().newInstance() as JavaPlugin
    Host.plugins += plugin
    plugin.onEnable()

    // Console lines are read on their own thread; the main thread ticks 20 times a second.
    val lines = LinkedBlockingQueue<String>()
    thread(isDaemon = true) { generateSequence(::readLine).forEach(lines::put); lines.put("stop") }
    while (true) {
        generateSequence { Host.tasks.poll() }.forEach { it.run() }
        val line = lines.poll(50, TimeUnit.MILLISECONDS) ?: continue
        if (line.trim() == "stop") break
        try {
            Host.console(line)
        } catch (e: Exception) {
            println("error: ${(e.cause ?: e).let { it.message ?: it }}")
        }
    }
    Host.disablePlugin(plugin)
}
