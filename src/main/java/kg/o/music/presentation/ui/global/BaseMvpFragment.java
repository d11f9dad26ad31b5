/*
 * Abstract fragment base adding no members to MvpAppCompatFragment.
 */
package kg.o.music.presentation.ui.global;

import com.arellomobile.mvp.MvpAppCompatFragment;

public abstract class BaseMvpFragment extends MvpAppCompatFragment {


}
