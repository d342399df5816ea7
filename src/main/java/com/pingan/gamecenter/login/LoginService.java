package com.pingan.gamecenter.login;

public class LoginService {
    /** How the user is logged in: as a guest or as a member. */
    public enum LoginUser {
        GUEST, MEMBER
    }
}
