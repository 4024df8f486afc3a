/*
 * Appends one dot to the button's text on every run.
 */
package app.fenrelin

import androidx.appcompat.widget.AppCompatButton

class DotsRunnable(private val button: AppCompatButton) : Runnable {
    override fun run() {
        button.text = button.text.toString() + "."
    }
}
