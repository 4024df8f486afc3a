/*
 * Dialog completion callback that performs no action when it is invoked.
 */
package app.fenrelin

class ShowDialogDone : Function0<Unit> {
    override fun invoke() {}
}
