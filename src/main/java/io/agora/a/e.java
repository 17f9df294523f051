package io.agora.a;

/**
 * Publisher callbacks with empty defaults, so a subclass overrides only the ones it uses.
 */
public abstract class e {
    public void b(d publisher){

    }

    public void A(String url, int errorCode) {
    }

    public void nM(String url){
    }

    public void nN(String url){
    }

    /**
     * 回调，表示inject stream状态
     * @param url
     * @param uid
     * @param status
     */
    public void onStreamInjectedStatus(String url, int uid, int status) {

    }
}
