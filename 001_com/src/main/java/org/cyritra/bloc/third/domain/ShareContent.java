package org.cyritra.bloc.third.domain;

/**
 * What BlocManager.share is given to share.
 */
public class ShareContent {
}
