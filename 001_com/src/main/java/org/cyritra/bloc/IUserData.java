/*
 * Chained setters for a role's game data. Experience, scores and gold take long values, while
 * levels and counts take int. setKillData sets five combat numbers in one call: kill and head-kill
 * counts, KDA and KDT as float, and a combo count.
 */
package org.cyritra.bloc;

/**
 * A role's game data: levels, ranks, gold, cups, kills, weapons and pay.
 */
public interface IUserData {
    IUserData setLevel(int level);

    IUserData setLevelExp(long levelExp);

    IUserData setVipLevel(int vipLevel);

    IUserData setVipScore(long vipScore);

    IUserData setRankLevel(int rankId);

    IUserData setRankExp(long rankExp);

    IUserData setRankLevel2(int rankId2);

    IUserData setRankExp2(long rankExp2);

    IUserData setGold1(long gold1);

    IUserData setGold2(long gold2);

    IUserData setCupCount1(int cupCount1);

    IUserData setCupCount2(int cupCount2);

    IUserData setKillData(int killCount, int killHeadCount, float gameKDA, float gameKDT, int gameCombo);

    IUserData setMainWeaponId(int mainWeaponId);

    IUserData setViceWeaponId(int viceWeaponId);

    IUserData setSumPay(int pay);
}
