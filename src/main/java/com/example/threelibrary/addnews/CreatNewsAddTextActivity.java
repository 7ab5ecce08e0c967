/*
 * Fills one editor with the block's current text and, on save, returns what was typed as the
 * result and closes.
 */
package com.example.threelibrary.addnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;

/**
 * Edits a text block of an article: "text" in, "content" out.
 */
public class CreatNewsAddTextActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnews_activity_add_text);
        Minit(this);
        final EditText edit = $(R.id.add_text_edit);
        edit.setText(paramBundle.getString("text", ""));
        $(R.id.add_text_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the title and link screens, the text is not trimmed, so leading and
                // trailing spaces and blank lines are kept.
                setResult(RESULT_OK, new Intent().putExtra("content", edit.getText().toString()));
                finish();
            }
        });
    }
}
