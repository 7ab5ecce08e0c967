package com.obrania.guangchangwu.cun;

import com.obrania.guangchangwu.MActivity;

/**
 * Lists villages; the chosen one goes back to the publish screen.
 */
public class NearByCunActivity extends MActivity {
}
