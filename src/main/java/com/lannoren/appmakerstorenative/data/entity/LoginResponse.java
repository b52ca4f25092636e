package com.lannoren.appmakerstorenative.data.entity;

/**
 * Answer of login and registration: the user's token.
 */
public class LoginResponse {

    public String token;
}
