// Stand-in for the Paper API.
package com.destroystokyo.paper.profile

interface PlayerProfile {
    val name: String?
}
