/*
 * Server-side RMI dispatcher for FullTextSearchEngineImpl. dispatch works out which method is
 * called, reads its argument from the call's input stream, releases that stream, invokes the
 * implementation and writes any return value to the result stream. I/O and class-loading failures
 * while reading arguments become UnmarshalException, and failures while writing the reply become
 * MarshalException.
 */
package com.quaneren.ed.ftse;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class FullTextSearchEngineImpl_Skel implements Skeleton {
    
    /**
     * The array order defines the operation numbers: 0 is build, 1 is index and 2 is search,
     * matching the cases in dispatch.
     */
    private static final Operation[] operations = {
	new Operation("void build(com.quaneren.ed.ftse.Result)"),
	new Operation("void index()"),
	new Operation("com.quaneren.ed.ftse.ResultList search(java.lang.String)")
    };
    
    private static final long interfaceHash = -8702039542736929542L;
    
    public Operation[] getOperations() {
	// Returns a copy so callers cannot alter the shared static array.
	return operations.clone();
    }
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller named the method by its hash, which is converted here to
	// an operation index. A non-negative opnum is accepted only when the caller's hash equals
	// interfaceHash.
	if (opnum < 0) {
	    if (hash == 298627614421128510L) {
		opnum = 0;
	    } else if (hash == 2763542605081784317L) {
		opnum = 1;
	    } else if (hash == -8353554090167751826L) {
		opnum = 2;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	FullTextSearchEngineImpl server = (FullTextSearchEngineImpl) obj;
	switch (opnum) {
	case 0:
        {
	    Result resultArg;
	    try {
		ObjectInput in = call.getInputStream();
		resultArg = (Result) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Releasing the stream in finally means it is released even when unmarshalling fails, and
		// always before the server method runs.
		call.releaseInputStream();
	    }
	    server.build(resultArg);
	    try {
		// build returns void, so the result stream is opened only to signal success, and nothing
		// is written to it.
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
        }
	    break;
	case 1:
        {
	    // index takes no arguments, so the input stream is released without being read.
	    call.releaseInputStream();
	    server.index();
	    try {
		call.getResultStream(true);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
        }
	    break;
	case 2:
        {
	    String queryArg;
	    try {
		ObjectInput in = call.getInputStream();
		queryArg = (String) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    ResultList $result = server.search(queryArg);
	    try {
		ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling return", e);
	    }
        }
	    break;
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
}
