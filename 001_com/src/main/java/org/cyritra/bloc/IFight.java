/*
 * Chained setters for a fight record: each returns the IFight, so calls chain, and setFighter
 * attaches the list of IFighter players. Start and end times are Date values.
 */
package org.cyritra.bloc;

import java.util.Date;
import java.util.List;

/**
 * One fight: ids, times, kind, result and its fighters.
 */
public interface IFight {
    IFight setFightId(String fightId);

    IFight setRoomId(String roomId);

    IFight setSTime(Date sTime);

    IFight setETime(Date eTime);

    IFight setType(int type);

    IFight setMode(int mode);

    IFight setScene(int scene);

    IFight setLevel(int level);

    IFight setWinner(int winner);

    IFight setFighter(List<IFighter> fighters);
}
