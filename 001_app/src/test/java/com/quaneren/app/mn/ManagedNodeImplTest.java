package com.quaneren.app.mn;

import static org.junit.Assert.*;

import com.quaneren.app.Identity;

import java.rmi.server.UnicastRemoteObject;

import org.junit.Test;

class ManagedNodeImpl implements ManagedNode {
	public Identity getIdentity() {
		return new Identity("/node/router");
	}
}

public class ManagedNodeImplTest {

	@Test
	public void stubCallsTheRemoteNode() throws Exception {
		ManagedNodeImpl node = new ManagedNodeImpl();
		Object stub = UnicastRemoteObject.exportObject(node, 0);
		try {
			assertTrue(stub instanceof ManagedNodeImpl_Stub);
			assertEquals(new Identity("/node/router"), ((ManagedNode)stub).getIdentity());
		}
		finally {
			UnicastRemoteObject.unexportObject(node, true);
		}
	}

}
