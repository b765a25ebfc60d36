package com.quaneren.app.rmi;

import com.quaneren.app.Identity;
import com.quaneren.app.Registry;

import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.server.RemoteObject;

/**
 * Answers the Atom Server's lookups from the registry.
 */
public class AtomServerRef {

	protected Registry registry;


	public AtomServerRef(Registry registry) {
		this.registry = registry;
	}


	/**
	 * The RMI stub of the Remote resource registered under the identity, or null where there is
	 * none, it is not Remote or it is not exported.
	 */
	public Object lookup(Identity id) {
		Object obj = registry.get(id);
		try {
			return obj instanceof Remote ? RemoteObject.toStub((Remote)obj) : null;
		}
		catch(NoSuchObjectException ex) {
			return null;
		}
	}


}
