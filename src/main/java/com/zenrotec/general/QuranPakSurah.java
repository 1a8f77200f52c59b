/*
 * Section picker for book 1: a tap stores that section's first page from section_pages in
 * startPage, then opens BookReadingActivity with the same "key" extra that MenuScene passed in.
 * startPage is assigned before startActivity, and other code can read it through the static
 * instance.
 */
package com.zenrotec.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrotec.Free.Darood.Muqadas.R;

public class QuranPakSurah extends AppCompatActivity {

    private static QuranPakSurah instance;

    /** The 1-based first page of the chosen section of book 1. */
    public int startPage;

    public static QuranPakSurah getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_quran_pak_surah);
        ListView sections = findViewById(R.id.sections);
        sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // section_pages is indexed by list position, so it needs one entry per listed
                // section.
                startPage = getResources().getIntArray(R.array.section_pages)[position];
                Intent intent = new Intent(QuranPakSurah.this, BookReadingActivity.class);
                intent.putExtra("key", getIntent().getStringExtra("key"));
                startActivity(intent);
            }
        });
    }
}
