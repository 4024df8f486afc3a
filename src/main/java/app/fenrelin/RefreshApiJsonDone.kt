/*
 * Completion callback for an API JSON refresh that does nothing when invoked.
 */
package app.fenrelin

class RefreshApiJsonDone : Function0<Unit> {
    override fun invoke() {}
}
