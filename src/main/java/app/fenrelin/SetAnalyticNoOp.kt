/*
 * Parameterless callback that does nothing when invoked, having no effect.
 */
package app.fenrelin

class SetAnalyticNoOp : Function0<Unit> {
    override fun invoke() {}
}
