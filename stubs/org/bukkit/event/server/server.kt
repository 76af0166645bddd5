// Stand-in for the Paper API.
package org.bukkit.event.server

import org.bukkit.event.Event

class PluginDisableEvent : Event()
