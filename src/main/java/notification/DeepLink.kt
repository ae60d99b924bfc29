/*
 * Turns URLs that start with the exampleapp scheme prefix into navigation targets. The host picks
 * the target, and for match, tournament and opreg, integer query parameters supply the ids. An
 * unknown host, or a missing or non-numeric id, yields null instead of an exception.
 */
package notification

import android.net.Uri
import logging.Logger
import java.io.Serializable

sealed class DeepLink : Serializable {
    object Bookmarks : DeepLink()
    object Today : DeepLink()
    object Tomorrow : DeepLink()
    object Yesterday : DeepLink()
    object Login : DeepLink()
    object SignUp : DeepLink()
    object StartPage : DeepLink()
    class Match(val firstId: Int, val secondId: Int) : DeepLink()
    class Tournament(val tournamentId: Int) : DeepLink()
    object Operators : DeepLink()
    class OperatorRegistration(val operatorId: Int) : DeepLink()

    companion object {
        fun parse(url: String): DeepLink? {
            // This is a case-sensitive prefix check on the raw string, done before any parsing, so
            // other schemes are rejected without being logged.
            if (!url.startsWith("exampleapp://")) {
                return null
            }

            Logger.log("deepLink: $url")

            val uri = Uri.parse(url)
            return when (uri.host) {
                "yesterday" -> {
                    Yesterday
                }
                "today" -> {
                    Today
                }
                "tomorrow" -> {
                    Tomorrow
                }
                "login" -> {
                    Login
                }
                "signup" -> {
                    SignUp
                }
                "startpage" -> {
                    StartPage
                }
                "bookmarks" -> {
                    Bookmarks
                }
                "operators" -> {
                    Operators
                }
                "match" -> {
                    val firstId = uri.getQueryParameter("t")?.toIntOrNull()
                    val secondId = uri.getQueryParameter("s")?.toIntOrNull()
                    if (firstId != null && secondId != null) {
                        Match(firstId, secondId)
                    } else {
                        null
                    }
                }
                "tournament" -> {
                    val idFromQuery = uri.query?.toIntOrNull()
                    val idFromParam = uri.getQueryParameter("t")?.toIntOrNull()
                    if (idFromQuery != null) {
                        Tournament(idFromQuery)
                    } else if (idFromParam != null) {
                        Tournament(idFromParam)
                    } else {
                        null
                    }
                }
                "opreg" -> {
                    val operatorId = uri.getQueryParameter("o")?.toIntOrNull()
                    if (operatorId != null) {
                        OperatorRegistration(operatorId)
                    } else {
                        null
                    }
                }
                else -> {
                    null
                }
            }

        }
    }

}
