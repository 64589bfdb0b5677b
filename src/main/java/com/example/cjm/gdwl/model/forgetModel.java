/*
 * Declares one private integer field, normal, with no getter or setter.
 */
package com.example.cjm.gdwl.model;

public class forgetModel {
    private int normal;
}
