/*
 * Remote interface through which RMI clients call index, search and build on the search engine.
 */
package com.quaneren.ed.ftse;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface FullTextSearchEngine extends Remote 
{
  void          index() throws Exception;
  ResultList    search(String query) throws RemoteException;
  void          build(Result r) throws RemoteException;
}
