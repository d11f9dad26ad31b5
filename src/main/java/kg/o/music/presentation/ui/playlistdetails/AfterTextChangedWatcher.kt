/*
 * Adapts one String callback to Android's three-method TextWatcher interface, so an EditText can
 * be watched with a single lambda.
 */
package kg.o.music.presentation.ui.playlistdetails

import android.text.Editable
import android.text.TextWatcher

class AfterTextChangedWatcher : TextWatcher {
    private val action: (String) -> Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    // The action is run on every text change, not in afterTextChanged
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence becomes the text "null" through Kotlin's nullable toString.
        action.invoke(s.toString())
    }

    override fun afterTextChanged(s: Editable?) {
    }

    constructor(action: (String) -> Unit) {
        this.action = action
    }
}
