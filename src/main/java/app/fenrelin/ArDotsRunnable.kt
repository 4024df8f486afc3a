/*
 * Appends one dot to the button's text each time it runs.
 */
package app.fenrelin

import androidx.appcompat.widget.AppCompatButton

class ArDotsRunnable(private val button: AppCompatButton) : Runnable {

    override fun run() {
        button.text = button.text.toString() + "."
    }
}
