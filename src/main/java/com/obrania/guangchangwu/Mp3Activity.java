/*
 * Declares an activity that adds nothing to what MActivity provides.
 */
package com.obrania.guangchangwu;

public class Mp3Activity extends MActivity {
}
