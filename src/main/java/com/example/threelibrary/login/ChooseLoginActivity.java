package com.example.threelibrary.login;

import com.example.threelibrary.DActivity;

/**
 * The sign-in screen.
 */
public class ChooseLoginActivity extends DActivity {
}
