/*
 * Callback contract that reports one boolean outcome to its implementer.
 */
package com.garrivo.objectutils.cutomInterface;

public interface IReturnTrueOrFalse {
	abstract public void returnBoolean(boolean flag);
}
