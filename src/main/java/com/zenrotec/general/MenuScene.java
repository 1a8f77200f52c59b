/*
 * Launcher menu: a tap on a list entry opens that book by its position with readingMode 0, and the
 * continue button opens book 0 with readingMode 1. openBook records selectedBook, sends the book's
 * title from book_titles as the "key" extra, and routes book 1 through QuranPakSurah and every
 * other book straight to BookReadingActivity. Because the fields are set before startActivity,
 * other code can read them later through the static instance. The remaining public methods each
 * start one outside intent: share, rate, more apps, privacy policy or email.
 */
package com.zenrotec.general;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrotec.Free.Darood.Muqadas.R;

public class MenuScene extends AppCompatActivity {

    /**
     * Holds the most recently created menu, assigned in onCreate; it stays null until a menu has
     * been created.
     */
    private static MenuScene instance;

    public int selectedBook;
    /**
     * Is 0 after a list tap and 1 after the continue button, and is always assigned before
     * openBook runs.
     */
    public int readingMode;

    public static MenuScene getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_menu_scene);
        ListView books = findViewById(R.id.books);
        books.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list entry opens book 0 from its first page; the button below resumes it.
                readingMode = 0;
                openBook(position);
            }
        });
        findViewById(R.id.continueReading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readingMode = 1;
                openBook(0);
            }
        });
    }

    private void openBook(int book) {
        selectedBook = book;
        // Book 1 is opened from the section chosen in QuranPakSurah.
        Intent intent = new Intent(this, book == 1 ? QuranPakSurah.class : BookReadingActivity.class);
        // The book index must fall inside book_titles or the lookup throws; list position 2, for
        // example, sends book_titles[2] as the key.
        intent.putExtra("key", getResources().getStringArray(R.array.book_titles)[book]);
        startActivity(intent);
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app name followed by the store link for this package.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + getPackageName());
        startActivity(intent);
    }

    public void rateApp() {
        // The market scheme opens the store app's page for this package.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public void openMoreApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps_url))));
    }

    public void openPrivacyPolicy() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url))));
    }

    public void sendEmail() {
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.email_address))));
    }
}
