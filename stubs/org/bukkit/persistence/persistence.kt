// Stand-in for the Paper API.
package org.bukkit.persistence

import org.bukkit.NamespacedKey

/**
 * Empty here, unlike Bukkit's, which offers newPersistentDataContainer().
 */
interface PersistentDataAdapterContext

interface PersistentDataType<P, C> {
    fun toPrimitive(complex: C, context: PersistentDataAdapterContext): P
    fun fromPrimitive(primitive: P, context: PersistentDataAdapterContext): C
}

interface PersistentDataContainer {
    fun <P, C> set(key: NamespacedKey, type: PersistentDataType<P, C>, value: C)
    fun <P, C> get(key: NamespacedKey, type: PersistentDataType<P, C>): C?
}
