/*
 * The generic envelope that the Gson converter fills for every Service call, with T as that call's
 * data type.
 */
package model;

/**
 * Every ad server answer: its data, the device's token, and refresh when the server asks for a
 * new config (1 now, 2 at the next opened ad).
 */
public class ApiResponse<T> {

    public T data;

    public String token;

    public int refresh;
}
