// Stand-in for the com.arellomobile.mvp.MoxyReflector that moxy-compiler would generate: the
// project writes its ViewStateProviders and PresentersBinders by hand, so this table is hand-written
// too and must be kept in step with every @InjectViewState presenter and @InjectPresenter field.
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy;
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kg.o.music.presentation.mvp.albumdetails.AlbumDetailsPresenter;
import kg.o.music.presentation.mvp.albumdetails.AlbumDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.artistdetails.ArtistDetailsPresenter;
import kg.o.music.presentation.mvp.artistdetails.ArtistDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.artistsdetails.ArtistsDetailsPresenter;
import kg.o.music.presentation.mvp.artistsdetails.ArtistsDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.authdetails.AuthDetailsFragmentPresenter;
import kg.o.music.presentation.mvp.authdetails.AuthDetailsFragmentPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.authdetails.AuthDetailsPresenter;
import kg.o.music.presentation.mvp.authdetails.AuthDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsPresenter;
import kg.o.music.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.compilationdetails.CompilationDetailsPresenter;
import kg.o.music.presentation.mvp.compilationdetails.CompilationDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.compilationsdetails.CompilationsDetailsPresenter;
import kg.o.music.presentation.mvp.compilationsdetails.CompilationsDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.genredetails.GenreDetailsPresenter;
import kg.o.music.presentation.mvp.genredetails.GenreDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.genresdetails.GenresDetailsPresenter;
import kg.o.music.presentation.mvp.genresdetails.GenresDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.homedetails.HomeDetailsPresenter;
import kg.o.music.presentation.mvp.homedetails.HomeDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.infodetails.AboutFuntonePresenter;
import kg.o.music.presentation.mvp.infodetails.AboutFuntonePresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.infodetails.AboutServicePresenter;
import kg.o.music.presentation.mvp.infodetails.AboutServicePresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.infodetails.InfoDetailsPresenter;
import kg.o.music.presentation.mvp.infodetails.InfoDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.infodetails.RightHoldersPresenter;
import kg.o.music.presentation.mvp.infodetails.RightHoldersPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.maindetails.MainDetailsPresenter;
import kg.o.music.presentation.mvp.maindetails.MainDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.melodylistdetails.AlbumListDetailsPresenter;
import kg.o.music.presentation.mvp.melodylistdetails.AlbumListDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.melodylistdetails.ArtistListDetailsPresenter;
import kg.o.music.presentation.mvp.melodylistdetails.ArtistListDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.melodylistdetails.MelodyListDetailsPresenter;
import kg.o.music.presentation.mvp.melodylistdetails.MelodyListDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter;
import kg.o.music.presentation.mvp.menudetails.MenuDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsPresenter;
import kg.o.music.presentation.mvp.musiclibrarydetails.MusicLibraryDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.musicqueuedetails.MusicQueueDetailsPresenter;
import kg.o.music.presentation.mvp.musicqueuedetails.MusicQueueDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.playerdetails.PlayerDetailsPresenter;
import kg.o.music.presentation.mvp.playerdetails.PlayerDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.playlistdetails.PlaylistDetailsPresenter;
import kg.o.music.presentation.mvp.playlistdetails.PlaylistDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.searchdetails.SearchDetailsPresenter;
import kg.o.music.presentation.mvp.searchdetails.SearchDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.mvp.tutorialdetails.TutorialDetailsPresenter;
import kg.o.music.presentation.mvp.tutorialdetails.TutorialDetailsPresenter$$ViewStateProvider;
import kg.o.music.presentation.ui.albumdetails.AlbumActivity;
import kg.o.music.presentation.ui.albumdetails.AlbumActivity$$PresentersBinder;
import kg.o.music.presentation.ui.artistdetails.ArtistActivity;
import kg.o.music.presentation.ui.artistdetails.ArtistActivity$$PresentersBinder;
import kg.o.music.presentation.ui.artistsdetails.ArtistsFragment;
import kg.o.music.presentation.ui.artistsdetails.ArtistsFragment$$PresentersBinder;
import kg.o.music.presentation.ui.authdetails.AuthActivity;
import kg.o.music.presentation.ui.authdetails.AuthActivity$$PresentersBinder;
import kg.o.music.presentation.ui.authdetails.AuthFragment;
import kg.o.music.presentation.ui.authdetails.AuthFragment$$PresentersBinder;
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity;
import kg.o.music.presentation.ui.chooseplaylistdetails.ChoosePlaylistActivity$$PresentersBinder;
import kg.o.music.presentation.ui.compilationdetails.CompilationActivity;
import kg.o.music.presentation.ui.compilationdetails.CompilationActivity$$PresentersBinder;
import kg.o.music.presentation.ui.compilationsdetails.CompilationsFragment;
import kg.o.music.presentation.ui.compilationsdetails.CompilationsFragment$$PresentersBinder;
import kg.o.music.presentation.ui.genredetails.GenreActivity;
import kg.o.music.presentation.ui.genredetails.GenreActivity$$PresentersBinder;
import kg.o.music.presentation.ui.genresdetails.GenresFragment;
import kg.o.music.presentation.ui.genresdetails.GenresFragment$$PresentersBinder;
import kg.o.music.presentation.ui.homedetails.HomeActivity;
import kg.o.music.presentation.ui.homedetails.HomeActivity$$PresentersBinder;
import kg.o.music.presentation.ui.infodetails.AboutFuntoneActivity;
import kg.o.music.presentation.ui.infodetails.AboutFuntoneActivity$$PresentersBinder;
import kg.o.music.presentation.ui.infodetails.AboutServiceActivity;
import kg.o.music.presentation.ui.infodetails.AboutServiceActivity$$PresentersBinder;
import kg.o.music.presentation.ui.infodetails.InfoFragment;
import kg.o.music.presentation.ui.infodetails.InfoFragment$$PresentersBinder;
import kg.o.music.presentation.ui.infodetails.RightHoldersActivity;
import kg.o.music.presentation.ui.infodetails.RightHoldersActivity$$PresentersBinder;
import kg.o.music.presentation.ui.maindetails.MainFragment;
import kg.o.music.presentation.ui.maindetails.MainFragmentPresentersBinder;
import kg.o.music.presentation.ui.melodylistdetails.AbsListActivity;
import kg.o.music.presentation.ui.melodylistdetails.AbsListActivity$$PresentersBinder;
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedAlbumsActivity;
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedAlbumsActivity$$PresentersBinder;
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedArtistsActivity;
import kg.o.music.presentation.ui.melodylistdetails.AllSearchedArtistsActivity$$PresentersBinder;
import kg.o.music.presentation.ui.menudetails.AlbumInMusicLibraryMenu;
import kg.o.music.presentation.ui.menudetails.AlbumInMusicLibraryMenu$$PresentersBinder;
import kg.o.music.presentation.ui.menudetails.AlbumMenu;
import kg.o.music.presentation.ui.menudetails.AlbumMenu$$PresentersBinder;
import kg.o.music.presentation.ui.menudetails.MelodyInMusicLibraryMenu;
import kg.o.music.presentation.ui.menudetails.MelodyInMusicLibraryMenu$$PresentersBinder;
import kg.o.music.presentation.ui.menudetails.MelodyInPlaylistFavoriteMenu;
import kg.o.music.presentation.ui.menudetails.MelodyInPlaylistFavoriteMenu$$PresentersBinder;
import kg.o.music.presentation.ui.menudetails.MelodyInPlaylistMenu;
import kg.o.music.presentation.ui.menudetails.MelodyInPlaylistMenu$$PresentersBinder;
import kg.o.music.presentation.ui.menudetails.MelodyMenu;
import kg.o.music.presentation.ui.menudetails.MelodyMenu$$PresentersBinder;
import kg.o.music.presentation.ui.menudetails.MelodyQueueMenu;
import kg.o.music.presentation.ui.menudetails.MelodyQueueMenu$$PresentersBinder;
import kg.o.music.presentation.ui.musiclibrarydetails.MusicLibraryFragment;
import kg.o.music.presentation.ui.musiclibrarydetails.MusicLibraryFragment$$PresentersBinder;
import kg.o.music.presentation.ui.musicqueuedetails.MusicQueueActivity;
import kg.o.music.presentation.ui.musicqueuedetails.MusicQueueActivity$$PresentersBinder;
import kg.o.music.presentation.ui.playerdetails.PlayerActivity;
import kg.o.music.presentation.ui.playerdetails.PlayerActivity$$PresentersBinder;
import kg.o.music.presentation.ui.playlistdetails.PlaylistActivity;
import kg.o.music.presentation.ui.playlistdetails.PlaylistActivity$$PresentersBinder;
import kg.o.music.presentation.ui.searchdetails.SearchActivity;
import kg.o.music.presentation.ui.searchdetails.SearchActivity$$PresentersBinder;
import kg.o.music.presentation.ui.tutorialdetails.SplashScreenActivity;
import kg.o.music.presentation.ui.tutorialdetails.SplashScreenActivity$$PresentersBinder;
import kg.o.music.presentation.ui.tutorialdetails.WhyRegisterActivity;
import kg.o.music.presentation.ui.tutorialdetails.WhyRegisterActivity$$PresentersBinder;

