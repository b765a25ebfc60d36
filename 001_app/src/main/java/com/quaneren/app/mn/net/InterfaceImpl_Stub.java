package com.quaneren.app.mn.net;

import com.quaneren.app.mn.ManagedNode;

/**
 * Proxy for both Interface and ManagedNode, so callers can cast it to either.
 */
public final class InterfaceImpl_Stub extends java.rmi.server.RemoteStub implements Interface, ManagedNode
{
    private static final long serialVersionUID = 2;
    private static java.lang.reflect.Method $method_getIdentity_0;
    private static java.lang.reflect.Method $method_getInOctets_1;
    private static java.lang.reflect.Method $method_getOutOctets_2;

    static {
	try {
	    // Each Method is looked up on its declaring interface.
	    $method_getIdentity_0 = ManagedNode.class.getMethod("getIdentity", new java.lang.Class[] {});
	    $method_getInOctets_1 = Interface.class.getMethod("getInOctets", new java.lang.Class[] {});
	    $method_getOutOctets_2 = Interface.class.getMethod("getOutOctets", new java.lang.Class[] {});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public InterfaceImpl_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    public com.quaneren.app.Identity getIdentity()
	throws java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getIdentity_0, null, 4174838162096208958L);
	    return ((com.quaneren.app.Identity) $result);
	} catch (java.lang.RuntimeException e) {
	    // Runtime and remote exceptions pass through unchanged. Any other checked exception is
	    // wrapped, since the interface does not declare it.
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    // from Interface

    public long getInOctets()
	throws java.rmi.RemoteException
    {
	try {
	    // The remote long arrives boxed as a Long and is unboxed here.
	    Object $result = ref.invoke(this, $method_getInOctets_1, null, 6113332597888257020L);
	    return ((java.lang.Long) $result).longValue();
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    public long getOutOctets()
	throws java.rmi.RemoteException
    {
	try {
	    // This method id is distinct from getInOctets, so the remote side can tell the two calls
	    // apart.
	    Object $result = ref.invoke(this, $method_getOutOctets_2, null, 5551887030827765994L);
	    return ((java.lang.Long) $result).longValue();
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }
}
