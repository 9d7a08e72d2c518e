/*
 * Holds the name of the command that pulls the worker list.
 */
package eu.dalvorix.api.worker;

public class WorkerConstants {

    public static final String CMD_PULL_WORKER_LIST = "eu.dalvorix.worker.cmd.pullWorkerList";
}
