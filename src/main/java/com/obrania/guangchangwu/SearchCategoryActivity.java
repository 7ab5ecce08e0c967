package com.obrania.guangchangwu;

/**
 * Searches the categories and opens the chosen one.
 */
public class SearchCategoryActivity extends MActivity {
}
