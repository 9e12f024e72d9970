/* Stand-in for com.sea_monster.b.b_2, the request callback of the HTTP helper bundled with early RongIMKit. */
package com.sea_monster.b;

import com.sea_monster.exception.BaseException;

public interface b_2 {
    void onComplete(a_2 request, Object result);

    void onFailure(a_2 request, BaseException exception);
}
