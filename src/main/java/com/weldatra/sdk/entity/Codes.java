/*
 * Like Code, but the payload is an ArrayList of T, alongside the int fields max_p and p.
 */
package com.weldatra.sdk.entity;

import java.util.ArrayList;

public class Codes<T> {
    public int code;
    public String message;
    public ArrayList<T> data;
    public int max_p;
    public int p;
}
