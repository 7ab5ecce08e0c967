/*
 * Fills one editor with the current title and returns the trimmed entry when save is pressed, then
 * closes.
 */
package com.example.threelibrary.addnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;

/**
 * Edits an article's title: "titleStr" in, "title" out.
 */
public class ImportNewsAddTitleActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnews_activity_add_title);
        Minit(this);
        final EditText edit = $(R.id.add_title_edit);
        edit.setText(paramBundle.getString("titleStr", ""));
        $(R.id.add_title_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a title of only spaces comes back as an empty string; nothing
                // refuses it.
                setResult(RESULT_OK, new Intent().putExtra("title", edit.getText().toString().trim()));
                finish();
            }
        });
    }
}