/**
 * Called by moxy 1.5.5: MvpPresenter asks getViewState for its view state, MvpProcessor asks
 * getPresenterBinders for the binders of a view class and its superclasses (the first class that
 * has an entry wins, so AbsListActivity's entry serves all its subclasses), and ViewCommands asks
 * getStrategy for the shared strategy instances.
 */
public final class MoxyReflector {

    /**
     * Keyed by the exact presenter class. Values are typed Object, but getViewState casts each one
     * to ViewStateProvider, so every value put here must be one or that lookup throws
     * ClassCastException. A presenter that subclasses a listed one finds no entry, because HashMap
     * compares the Class objects themselves. The field is filled once in the static block below,
     * and no shown code changes it after that.
     */
    private static Map<Class<?>, Object> sViewStateProviders;
    /**
     * Keyed by the exact view class, and each value is a list made by Arrays.asList. Such a list
     * has a fixed size, so a caller that tried to add or remove a binder would get
     * UnsupportedOperationException. The list and its binder are created once and handed out for
     * every view of that class.
     */
    private static Map<Class<?>, List<Object>> sPresenterBinders;
    /**
     * Maps each strategy class to one instance of that same class. Every view state that asks for
     * a given strategy class gets this one object, so each instance is shared across all screens
     * and is not made per command.
     */
    private static Map<Class<?>, Object> sStrategies;

