package com.quaneren.app.mn;

import com.quaneren.app.Identity;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A node of the managed network.
 */
public interface ManagedNode extends Remote {

	Identity getIdentity() throws RemoteException;

}
