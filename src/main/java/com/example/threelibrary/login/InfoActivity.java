package com.example.threelibrary.login;

import com.example.threelibrary.DActivity;

/**
 * The signed-in user's profile.
 */
public class InfoActivity extends DActivity {
}
