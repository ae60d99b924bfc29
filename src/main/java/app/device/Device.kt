/*
 * Immutable record of installation id, push token, platform, app and OS versions.
 */
package app.device

data class Device(val skynetId: String,
                  val deviceToken: String,
                  val deviceType: String,
                  val appVersion: String,
                  val osVersion: String)
