/*
 * Lifecycle hooks, extended by every presenter interface here, through which a host passes on its
 * create, resume and destroy events.
 */
package cn.ixmelia.phone.netcar.present.impl;

public interface IBasePrsent {
    public void onCreate();

    void onResume();

    void onDestory();
}
