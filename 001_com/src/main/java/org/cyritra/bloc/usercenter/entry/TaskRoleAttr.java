package org.cyritra.bloc.usercenter.entry;

/**
 * A result type of BlocManager's callbacks.
 */
public class TaskRoleAttr {
}
