/*
 * Plain holder with public fields: a message's numeric id and its text.
 */
package io.rong.imkit.bean;

/**
 * A message of the official account.
 */
public class SystemMessageBean {

    public int id;
    public String content;
}
