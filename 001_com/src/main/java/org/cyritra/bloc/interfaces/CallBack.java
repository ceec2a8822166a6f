package org.cyritra.bloc.interfaces;

/**
 * A result callback the game hands to BlocManager; nothing here calls it.
 */
public interface CallBack<T> {
}
