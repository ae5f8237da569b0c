package com.soldalio.dvbt2.lmeplayer;

/**
 * Password results.
 */
public enum PasswordResult {
    /** Password OK. */
    PASSWORD_OK,
    /** Wrong password. */
    PASSWORD_WRONG,
    /** Password not confirmed. */
    PASSWORD_NOT_CONFIRM,
    /** Empty password. */
    PASSWORD_EMPTY,
    /** Password blocked. */
    PASSWORD_BLOCKED
}
