/*
 * Robolectric tests that start the app from its launcher intent and walk it one screen at a time.
 * start builds whatever activity an intent names, next builds the activity that a given screen
 * last launched, and choose clicks a list row. pageText polls the main looper until the page bar
 * has text, and page builds the expected text from the asset's real page count read with PDFBox.
 * Each test gets a fresh MenuScene from launch, and settle advances the looper so drawer
 * animations finish before anything is asserted.
 */
package com.zenrotec.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.zenrotec.Free.Darood.Muqadas.R;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/** Drives the app as it is joined: MenuScene from its launcher entry, then what each screen starts. */
@RunWith(RobolectricTestRunner.class)
public class BookReadingTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private MenuScene menu;

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        // Loads the class named by the intent's component and runs the full create, start and
        // resume cycle with that intent; an intent without a component throws here.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the pending intent and returns it, so each call consumes
        // one; when none is pending, start fails on null.
        return start(shadowOf(from).getNextStartedActivity());
    }

    @Before
    public void launch() throws Exception {
        // The launcher intent is expected to name MenuScene, so the inferred cast holds.
        menu = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Passing a null view and using position as the id still runs the list's click listener the
     * way a tap would.
     */
    static void choose(Activity activity, int list, int position) {
        ((ListView) activity.findViewById(list)).performItemClick(null, position, position);
    }

    BookReadingActivity open(int book) throws Exception {
        // Going through the list sets readingMode 0; book 1 would start QuranPakSurah, so the cast
        // in the return would fail.
        choose(menu, R.id.books, book);
        return next(menu);
    }

    /** Waits for the PDF, which loads on a background thread, and returns the bottom bar's text. */
    static String pageText(BookReadingActivity book) throws InterruptedException {
        TextView page = (TextView) book.findViewById(R.id.pagenumber);
        // The loop runs at most 500 rounds of 10 ms, about five seconds; if the text is still
        // empty, the empty string is returned and the caller's assertion fails.
        for (int i = 0; i < 500 && page.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return page.getText().toString();
    }

    static String page(int page, String asset) throws Exception {
        // The path is resolved against the working directory, so the tests must run from the
        // module root.
        try (PDDocument document = Loader.loadPDF(new File("src/main/assets/" + asset))) {
            // For a file of 10 pages, page(3, "dua_qanoot.pdf") gives "Page Number : 3 / 10".
            return "Page Number : " + page + " / " + document.getNumberOfPages();
        }
    }

    static void clickToggle(BookReadingActivity book) {
        ArrayList<View> toggle = new ArrayList<>();
        // The drawer toggle is found by the content description the toolbar gives its navigation
        // button; get(0) throws if nothing matches.
        book.toolbar.findViewsWithText(toggle, book.toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
    }

    static void settle(BookReadingActivity book) {
        // Moving the clock one second lets the drawer animation run out, computeScroll applies the
        // drawer's final position, and the last idle runs anything that was posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        book.findViewById(R.id.drawer_layoutS).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherListsTheBooksAndOpensTheChosenOne() throws Exception {
        assertEquals(12, ((ListView) menu.findViewById(R.id.books)).getCount());
        BookReadingActivity book = open(2);
        assertEquals(2, MenuScene.getInstance().selectedBook);
        assertEquals(page(1, "namaz.pdf"), pageText(book));
        // The title is expected to keep its three leading spaces.
        assertEquals("   Namaz", book.getTitle().toString());
        assertTrue((book.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void savesEveryPageAndResumesBooksFromTwoUp() throws Exception {
        BookReadingActivity book = open(3);
        pageText(book);
        // jumpTo takes a 0-based index, so index 2 is page 3; the page is expected to be saved at
        // once under G4 in c4, and reopening the book is expected to show page 3.
        book.pdfView.jumpTo(2);
        assertEquals(2, app.getSharedPreferences("c4", Context.MODE_PRIVATE).getInt("G4", -1));
        assertEquals(page(3, "dua_qanoot.pdf"), pageText(open(3)));
    }

    @Test
    public void bookZeroResumesInModeOneAndStartsOverInModeZero() throws Exception {
        BookReadingActivity book = open(0);
        pageText(book);
        // Index 3 is page 4: continueReading (mode 1) is expected to resume there, while a list
        // tap (mode 0) is expected to start over at page 1.
        book.pdfView.jumpTo(3);
        menu.findViewById(R.id.continueReading).performClick();
        assertEquals(page(4, "book.pdf"), pageText((BookReadingActivity) next(menu)));
        assertEquals(page(1, "book.pdf"), pageText(open(0)));
    }

    @Test
    public void bookOneOpensAtTheChosenSection() throws Exception {
        choose(menu, R.id.books, 1);
        QuranPakSurah sections = next(menu);
        choose(sections, R.id.sections, 1);
        BookReadingActivity book = next(sections);
        // Section position 1 is expected to open azan.pdf at page 2.
        assertEquals(page(2, "azan.pdf"), pageText(book));
        assertEquals("   Azan", book.getTitle().toString());
    }

    @Test
    public void themeButtonRestartsTheMenuAndStylesTheNextBook() throws Exception {
        BookReadingActivity book = open(2);
        // The second floating menu item is expected to store 2 under MyPref/value, finish the
        // reader and start the menu again.
        book.findViewById(R.id.material_design_floating_action_menu_item2).performClick();
        assertEquals(2, app.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getInt("value", -1));
        assertTrue(book.isFinishing());
        // menu must be replaced, because open clicks through this field and the old menu is gone.
        menu = next(book);
        BookReadingActivity blue = open(4);
        TypedValue primary = new TypedValue();
        blue.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // After the restart, theme 2 is expected to resolve colorPrimary to blue and give the
        // toolbar, background and page bar their blue drawables.
        assertEquals(blue.getColor(R.color.blue), primary.data);
        int[][] backgrounds = {{R.id.toolbarS, R.drawable.toolbarblue}, {R.id.backgroundview, R.drawable.bgblue},
                {R.id.bottompagenumber, R.drawable.toolbarblue}};
        for (int[] view : backgrounds) {
            assertEquals(view[1], shadowOf(blue.findViewById(view[0]).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void drawerOpensFromTheToggleAndEachItemStartsItsIntentAndCloses() throws Exception {
        BookReadingActivity book = open(2);
        DrawerLayout drawer = (DrawerLayout) book.findViewById(R.id.drawer_layoutS);
        NavigationView nav = (NavigationView) book.findViewById(R.id.nav_viewS);
        // Each row holds the item id, the expected action and the expected data URI; share carries
        // its text as an extra, so its data is null.
        Object[][] items = {
                {R.id.nav_share, Intent.ACTION_SEND, null},
                {R.id.nav_rate, Intent.ACTION_VIEW, "market://details?id=" + app.getPackageName()},
                {R.id.nav_moreApps, Intent.ACTION_VIEW, app.getString(R.string.more_apps_url)},
                {R.id.nav_privacyPolicy, Intent.ACTION_VIEW, app.getString(R.string.privacy_policy_url)},
                {R.id.nav_email, Intent.ACTION_SENDTO, "mailto:" + app.getString(R.string.email_address)}};
        for (Object[] item : items) {
            // The drawer is reopened for each item, since each selection is expected to close it.
            clickToggle(book);
            settle(book);
            assertTrue(drawer.isDrawerOpen(nav));
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            settle(book);
            assertFalse(drawer.isDrawerOpen(nav));
            // Intents are read from the menu and not the reader, so each drawer item is expected
            // to start its activity from MenuScene.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(item[1], started.getAction());
            assertEquals(item[2], started.getDataString());
        }
    }

    @Test
    public void optionsMenuSharesTheApp() throws Exception {
        // The first option item is expected to start the same share intent from the menu.
        shadowOf(open(2)).clickMenuItem(R.id.option_1);
        Intent share = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenLeaves() throws Exception {
        BookReadingActivity even = open(2);
        clickToggle(even);
        settle(even);
        // With the drawer open, the first back is expected only to close it, and the second to
        // finish the reader.
        even.onBackPressed();
        settle(even);
        assertFalse(((DrawerLayout) even.findViewById(R.id.drawer_layoutS)).isDrawerOpen(GravityCompat.START));
        assertFalse(even.isFinishing());
        even.onBackPressed();
        assertTrue(even.isFinishing());
        BookReadingActivity odd = open(3);
        // With no drawer open, a single back is expected to finish book 3.
        odd.onBackPressed();
        assertTrue(odd.isFinishing());
    }

    @Test
    public void bannerOfTheScreenWidthSitsInAdView() throws Exception {
        View banner = ((LinearLayout) open(3).findViewById(R.id.adView)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        float density = app.getResources().getDisplayMetrics().density;
        // The expected width is the screen width divided by density and truncated to whole dp,
        // then multiplied back and truncated again, which matches how the banner sizes itself; for
        // example, 481 px at density 1.5 gives 320 dp, which gives 480 px.
        assertEquals((int) ((int) (app.getResources().getDisplayMetrics().widthPixels / density) * density), banner.getMinimumWidth());
    }
}
