package com.evvevex.bolobolo.backgroundServices;

/**
 * A task that AddTask writes to a file and, when its type is "Oneoff Task", schedules.
 */
public class TaskItem {

    private String id;
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
