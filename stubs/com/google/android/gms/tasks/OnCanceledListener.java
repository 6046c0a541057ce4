// Stand-in for Google Play services (sign-in), not the real library: a Task listener (see Task).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
