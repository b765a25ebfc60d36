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
	    // Each Method is looked up on its declaring interface. The Class objects are cached in
	    // static fields, so the second Interface lookup reuses the first.
	    $method_getIdentity_0 = (InterfaceImpl_Stub.managedNodeClass != null ? InterfaceImpl_Stub.managedNodeClass : (InterfaceImpl_Stub.managedNodeClass = classForName("com.quaneren.app.mn.ManagedNode"))).getMethod("getIdentity", new java.lang.Class[] {});
	    $method_getInOctets_1 = (InterfaceImpl_Stub.interfaceClass != null ? InterfaceImpl_Stub.interfaceClass : (InterfaceImpl_Stub.interfaceClass = classForName("com.quaneren.app.mn.net.Interface"))).getMethod("getInOctets", new java.lang.Class[] {});
	    $method_getOutOctets_2 = (InterfaceImpl_Stub.interfaceClass != null ? InterfaceImpl_Stub.interfaceClass : (InterfaceImpl_Stub.interfaceClass = classForName("com.quaneren.app.mn.net.Interface"))).getMethod("getOutOctets", new java.lang.Class[] {});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public InterfaceImpl_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    static Class managedNodeClass;
    
    /**
     * Turns ClassNotFoundException into an Error so it can leave the static block, which catches
     * only NoSuchMethodException.
     */
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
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

    static Class interfaceClass;
    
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
