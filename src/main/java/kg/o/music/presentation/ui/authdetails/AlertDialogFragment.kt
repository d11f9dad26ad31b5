/*
 * Shows a dialog with one message and a single positive button that dismisses it. newInstance
 * stores the text in the fragment's arguments, onCreate reads it back, and onCreateDialog puts it
 * in the inflated layout. Because the text travels in arguments, it comes back when the system
 * recreates the fragment.
 */
package kg.o.music.presentation.ui.authdetails

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.widget.TextView

import kg.o.music.R

/**
 * The key is shared by newInstance and onCreate, so both must use this same constant.
 */
private const val MESSAGE = "message"

class AlertDialogFragment : DialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(msg: String): AlertDialogFragment {
            val fragment = AlertDialogFragment()
            val args = Bundle()
            args.putString(MESSAGE, msg)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This stays null when the fragment is created without arguments.
     */
    private var message: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            message = it.getString(MESSAGE)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The root is null because the AlertDialog supplies the parent; activity!! requires the
        // fragment to be attached.
        val view = activity!!.layoutInflater.inflate(R.layout.view_alert_dialog, null)
        val text: TextView = view.findViewById(R.id.msg)
        text.text = message
        // context!! also needs the fragment to be attached, and the dialog takes its look from
        // AlertDialogTheme.
        return AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
                .setView(view)
                .setPositiveButton(R.string.alert_positive) { _, _ -> dismiss() }
                .create()
    }
}