    static {
        // Every @InjectViewState presenter. WhyRegisterDetailsPresenter has none and is left out:
        // its viewState stays null, which it never reads.
        sViewStateProviders = new HashMap<>();
        // Each provider is built once, when MoxyReflector is first loaded, and then serves every
        // presenter of its key class. Keys must be unique: put replaces an earlier value, so a
        // duplicated line would silently keep only the later provider. A presenter class marked
        // @InjectViewState but missing here makes getViewState return null for it.
        sViewStateProviders.put(AlbumDetailsPresenter.class, new AlbumDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(ArtistDetailsPresenter.class, new ArtistDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(ArtistsDetailsPresenter.class, new ArtistsDetailsPresenter$$ViewStateProvider());
        // AuthDetailsFragmentPresenter and AuthDetailsPresenter are separate classes in one
        // package, so each needs its own key; an entry for one does not serve the other.
        sViewStateProviders.put(AuthDetailsFragmentPresenter.class, new AuthDetailsFragmentPresenter$$ViewStateProvider());
        sViewStateProviders.put(AuthDetailsPresenter.class, new AuthDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(ChoosePlaylistDetailsPresenter.class, new ChoosePlaylistDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(CompilationDetailsPresenter.class, new CompilationDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(CompilationsDetailsPresenter.class, new CompilationsDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(GenreDetailsPresenter.class, new GenreDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(GenresDetailsPresenter.class, new GenresDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(HomeDetailsPresenter.class, new HomeDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(AboutFuntonePresenter.class, new AboutFuntonePresenter$$ViewStateProvider());
        sViewStateProviders.put(AboutServicePresenter.class, new AboutServicePresenter$$ViewStateProvider());
        sViewStateProviders.put(InfoDetailsPresenter.class, new InfoDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(RightHoldersPresenter.class, new RightHoldersPresenter$$ViewStateProvider());
        sViewStateProviders.put(MainDetailsPresenter.class, new MainDetailsPresenter$$ViewStateProvider());
        // These three presenters share the melodylistdetails package, but each still needs its own
        // line, because this lookup never falls back from one class to another.
        sViewStateProviders.put(AlbumListDetailsPresenter.class, new AlbumListDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(ArtistListDetailsPresenter.class, new ArtistListDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(MelodyListDetailsPresenter.class, new MelodyListDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(MenuDetailsPresenter.class, new MenuDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(MusicLibraryDetailsPresenter.class, new MusicLibraryDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(MusicQueueDetailsPresenter.class, new MusicQueueDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(PlayerDetailsPresenter.class, new PlayerDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(PlaylistDetailsPresenter.class, new PlaylistDetailsPresenter$$ViewStateProvider());
        sViewStateProviders.put(SearchDetailsPresenter.class, new SearchDetailsPresenter$$ViewStateProvider());
        // This is the 26th entry, one for each imported ViewStateProvider. Adding a presenter
        // means adding both imports and a line here. Line order does not matter, because HashMap
        // keeps no order.
        sViewStateProviders.put(TutorialDetailsPresenter.class, new TutorialDetailsPresenter$$ViewStateProvider());

        // Every class with an @InjectPresenter field. No such class extends another one, so each
        // list holds one binder.
        sPresenterBinders = new HashMap<>();
        // The explicit Object type argument gives the list the type List<Object> that the map's
        // values are declared with.
        sPresenterBinders.put(AlbumActivity.class, Arrays.<Object>asList(new AlbumActivity$$PresentersBinder()));
        sPresenterBinders.put(ArtistActivity.class, Arrays.<Object>asList(new ArtistActivity$$PresentersBinder()));
        sPresenterBinders.put(ArtistsFragment.class, Arrays.<Object>asList(new ArtistsFragment$$PresentersBinder()));
        sPresenterBinders.put(AuthActivity.class, Arrays.<Object>asList(new AuthActivity$$PresentersBinder()));
        // AuthActivity and AuthFragment are distinct view classes with distinct binders, so
        // neither entry can stand in for the other.
        sPresenterBinders.put(AuthFragment.class, Arrays.<Object>asList(new AuthFragment$$PresentersBinder()));
        sPresenterBinders.put(ChoosePlaylistActivity.class, Arrays.<Object>asList(new ChoosePlaylistActivity$$PresentersBinder()));
        sPresenterBinders.put(CompilationActivity.class, Arrays.<Object>asList(new CompilationActivity$$PresentersBinder()));
        sPresenterBinders.put(CompilationsFragment.class, Arrays.<Object>asList(new CompilationsFragment$$PresentersBinder()));
        sPresenterBinders.put(GenreActivity.class, Arrays.<Object>asList(new GenreActivity$$PresentersBinder()));
        sPresenterBinders.put(GenresFragment.class, Arrays.<Object>asList(new GenresFragment$$PresentersBinder()));
        sPresenterBinders.put(HomeActivity.class, Arrays.<Object>asList(new HomeActivity$$PresentersBinder()));
        sPresenterBinders.put(AboutFuntoneActivity.class, Arrays.<Object>asList(new AboutFuntoneActivity$$PresentersBinder()));
        sPresenterBinders.put(AboutServiceActivity.class, Arrays.<Object>asList(new AboutServiceActivity$$PresentersBinder()));
        sPresenterBinders.put(InfoFragment.class, Arrays.<Object>asList(new InfoFragment$$PresentersBinder()));
        sPresenterBinders.put(RightHoldersActivity.class, Arrays.<Object>asList(new RightHoldersActivity$$PresentersBinder()));
        // MainFragment's binder class is named MainFragmentPresentersBinder, without the $$ that
        // every other entry uses, so this line and its import must name it exactly as it stands.
        sPresenterBinders.put(MainFragment.class, Arrays.<Object>asList(new MainFragmentPresentersBinder()));
        // Lookup starts at the view's own class, so the two entries after this one are found for
        // their classes before any superclass is tried. A view class that has neither its own
        // entry nor a listed superclass gets no binders from this table at all.
        sPresenterBinders.put(AbsListActivity.class, Arrays.<Object>asList(new AbsListActivity$$PresentersBinder()));
        sPresenterBinders.put(AllSearchedAlbumsActivity.class, Arrays.<Object>asList(new AllSearchedAlbumsActivity$$PresentersBinder()));
        sPresenterBinders.put(AllSearchedArtistsActivity.class, Arrays.<Object>asList(new AllSearchedArtistsActivity$$PresentersBinder()));
        // Each menu class has its own entry. A new menu class with an @InjectPresenter field needs
        // its own line here unless one of its superclasses is listed.
        sPresenterBinders.put(AlbumInMusicLibraryMenu.class, Arrays.<Object>asList(new AlbumInMusicLibraryMenu$$PresentersBinder()));
        sPresenterBinders.put(AlbumMenu.class, Arrays.<Object>asList(new AlbumMenu$$PresentersBinder()));
        sPresenterBinders.put(MelodyInMusicLibraryMenu.class, Arrays.<Object>asList(new MelodyInMusicLibraryMenu$$PresentersBinder()));
        sPresenterBinders.put(MelodyInPlaylistFavoriteMenu.class, Arrays.<Object>asList(new MelodyInPlaylistFavoriteMenu$$PresentersBinder()));
        sPresenterBinders.put(MelodyInPlaylistMenu.class, Arrays.<Object>asList(new MelodyInPlaylistMenu$$PresentersBinder()));
        sPresenterBinders.put(MelodyMenu.class, Arrays.<Object>asList(new MelodyMenu$$PresentersBinder()));
        sPresenterBinders.put(MelodyQueueMenu.class, Arrays.<Object>asList(new MelodyQueueMenu$$PresentersBinder()));
        sPresenterBinders.put(MusicLibraryFragment.class, Arrays.<Object>asList(new MusicLibraryFragment$$PresentersBinder()));
        sPresenterBinders.put(MusicQueueActivity.class, Arrays.<Object>asList(new MusicQueueActivity$$PresentersBinder()));
        sPresenterBinders.put(PlayerActivity.class, Arrays.<Object>asList(new PlayerActivity$$PresentersBinder()));
        sPresenterBinders.put(PlaylistActivity.class, Arrays.<Object>asList(new PlaylistActivity$$PresentersBinder()));
        sPresenterBinders.put(SearchActivity.class, Arrays.<Object>asList(new SearchActivity$$PresentersBinder()));
        sPresenterBinders.put(SplashScreenActivity.class, Arrays.<Object>asList(new SplashScreenActivity$$PresentersBinder()));
        // This is the 33rd binder entry, which matches the 33 binder classes imported above.
        // Keeping the imports and the put lines in step is the only check, because nothing
        // verifies the table at run time.
        sPresenterBinders.put(WhyRegisterActivity.class, Arrays.<Object>asList(new WhyRegisterActivity$$PresentersBinder()));

        // The strategies the view states use.
        sStrategies = new HashMap<>();
        // Each key is the class of the instance it maps to. A command names its strategy by class:
        // ShowSnackbarCommand in AlbumDetailsView$$State names OneExecutionStateStrategy and
        // receives the instance put two lines below. A key paired with an instance of some other
        // class would hand commands the wrong strategy.
        sStrategies.put(AddToEndSingleStrategy.class, new AddToEndSingleStrategy());
        sStrategies.put(AddToEndStrategy.class, new AddToEndStrategy());
        sStrategies.put(OneExecutionStateStrategy.class, new OneExecutionStateStrategy());
        // SkipStrategy is held here as well, although none of the commands in
        // AlbumDetailsView$$State names it.
        sStrategies.put(SkipStrategy.class, new SkipStrategy());
    }

    /**
     * A new view state for the presenter class, or null when the class has no provider.
     */
    public static Object getViewState(Class<?> presenterClass) {
        // HashMap.get matches only the exact class passed in. In Java, casting a null result to
        // ViewStateProvider does not throw, so a missing key still reaches the null check below.
        ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
        // Listed classes such as AlbumDetailsPresenter never take this branch. Any other class
        // does, including subclasses of listed presenters.
        if (viewStateProvider == null) {
            return null;
        }

        // The provider is asked again on every call and, per the contract above, returns a new
        // view state each time. So two presenters of the same class get two separate view-state
        // objects, each with its own command queue.
        return viewStateProvider.getViewState();
    }

    /**
     * The binders of exactly this class, or null, so that MvpProcessor goes on to its superclass.
     */
    public static List<Object> getPresenterBinders(Class<?> delegated) {
        // Returns the very list built in the static block, so every AlbumActivity instance, for
        // example, shares one AlbumActivity$$PresentersBinder object. An unlisted class yields
        // null, not an empty list.
        return sPresenterBinders.get(delegated);
    }

    /**
     * The shared instance, or null, so that ViewCommands creates one itself.
     */
    public static Object getStrategy(Class<?> strategyClass) {
        // Every call with the same class returns the same instance. For example, all
        // AddToEndStrategy commands in AlbumDetailsView$$State would be given the one object from
        // the static block. Unlisted classes get null, and so do subclasses of the four listed
        // strategies.
        return sStrategies.get(strategyClass);
    }
}
