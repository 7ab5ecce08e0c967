/*
 * Shows the link's current address and name in two text fields filled from the launching extras,
 * and on save returns both trimmed through setResult before closing; only the save button sets a
 * result.
 */
package com.example.threelibrary.addnews;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.threelibrary.DActivity;
import com.example.threelibrary.R;

/**
 * Edits a link block of an article: "url" and "name" in; "url" and "content" (the name) out.
 */
public class CreatNewsAddLinkActivity extends DActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnews_activity_add_link);
        Minit(this);
        final EditText url = $(R.id.add_link_url);
        final EditText name = $(R.id.add_link_name);
        // A missing extra gives an empty field, so the same screen serves a new link and an edit
        // of an existing one.
        url.setText(paramBundle.getString("url", ""));
        name.setText(paramBundle.getString("name", ""));
        $(R.id.add_link_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("url", url.getText().toString().trim());
                // The name goes back under "content", the same key the text block screen answers
                // with.
                data.putExtra("content", name.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
