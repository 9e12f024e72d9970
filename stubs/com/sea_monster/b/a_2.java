/* Stand-in for com.sea_monster.b.a_2 (the request type of the HTTP helper bundled with early RongIMKit); only named by the app. */
package com.sea_monster.b;

public class a_2 {
}
