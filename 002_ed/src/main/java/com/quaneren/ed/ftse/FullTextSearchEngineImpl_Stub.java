package com.quaneren.ed.ftse;

/**
 * Client proxy for FullTextSearchEngine. Every call goes through the RemoteRef to the remote
 * object, whose FullTextSearchEngineImpl_Skel checks the method hashes sent here.
 */
public final class FullTextSearchEngineImpl_Stub extends java.rmi.server.RemoteStub implements FullTextSearchEngine
{
    private static final long serialVersionUID = 2;
    private static java.lang.reflect.Method $method_build_0;
    private static java.lang.reflect.Method $method_index_1;
    private static java.lang.reflect.Method $method_search_2;

    static {
	try {
	    $method_build_0 = FullTextSearchEngine.class.getMethod("build", new java.lang.Class[] {Result.class});
	    $method_index_1 = FullTextSearchEngine.class.getMethod("index", new java.lang.Class[] {});
	    $method_search_2 = FullTextSearchEngine.class.getMethod("search", new java.lang.Class[] {java.lang.String.class});
	} catch (java.lang.NoSuchMethodException e) {
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }

    public FullTextSearchEngineImpl_Stub(java.rmi.server.RemoteRef ref) {
        super(ref);
    }

    public void build(Result r)
	throws java.rmi.RemoteException
    {
	try {
	    ref.invoke(this, $method_build_0, new java.lang.Object[] {r}, 298627614421128510L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException(
		"undeclared checked exception", e);
	}
    }

    public void index()
	throws java.lang.Exception
    {
	ref.invoke(this, $method_index_1, null, 2763542605081784317L);
    }

    public ResultList search(java.lang.String query)
	throws java.rmi.RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_search_2, new java.lang.Object[] {query}, -8353554090167751826L);
	    return ((ResultList) $result);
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
