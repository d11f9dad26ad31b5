/*
 * Shows a two-step login screen whose fields and buttons all feed an AuthDetailsFragmentPresenter,
 * and the presenter drives the screen back through the AuthDetailsFragmentView callbacks. Text in
 * the number and code fields is copied into the presenter's msisdn and code on every change, so
 * the presenter already holds the current values when a button calls getPassword or login. The
 * step methods swap which of first_step and second_step is visible, and they lock the number field
 * while the code is entered.
 */
package kg.o.music.presentation.ui.authdetails

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText

import com.arellomobile.mvp.presenter.InjectPresenter

import kg.o.music.R
import kg.o.music.presentation.mvp.authdetails.AuthDetailsFragmentPresenter
import kg.o.music.presentation.mvp.authdetails.AuthDetailsFragmentView
import kg.o.music.presentation.ui.global.BaseMvpFragment

import kotlinx.android.synthetic.main.fragment_auth.*

class AuthFragment : BaseMvpFragment(), AuthDetailsFragmentView {

    @InjectPresenter
    lateinit var presenter: AuthDetailsFragmentPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_auth, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are attached here and not in onCreateView because the synthetic view
        // references look views up in the fragment's view, which exists only once onCreateView has
        // returned.
        number.afterTextChanged { presenter.msisdn = it }
        sms_code.afterTextChanged { presenter.code = it }
        get_sms.setOnClickListener { presenter.getPassword() }
        already_have.setOnClickListener { presenter.alreadyHavePassword() }
        login.setOnClickListener { presenter.login() }
        go_back.setOnClickListener { presenter.goBack() }
    }

    override fun showAlert(text: String) {
        AlertDialogFragment.newInstance(text).show(fragmentManager, "dialog")
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(
                view!!,
                text,
                Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showFirstStep() {
        number.isEnabled = true
        first_step.visibility = VISIBLE
        second_step.visibility = GONE
    }

    override fun showSecondStep() {
        // Disabling the field keeps the number from being edited while the second step is shown.
        // showFirstStep enables it again.
        number.isEnabled = false
        first_step.visibility = GONE
        second_step.visibility = VISIBLE
    }

    override fun showLoading() {
        progress.visibility = VISIBLE
    }

    override fun hideLoading() {
        progress.visibility = GONE
    }

    // This only sets RESULT_OK on the host activity and does not finish it.
    override fun setResultOk() {
        activity!!.setResult(Activity.RESULT_OK)
    }

    // This passes the field's full text to function on each onTextChanged call, so every keystroke
    // or paste updates the target. The other two watcher callbacks do nothing.
    private fun EditText.afterTextChanged(function: (String) -> Unit) {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                function(charSequence.toString())
            }
        })
    }

    companion object {
        fun newInstance(): AuthFragment = AuthFragment()
    }
}
