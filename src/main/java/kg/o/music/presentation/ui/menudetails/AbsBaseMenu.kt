/*
 * Bottom-sheet base that gives each menu its own Moxy delegate, linked under a parent delegate
 * handed to init. init stores the parent and then creates and attaches the delegate; detaching the
 * window detaches it.
 */
package kg.o.music.presentation.ui.menudetails

import android.content.Context

import com.arellomobile.mvp.MvpDelegate
import com.rey.material.app.BottomSheetDialog

abstract class AbsBaseMenu(context: Context) : BottomSheetDialog(context) {

    private var parentDelegate: MvpDelegate<*>? = null
    private var mvpDelegateInstance: MvpDelegate<AbsBaseMenu>? = null


    /**
     * parentDelegate must be stored before mvpDelegate is first read, because the getter links the
     * new delegate to whichever parent is held at that moment.
     */
    open fun init(parentDelegate: MvpDelegate<*>?) {
        this.parentDelegate = parentDelegate
        mvpDelegate.onCreate()
        mvpDelegate.onAttach()
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mvpDelegate.onDetach()
    }


    // Created lazily on first access and attached to the parent delegate
    private val mvpDelegate: MvpDelegate<AbsBaseMenu>
        get() {
            mvpDelegateInstance?.let {
                return it
            }
            return MvpDelegate<AbsBaseMenu>(this).apply {
                mvpDelegateInstance = this
                setParentDelegate(parentDelegate, "1")
            }
        }

}
