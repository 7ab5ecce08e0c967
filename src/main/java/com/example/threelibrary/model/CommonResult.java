package com.example.threelibrary.model;

/**
 * An answer that carries nothing but its envelope (typeCode, msg).
 */
public class CommonResult extends BaseBean {
}
