/*
 * Declares two-way conversion: decode turns Def into UP, encode turns Down into Def.
 */
package com.ralsatec.cloudgame.contract;

public interface Converter<UP, Down, Def> {
    UP decode(Def def);
    Def encode(Down down);
}
