/*
 * Holds the name of the command that pulls the agent list.
 */
package eu.dalvorix.api.agent;

public class AgentConstants {

    public static final String CMD_PULL_AGENT_LIST = "eu.dalvorix.agent.cmd.pullAgentList";
}
