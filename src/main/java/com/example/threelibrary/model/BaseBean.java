package com.example.threelibrary.model;

import java.io.Serializable;

/**
 * Base of the data beans: Serializable, so a bean can travel whole in an Intent extra.
 */
public class BaseBean implements Serializable {
}
