package org.cyritra.bloc.interfaces;

/**
 * A listener the game hands to BlocManager; nothing here calls it.
 */
public interface OnVoiceDictateListener {
}
