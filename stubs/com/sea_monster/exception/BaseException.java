/* Stand-in for com.sea_monster.exception.BaseException, the error type of the HTTP helper bundled with early RongIMKit. */
package com.sea_monster.exception;

public class BaseException extends Exception {
}
