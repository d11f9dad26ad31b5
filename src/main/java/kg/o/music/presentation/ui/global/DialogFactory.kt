/*
 * Builds the app's AlertDialogs without showing them: two sign-in prompts, a plain message box, a
 * new-playlist name prompt and a blocking progress dialog. All but the progress dialog use
 * AlertDialogTheme. The message dialogs share view_alert_dialog, with the text put in its msg
 * view.
 */
package kg.o.music.presentation.ui.global

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView

import kg.o.music.R

object DialogFactory {

    /**
     * The two auth dialogs differ only in their message string; OK runs the caller's listener and
     * Cancel just cancels.
     */
    fun needAuthDialogForFavorites(context: Context, listener: DialogInterface.OnClickListener): AlertDialog {
        val msg = context.getString(R.string.need_auth_2)
        return alertDialog(context, listener, msg)
    }

    fun needAuthDialogForPlaylists(context: Context, listener: DialogInterface.OnClickListener): AlertDialog {
        val msg = context.getString(R.string.need_auth)
        return alertDialog(context, listener, msg)
    }

    private fun alertDialog(context: Context, listener: DialogInterface.OnClickListener, msg: String): AlertDialog {
        // No parent is passed because the dialog hosts the view itself.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null)
        dialogView.findViewById<TextView>(R.id.msg).text = msg
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setPositiveButton(R.string.need_auth_ok, listener)
                .setNegativeButton(R.string.need_auth_cancel, { dialog, _ -> dialog.cancel() })
                .create()
    }

    fun simpleDialog(context: Context, msg: String): AlertDialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null)
        dialogView.findViewById<TextView>(R.id.msg).text = msg
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, { dialog, _ -> dialog.cancel() })
                .create()
    }

    fun addNewPlaylistDialog(context: Context, listener: (newName: String) -> Unit): AlertDialog {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.view_new_playlist, null)
        val name = dialogView.findViewById<EditText>(R.id.name)
        return AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setPositiveButton(R.string.ok, { dialog, _ ->
                    listener(name.text.toString())
                    dialog.cancel() })
                .setNegativeButton(R.string.cancel, { dialog, _ -> dialog.cancel() })
                .create()
    }

    fun progress(context: Context): AlertDialog {
        return AlertDialog.Builder(context)
                .setView(R.layout.view_loading)
                .setCancelable(false)
                .create()
    }
}
