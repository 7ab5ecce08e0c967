package com.example.threelibrary.detail;

import com.example.threelibrary.DActivity;

/**
 * The detail screen: an article page, a post, a photo or a reply thread, with comments.
 */
public class SuperDetailActivity extends DActivity {
}
