// Stand-in for the Paper API: handlers are found by reflection on @EventHandler.
package org.bukkit.event

abstract class Event

interface Listener

interface Cancellable {
    var isCancelled: Boolean
}

@Target(AnnotationTarget.FUNCTION)
annotation class EventHandler
