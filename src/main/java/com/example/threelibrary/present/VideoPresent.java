package com.example.threelibrary.present;

/**
 * The video part of a detail header; the headers only declare a field of it.
 */
public class VideoPresent {
}
