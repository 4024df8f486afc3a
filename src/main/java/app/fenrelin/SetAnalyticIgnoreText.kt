/*
 * Text callback that ignores its argument and has no effect at all.
 */
package app.fenrelin

class SetAnalyticIgnoreText : Function1<String, Unit> {
    override fun invoke(text: String) {}
}
