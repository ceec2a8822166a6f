/*
 * Chained setters for one fighter's record within an IFight: group ids, server and role, result,
 * kill and death counts, score, level and rank. Each setter returns the IFighter for chaining.
 */
package org.cyritra.bloc;

/**
 * One player of a fight.
 */
public interface IFighter {
    IFighter setGroupId(int groupId);

    IFighter setOriGroupId(int oriGroupId);

    IFighter setServerId(int serverId);

    IFighter setRoleId(String roleId);

    IFighter setRoleAvatar(String roleAvatar);

    IFighter setResult(int result);

    IFighter setKill(int kill);

    IFighter setDead(int dead);

    IFighter setCup(int cup);

    IFighter setScore(int score);

    IFighter setLevel(int level);

    IFighter setVipLevel(int vipLevel);

    IFighter setRank(int rank);

    IFighter setRankInc(int rankInc);
}
