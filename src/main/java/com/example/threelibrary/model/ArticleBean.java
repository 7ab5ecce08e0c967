package com.example.threelibrary.model;

/**
 * An article; the comment bar reads only the answer's typeCode with it (collected or not).
 */
public class ArticleBean extends BaseBean {
}
