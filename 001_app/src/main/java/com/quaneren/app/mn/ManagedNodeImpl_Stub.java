package com.quaneren.app.mn;

/**
 * Client proxy for ManagedNode. Every call goes through the RemoteRef to the remote object.
 */
public final class ManagedNodeImpl_Stub extends java.rmi.server.RemoteStub implements ManagedNode
{
    private static final long serialVersionUID = 2;
    private static java.lang.reflect.Method $method_getIdentity_0;

    static {
	// Resolved once at class load. A missing method becomes NoSuchMethodError, so the class fails
	// to initialise.
	try {
	    $method_getIdentity_0 = ManagedNode.class.getMethod("getIdentity", new java.lang.Class[] {});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }
    
    public ManagedNodeImpl_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    public com.quaneren.app.Identity getIdentity()
	throws java.rmi.RemoteException
    {
	try {
	    // The long identifies the method to the remote side and has to match the server's
	    // expectation. Arguments are null because getIdentity takes none.
	    Object $result = ref.invoke(this, $method_getIdentity_0, null, 4174838162096208958L);
	    return ((com.quaneren.app.Identity) $result);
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
