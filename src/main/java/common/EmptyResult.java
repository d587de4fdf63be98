package common;

/**
 * The data of a server answer that carries none.
 */
public class EmptyResult {
}
