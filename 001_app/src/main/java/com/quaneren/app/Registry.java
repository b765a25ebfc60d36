package com.quaneren.app;

import com.quaneren.ed.tp.Resource;

/**
 * The server's resources by Identity. The entries are kept in the process-wide Resource table.
 */
public class Registry {

	private static final Registry instance = new Registry();


	public static final Registry getInstance() {
		return instance;
	}


	public void register(Identity id, Object obj) {
		Resource.getInstance().put(id, obj);
	}


	public Object get(Identity id) {
		return Resource.getInstance().get(id);
	}


}
