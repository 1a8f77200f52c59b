/*
 * Displays one PDF from the app's assets, picked by the MenuScene singleton's selectedBook index,
 * and resumes it at a page kept in a per-book SharedPreferences file. The page is written back on
 * every page change. onCreate runs the steps in a fixed order: it applies the stored theme before
 * inflating the layout, finds the PDF view before selectBook starts loading, and sets up the
 * drawer (which assigns the toolbar) before applyThemeColors recolours it. A navigation drawer, an
 * options menu and six floating buttons lead to MenuScene actions or to a theme change. Banner ads
 * and interstitial ads are loaded alongside the reader.
 */
package com.zenrotec.general;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.zenrotec.Free.Darood.Muqadas.R;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

public class BookReadingActivity extends AppCompatActivity implements OnLoadCompleteListener,
        OnPageChangeListener, NavigationView.OnNavigationItemSelectedListener {

    TextView pageNumberView;
    TextView titleView;

    PDFView pdfView;
    /**
     * Zero-based index of the page last reported by onPageChanged.
     */
    Integer currentPage = 0;

    String bookTitle;

    Toolbar toolbar;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Theme index read from "MyPref" under "value". Values 0 to 5 each select one colour; any
     * other value changes nothing.
     */
    int themeIndex;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;

    /**
     * Zero-based page that loadPdf passes to defaultPage. selectBook sets it from savedPage just
     * before loading.
     */
    int initialPage;

    private DrawerLayout drawerLayout;
    /**
     * Asset file names indexed by selectedBook; the same index also picks entries in prefNames and
     * pageKeys, so all three arrays must keep the same order and length.
     */
    private String[] bookFiles = new String[]{"book.pdf", "azan.pdf", "namaz.pdf", "dua_qanoot.pdf", "namaz_e_janaza.pdf", "ayat_ur_kursi.pdf", "kalmay.pdf", "supplications.pdf", "hajat.pdf", "jameela.pdf", "qul.pdf", "qufal.pdf"};
    /**
     * Names of the per-book preference files, e.g. book index 3 uses file "c4".
     */
    private String[] prefNames = new String[]{"c1", "c2", "c3", "c4", "c5", "c6", "c7", "c8", "c9", "c10", "c11", "c12"};
    /**
     * Keys for the saved page inside each book's preference file, e.g. book index 3 uses key "G4".
     */
    private String[] pageKeys = new String[]{"G1", "G2", "G3", "G4", "G5", "G6", "G7", "G8", "G9", "G10", "G11", "G12"};
    int savedPage;


    private void initAds() {

        // Only even book indexes get an interstitial (0, 2, 4 do; 1, 3 don't); onBackPressed uses
        // the same test, so it never touches interstitialAd when none was created.
        if (MenuScene.getInstance().selectedBook == 0 || MenuScene.getInstance().selectedBook % 2 == 0) {
            loadInterstitialAd();
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Initialization complete. Nothing to do here
            }
        });
        // The banner is built in code and added to the container from the layout; its size comes
        // from the current screen width.
        LinearLayout adContainerView = findViewById(R.id.adView);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adContainerView.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = computeAdSize();
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest);
    }

    private void initDrawer() {
        toolbar = findViewById(R.id.toolbarS);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layoutS);
        NavigationView navigationView = findViewById(R.id.nav_viewS);
        navigationView.setNavigationItemSelectedListener(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    private void selectBook(String bookFile) {
        // Stores the given file name in the slot that loadPdf reads; onCreate passes the slot's
        // own value.
        bookFiles[MenuScene.getInstance().selectedBook] = bookFile;
        // Reads the last saved page for this book, defaulting to 0. For example, selectedBook 3
        // reads key "G4" from file "c4".
        savedPage = getSharedPreferences(prefNames[MenuScene.getInstance().selectedBook], MODE_PRIVATE).getInt(pageKeys[MenuScene.getInstance().selectedBook], 0);
        // For book 0, reading mode 0 ignores the saved position and opens the first page.
        if (MenuScene.getInstance().readingMode == 0 && MenuScene.getInstance().selectedBook == 0) {
            savedPage = 0;
        }

        if (MenuScene.getInstance().readingMode == 1 && MenuScene.getInstance().selectedBook == 0) {
            initialPage = savedPage;
        }

        // Book 1 opens at the start page chosen in QuranPakSurah, shifted from one-based to
        // zero-based (startPage 5 opens page index 4). The saved page is not used for this book.
        if (MenuScene.getInstance().selectedBook == 1) {
            savedPage = QuranPakSurah.getInstance().startPage - 1;
            // Books 1 and above take their title from the intent extra "key"; book 0 keeps the
            // default title.
            bookTitle = super.getIntent().getExtras()
                    .getString("key");
            // The format yields three spaces before the title, e.g. "   " followed by the book
            // name.
            setTitle(String.format("%s %s %s", " ", "", bookTitle));
        }

        if (MenuScene.getInstance().selectedBook >= 2) {
            bookTitle = super.getIntent().getExtras()
                    .getString("key");
            setTitle(String.format("%s %s %s", " ", "", bookTitle));
        }
        // Whichever case applied, savedPage becomes the page the PDF opens at; loadPdf must run
        // after this assignment.
        initialPage = savedPage;
        loadPdf();
    }

    private AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts pixels to density-independent units for the adaptive banner, e.g. 1080 px at
        // density 2.625 gives a width of 411.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get the adaptive ad size for the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitialAd() {
        // Initialises the ads SDK with the app id string before creating the interstitial.
        MobileAds.initialize(this, getString(R.string.app_ad_unit_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLoaded() {

            }

            // After each interstitial closes, a new one is requested so the next back press can
            // show it.
            @Override
            public void onAdClosed() {
                // Load the next interstitial ad
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void loadPdf() {

        PDFView.Configurator configurator;
        // Opens the asset whose name sits at the selected book's slot in bookFiles.
        configurator = pdfView.fromAsset(bookFiles[MenuScene.getInstance().selectedBook]);
        // Zero-based page to show first, taken from initialPage set in selectBook.
        configurator.defaultPage(initialPage);
        configurator.enableSwipe(true);
        configurator.swipeHorizontal(false);
        // Page changes are sent to onPageChanged, which updates the label and saves the page.
        configurator.onPageChange(this);
        configurator.enableAnnotationRendering(false);
        // loadComplete is called once the document has been opened.
        configurator.onLoad(this);
        configurator.scrollHandle(new DefaultScrollHandle(this, true));
        configurator.spacing(10);
        configurator.load();
    }

    /**
     * Recolours the toolbar, the background and the bottom page-number bar for themes 1 to 5,
     * leaving index 0 with the layout defaults. It then wires the six theme buttons; toolbar must
     * already be set by initDrawer.
     */
    private void applyThemeColors() {

        if (themeIndex == 1) {
            toolbar.setBackgroundResource(R.drawable.toolbarred);
            findViewById(R.id.backgroundview).setEnabled(false);
            findViewById(R.id.backgroundview).setBackgroundResource(R.drawable.bgred);
            findViewById(R.id.bottompagenumber).setEnabled(false);
            findViewById(R.id.bottompagenumber).setBackgroundResource(R.drawable.toolbarred);
        }

        if (themeIndex == 2) {
            toolbar.setBackgroundResource(R.drawable.toolbarblue);
            findViewById(R.id.backgroundview).setEnabled(false);
            findViewById(R.id.backgroundview).setBackgroundResource(R.drawable.bgblue);
            findViewById(R.id.bottompagenumber).setEnabled(false);
            findViewById(R.id.bottompagenumber).setBackgroundResource(R.drawable.toolbarblue);
        }
        if (themeIndex == 3) {
            toolbar.setBackgroundResource(R.drawable.toolbaryellow);
            findViewById(R.id.backgroundview).setEnabled(false);
            findViewById(R.id.backgroundview).setBackgroundResource(R.drawable.bgyellow);
            findViewById(R.id.bottompagenumber).setEnabled(false);
            findViewById(R.id.bottompagenumber).setBackgroundResource(R.drawable.toolbaryellow);
        }
        if (themeIndex == 4) {
            toolbar.setBackgroundResource(R.drawable.toolbarblack);
            findViewById(R.id.backgroundview).setEnabled(false);
            findViewById(R.id.backgroundview).setBackgroundResource(R.drawable.bgblack);
            findViewById(R.id.bottompagenumber).setEnabled(false);
            findViewById(R.id.bottompagenumber).setBackgroundResource(R.drawable.toolbarblack);
        }
        if (themeIndex == 5) {
            toolbar.setBackgroundResource(R.drawable.toolbarpink);
            findViewById(R.id.backgroundview).setEnabled(false);
            findViewById(R.id.backgroundview).setBackgroundResource(R.drawable.bgpink);
            findViewById(R.id.bottompagenumber).setEnabled(false);
            findViewById(R.id.bottompagenumber).setBackgroundResource(R.drawable.toolbarpink);
        }
        FloatingActionButton floatingActionButton1 = findViewById(R.id.material_design_floating_action_menu_item1);
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button writes its theme index to "MyPref" and commits synchronously, so
                // MenuScene reads the new value when it starts; this activity then finishes. The
                // new colours apply the next time applyStoredTheme runs.
                prefsEditor.putInt("value", 1);
                prefsEditor.commit();
                Intent intent = new Intent(getApplicationContext(), MenuScene.class);
                startActivity(intent);
                finish();
            }
        });
        FloatingActionButton floatingActionButton2 = findViewById(R.id.material_design_floating_action_menu_item2);
        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putInt("value", 2);
                prefsEditor.commit();
                Intent intent = new Intent(getApplicationContext(), MenuScene.class);
                startActivity(intent);
                finish();
            }
        });
        FloatingActionButton floatingActionButton3 = findViewById(R.id.material_design_floating_action_menu_item3);
        floatingActionButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putInt("value", 3);
                prefsEditor.commit();
                Intent intent = new Intent(getApplicationContext(), MenuScene.class);
                startActivity(intent);
                finish();
            }
        });
        FloatingActionButton floatingActionButton4 = findViewById(R.id.material_design_floating_action_menu_item4);
        floatingActionButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putInt("value", 4);
                prefsEditor.commit();
                Intent intent = new Intent(getApplicationContext(), MenuScene.class);
                startActivity(intent);
                finish();
            }
        });
        FloatingActionButton floatingActionButton5 = findViewById(R.id.material_design_floating_action_menu_item5);
        floatingActionButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefsEditor.putInt("value", 5);
                prefsEditor.commit();
                Intent intent = new Intent(getApplicationContext(), MenuScene.class);
                startActivity(intent);
                finish();
            }
        });
        FloatingActionButton floatingActionButton6 = findViewById(R.id.material_design_floating_action_menu_item6);
        floatingActionButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sixth button stores 0, the green theme.
                prefsEditor.putInt("value", 0);
                prefsEditor.commit();
                Intent intent = new Intent(getApplicationContext(), MenuScene.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void applyStoredTheme() {
        // Keeps the preferences and their editor in fields because the theme buttons write through
        // prefsEditor later.
        prefs = getApplicationContext().getSharedPreferences(
                "MyPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        themeIndex = prefs.getInt("value", 0);

        // setTheme only takes effect because onCreate calls this before setContentView.
        if (themeIndex == 0) {
            setTheme(R.style.AppThemeGreen);
        }

        if (themeIndex == 1) {
            setTheme(R.style.AppThemeRed);
        }

        if (themeIndex == 2) {
            setTheme(R.style.AppThemeBlue);
        }
        if (themeIndex == 3) {
            setTheme(R.style.AppThemeYellow);
        }
        if (themeIndex == 4) {
            setTheme(R.style.AppThemeBlack);
        }
        if (themeIndex == 5) {
            setTheme(R.style.AppThemePink);
        }
    }

    /**
     * Walks the outline tree depth-first, descending into every item that has children with one
     * more "-" appended to parentPath per level. Nothing is stored or returned.
     */
    public void addOutlineItems(List<PdfDocument.Bookmark> outlineItems, String parentPath) {
        for (PdfDocument.Bookmark item : outlineItems) {
            if (item.hasChildren()) {
                addOutlineItems(item.getChildren(), parentPath + "-");
            }
        }

    }

    public void showInterstitialIfLoaded() {
        // Shows the interstitial only when it has finished loading; otherwise the back press goes
        // on without an ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every drawer entry delegates to the MenuScene singleton; ids not listed do nothing.
        switch (menuItem.getItemId()) {
            case R.id.nav_share:
                MenuScene.getInstance().shareApp();
                break;
            case R.id.nav_rate:
                MenuScene.getInstance().rateApp();
                break;
            case R.id.nav_moreApps:
                MenuScene.getInstance().openMoreApps();
                break;
            case R.id.nav_privacyPolicy:
                MenuScene.getInstance().openPrivacyPolicy();
                break;
            case R.id.nav_email:
                MenuScene.getInstance().sendEmail();
                break;
        }
        // The drawer closes whatever was chosen, and returning true marks the item as handled.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The page index is zero-based, so the label adds one. For example, page 0 of 120 shows
        // "Page Number : 1 / 120".
        currentPage = page;
        pageNumberView.setText(String.format("%s %s / %s", "Page Number :", page + 1, pageCount));

        // Saves the page under the same file and key that selectBook reads, committing on every
        // change. Reopening the book, except in the cases selectBook overrides, resumes here.
        SharedPreferences.Editor editor = getSharedPreferences(prefNames[MenuScene.getInstance().selectedBook], MODE_PRIVATE).edit();
        editor.putInt(pageKeys[MenuScene.getInstance().selectedBook], currentPage);
        editor.commit();

    }

    @Override
    public void loadComplete(int nbPages) {
        // Reads the document metadata and outline once the PDF has loaded.
        pdfView.getDocumentMeta();
        addOutlineItems(pdfView.getTableOfContents(), "-");
    }

    @Override
    public void onBackPressed() {
        // The ad is attempted before the drawer check, so a back press that only closes the drawer
        // can still show an interstitial.
        if (MenuScene.getInstance().selectedBook == 0 || MenuScene.getInstance().selectedBook % 2 == 0) {
            showInterstitialIfLoaded();
        }
        // An open drawer absorbs the back press; only when it is closed does the activity go back.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStoredTheme();
        setContentView(R.layout.activity_book_reading);
        // Keeps the display awake while this activity is in front, so reading is not cut off by
        // the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        pdfView = findViewById(R.id.pdf_book);
        // pdfView must be found first, because selectBook loads the document into it straight
        // away.
        selectBook(bookFiles[MenuScene.getInstance().selectedBook]);
        // initDrawer assigns toolbar, which applyThemeColors needs further down.
        initDrawer();
        initAds();
        pageNumberView = findViewById(R.id.pagenumber);
        titleView = findViewById(R.id.title);

        applyThemeColors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // Inflates the toolbar menu; returning true makes it visible.
        inflater.inflate(R.menu.example_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // option_1 shares the app; every item is still passed to the superclass, which decides the
        // return value.
        if (item.getItemId() == R.id.option_1) {
            MenuScene.getInstance().shareApp();
        }
        return super.onOptionsItemSelected(item);
    }

}
