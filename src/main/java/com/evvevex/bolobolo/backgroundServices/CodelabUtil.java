package com.evvevex.bolobolo.backgroundServices;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class CodelabUtil {

    /**
     * Appends the item as one "id,type" line to the app's task file.
     */
    public static void addTaskItemToFile(Context context, TaskItem taskItem) {
        try (FileOutputStream out = context.openFileOutput("tasks.txt", Context.MODE_APPEND)) {
            out.write((taskItem.getId() + "," + taskItem.getType() + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("CodelabUtil", "" + e.getMessage());
        }
    }
}
