/*
 * Dialog text callback that discards the string it receives, doing nothing.
 */
package app.fenrelin

class ShowDialogIgnoreText : Function1<String, Unit> {
    override fun invoke(text: String) {}
}
