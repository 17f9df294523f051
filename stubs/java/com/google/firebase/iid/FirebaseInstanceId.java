/*
 * Plain stand-in for Firebase Instance ID, a hosted service: the id and its token are made on this
 * machine, once per app install, until deleted.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String id;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        // Never null here; Firebase's getToken returns null until its token is ready.
        return "token-" + id;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        getToken();
        return Tasks.forResult(new InstanceIdResult() {
        });
    }

    public synchronized void deleteInstanceId() throws IOException {
        id = null;
    }
}
