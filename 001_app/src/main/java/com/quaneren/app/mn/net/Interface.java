package com.quaneren.app.mn.net;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A network interface of a node, with its traffic counters.
 */
public interface Interface extends Remote {

	long getInOctets() throws RemoteException;

	long getOutOctets() throws RemoteException;

}
