package com.example.threelibrary.model;

/**
 * The track a player shows as now playing.
 */
public class Music extends BaseBean {
}
