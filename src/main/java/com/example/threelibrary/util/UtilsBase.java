/*
 * Extends UtilsCore without adding members, so it offers exactly what UtilsCore provides.
 */
package com.example.threelibrary.util;

import db.UtilsCore;

public class UtilsBase extends UtilsCore {
}
