package eu.dalvorix.api.task;

/**
 * The state of a task, stored in its "status" attribute by name.
 */
public enum TaskStatus {
    PLANNED, IN_PROGRESS, COMPLETED
}
