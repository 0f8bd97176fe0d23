/*
 * A CUBean that starts marked new and whose insert and update hooks do nothing, so it holds and
 * saves no data of its own.
 */
package com.elratro.uk.beans;

import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;

import java.io.Serializable;

public class LearningPathBean  extends CUBean implements Serializable {
	public LearningPathBean() {
		super();
		isNew = true;
	}

	protected void insertObject() throws ObjectAlreadyExistsException,
			IllegalValueException, Exception {
	}

	protected void updateObject() throws ObjectAlreadyExistsException,
			IllegalValueException, Exception {
	}

}
