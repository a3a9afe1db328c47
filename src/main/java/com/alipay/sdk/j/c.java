/*
 * Runnable that creates the object in a.b_3 on first use, shows it if it is not showing, and posts
 * message 1 to a.i fifteen seconds later.
 */
package com.alipay.sdk.j;

import com.alipay.sdk.i.d;

class c implements Runnable {

    final b a;

    c(b task) {
        this.a = task;
    }

    public void run() {
        if (a.b_3 == null) {
            a.b_3 = a.new a_2(a.c);
            a.b_3.setCancelable(a.h);
        }

        try {
            if (!a.b_3.isShowing()) {
                a.b_3.show();
                a.i.sendEmptyMessageDelayed(1, 15000L);
            }
        } catch (Exception e) {
            d.a(e);
        }
    }
}
