package com.quaneren.app.mn.net;

import static org.junit.Assert.*;

import com.quaneren.app.Identity;
import com.quaneren.app.mn.ManagedNode;

import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

class InterfaceImpl implements Interface, ManagedNode {
	public Identity getIdentity() {
		return new Identity("/node/router/eth0");
	}

	public long getInOctets() {
		return 1234567890123L;
	}

	public long getOutOctets() {
		return 42L;
	}
}

public class InterfaceImplTest {

	@Test
	public void stubCallsTheRemoteInterface() throws Exception {
		InterfaceImpl eth0 = new InterfaceImpl();
		Object stub = UnicastRemoteObject.exportObject(eth0, 0);
		try {
			assertTrue(stub instanceof InterfaceImpl_Stub);
			assertEquals(new Identity("/node/router/eth0"), ((ManagedNode)stub).getIdentity());
			assertEquals(1234567890123L, ((Interface)stub).getInOctets());
			assertEquals(42L, ((Interface)stub).getOutOctets());
		}
		finally {
			UnicastRemoteObject.unexportObject(eth0, true);
		}
	}

}
