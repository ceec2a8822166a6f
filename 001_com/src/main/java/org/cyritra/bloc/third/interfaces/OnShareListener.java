package org.cyritra.bloc.third.interfaces;

/**
 * The listener of BlocManager.share; nothing here calls it.
 */
public interface OnShareListener {
}
