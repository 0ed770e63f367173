/*
 * Generic envelope that pairs an int code and a message with one payload of type T.
 */
package com.weldatra.sdk.entity;

public class Code<T> {

    public int code;
    public String message;
    public T data;
}
