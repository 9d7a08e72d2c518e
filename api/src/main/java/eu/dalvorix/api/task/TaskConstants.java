/*
 * Names the task commands, which pull task models and lists and create a new task, and the ids of
 * the models that hold the current task and the current worker.
 */
package eu.dalvorix.api.task;

public class TaskConstants {

    public static final String ID_CURRENT_TASK = "eu.dalvorix.task.currentTask";
    public static final String ID_CURRENT_WORKER = "eu.dalvorix.task.currentWorker";

    public static final String CMD_PULL_PM_FOR_CURRENT_TASK = "eu.dalvorix.task.cmd.pullPmForCurrentTask";
    public static final String CMD_PULL_ACTIVITY_LIST = "eu.dalvorix.task.cmd.pullActivityList";
    public static final String CMD_PULL_IMPORT_ACTIVITY_LIST = "eu.dalvorix.task.cmd.pullImportActivityList";
    public static final String CMD_NEW_TASK = "eu.dalvorix.task.cmd.newTask";
    public static final String CMD_PULL_TASK_LIST = "eu.dalvorix.task.cmd.pullTaskList";
}
