/*
 * Keeps one shared default Trusted Web Activity display mode instance for callers.
 */
package elvelio.app

import androidx.browser.trusted.TrustedWebActivityDisplayMode

/** The display modes of the Trusted Web Activity. */
object DisplayModes {
    val defaultMode: TrustedWebActivityDisplayMode = TrustedWebActivityDisplayMode.DefaultMode()
}
