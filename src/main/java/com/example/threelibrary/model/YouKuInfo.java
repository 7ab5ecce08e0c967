package com.example.threelibrary.model;

/**
 * The answer a youku page gives about its video (JSON), as the hidden web page hands it to the
 * players with the playable address; the players keep it as text and send it on.
 */
public class YouKuInfo extends BaseBean {
}
