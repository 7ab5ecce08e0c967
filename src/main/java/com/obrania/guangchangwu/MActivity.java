package com.obrania.guangchangwu;

import com.example.threelibrary.DActivity;

/**
 * Base of the app's own screens.
 */
public class MActivity extends DActivity {
}
