package com.branoza.updates

/** One published release as the update server's release.json describes it; file is relative to the base. */
data class AppRelease(val versionCode: Long, val versionName: String, val file: String, val sha256: String)
