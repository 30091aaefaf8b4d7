/*
 * Stand-in for the workflow engine: one category of the designer's task palette, read from tasks.json.
 * Not the engine's code.
 */
package com.roobroo.designer.data;

/**
 * A palette category and its tasks.
 */
public class Category {

    private String name;
    private Task[] tasks;

    public String getName() {
        return name;
    }

    public Task[] getTasks() {
        return tasks;
    }

    /**
     * A palette task: its name, its model class and its executor class.
     */
    public static class Task {

        private String name;
        private String model;
        private String executor;

        public String getName() {
            return name;
        }

        public String getModel() {
            return model;
        }

        public String getExecutor() {
            return executor;
        }
    }
}
