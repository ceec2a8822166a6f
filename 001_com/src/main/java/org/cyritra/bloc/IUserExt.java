/*
 * Unlike the other role interfaces, these setters return void, so calls cannot chain.
 * setMedalCount takes three counts at once, and setExtend adds free string pairs.
 */
package org.cyritra.bloc;

import java.util.List;

/**
 * A role's extra data: avatar, team, medals, items and free key/value pairs.
 */
public interface IUserExt {
    void setRoleAvatar(String roleAvatar);

    void setTeamId(String teamId);

    void setTeamName(String teamName);

    void setMedalCount(int medalGold, int medalSilver, int medalCopper);

    void setItems(List<Integer> playItems);

    void setItemComposes(List<IItemCompose> itemComposes);

    void setExtend(String key, String value);
}
