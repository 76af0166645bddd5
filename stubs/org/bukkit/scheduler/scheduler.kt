// Stand-in for the Paper API.
package org.bukkit.scheduler

import org.bukkit.Bukkit
import org.bukkit.plugin.Plugin

interface BukkitTask

interface BukkitScheduler {
    fun runTask(plugin: Plugin, task: Runnable): BukkitTask
    fun runTaskTimerAsynchronously(plugin: Plugin, task: Runnable, delay: Long, period: Long): BukkitTask
}

/**
 * Scheduling twice is allowed; Bukkit throws IllegalStateException.
 */
abstract class BukkitRunnable : Runnable {
    fun runTaskTimerAsynchronously(plugin: Plugin, delay: Long, period: Long) =
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, delay, period)
}
