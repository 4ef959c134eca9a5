/*
 * Plain holder for a channel name, an account id and an account name, each defaulting to "".
 */
package com.dh.platform.entities;

public class AccountBean {
    public String channel = "";
    public String accountid = "";
    public String account = "";

}
