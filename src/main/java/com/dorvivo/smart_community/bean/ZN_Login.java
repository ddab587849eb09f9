package com.dorvivo.smart_community.bean;

/**
 * Login reply. onLoginSuccess gets the login phone as its own argument beside this object.
 */
public class ZN_Login {

    public String token;
    public String append;
}
