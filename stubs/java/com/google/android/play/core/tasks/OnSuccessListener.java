// Stand-in for the unserved app-store update library's tasks: told the result of a task.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
