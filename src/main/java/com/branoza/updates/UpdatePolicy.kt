/*
 * Checks at most once per 24 hours; newer means a strictly higher version code.
 */
package com.branoza.updates

object UpdatePolicy {
    private const val DAY = 24 * 60 * 60 * 1000L

    fun shouldCheck(now: Long, lastSuccess: Long) = now - lastSuccess >= DAY

    fun isNewer(remote: Long, installed: Long) = remote > installed
}
