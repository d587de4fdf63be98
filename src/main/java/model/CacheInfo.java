/*
 * Holds one int; an answer without a code leaves it at 0, which is not negative, so caching is
 * allowed.
 */
package model;

/**
 * The cache check's answer: caching may start when code is not negative.
 */
public class CacheInfo {

    public int code;
}
