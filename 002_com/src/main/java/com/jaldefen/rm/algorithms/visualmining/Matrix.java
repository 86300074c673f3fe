package com.jaldefen.rm.algorithms.visualmining;

import java.io.Serializable;

/**
 * The user-permission matrix of the visual role mining: rows of type R (users) against columns of
 * type C (permissions).
 */
public class Matrix<R, C> implements Serializable {

	/**
	 * Declares no fields. R and C are erased at run time, so element types are not checked.
	 */
	private static final long serialVersionUID = 1L;

}
