/*
 * Chained setters for a role's base data, each returning the IUserBase. setServer and setRole take
 * an id and a name together, beside the one-field setters for each.
 */
package org.cyritra.bloc;

/**
 * A role's base data: game, channel, server and role ids and names.
 */
public interface IUserBase {
    IUserBase setGameId(int gameId);

    IUserBase setChannelId(String channelId);

    IUserBase setChannelUserId(String channelUserId);

    IUserBase setGameUserId(String gameUserId);

    IUserBase setServerId(int serverId);

    IUserBase setServerName(String serverName);

    IUserBase setServer(int serverId, String serverName);

    IUserBase setRole(String roleId, String roleName);

    IUserBase setRoleId(String roleId);

    IUserBase setRoleName(String roleName);
}
