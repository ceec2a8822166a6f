package com.torsato.base;

/**
 * A channel factory under the torsato API.
 */
public interface IFactoryBase extends com.ralsatec.base.IFactoryBase {
}
