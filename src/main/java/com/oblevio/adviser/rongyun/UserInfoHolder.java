/*
 * Holds UserInfoKey, a wrapper around one string key that is built through the static of factory.
 */
package com.oblevio.adviser.rongyun;

public class UserInfoHolder {

    public static class UserInfoKey {
        String key;

        UserInfoKey(String key) {
            this.key = key;
        }


        public static UserInfoKey of(String key) {
            return new UserInfoKey(key);
        }
    }
}
