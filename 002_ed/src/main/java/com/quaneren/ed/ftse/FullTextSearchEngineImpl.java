package com.quaneren.ed.ftse;

import com.quaneren.app.Registry;
import com.quaneren.ed.eml.MimeExtractor;
import com.quaneren.ed.sql.EDDataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * The full-text search engine over the captured mails, mail/<folder>/<file>.eml. index() writes
 * their text into index/<folder>/<file>, and build() their pages into web/<folder>/<file>/.
 */
public class FullTextSearchEngineImpl extends UnicastRemoteObject implements FullTextSearchEngine 
{
  protected static final File MAIL  = new File("mail");
  protected static final File INDEX = new File("index");
  protected static final File WEB   = new File("web");
  
  protected Translator  translator;
  
  public FullTextSearchEngineImpl() throws RemoteException
  {
    translator = new EmlTranslator2(new Database((EDDataSource)Registry.getInstance().get(EDDataSource.IDENTITY)));
  }
  
  private static File[] list(File dir)
  {
    File[] fs = dir.listFiles();
    return fs!=null ? fs : new File[0];
  }
  
  public void index() throws Exception
  {
    File[] folders = list(MAIL);
    for ( int i=0; i<folders.length; i++ )
    {
      File[] emls = list(folders[i]);
      for ( int j=0; j<emls.length; j++ )
      {
        if ( !emls[j].getName().endsWith(".eml") )
          continue;
        File target = new File(new File(INDEX, folders[i].getName()), emls[j].getName());
        target.getParentFile().mkdirs();
        translator.translate(emls[j], target);
      }
    }
  }
  
  public ResultList search(String query) throws RemoteException
  {
    StringTokenizer st = new StringTokenizer(query);
    String[] words = new String[st.countTokens()];
    ResultList list = new ResultList();
    try
    {
      String[] keys = new String[words.length];
      for ( int i=0; i<words.length; i++ )
      {
        words[i] = st.nextToken();
        keys[i] = EncodingWriter.encode(words[i]).toUpperCase(Locale.ROOT);
      }
      File[] folders = list(INDEX);
      for ( int i=0; i<folders.length; i++ )
      {
        File[] texts = list(folders[i]);
        for ( int j=0; j<texts.length; j++ )
        {
          String text = new String(Files.readAllBytes(texts[j].toPath()), StandardCharsets.UTF_8);
          String upper = text.toUpperCase(Locale.ROOT);
          boolean hit = true;
          for ( int k=0; hit && k<keys.length; k++ )
            hit = upper.indexOf(keys[k])>=0;
          if ( !hit )
            continue;
          String key = new BufferedReader(new DecodingReader(new StringReader(text))).readLine();
          File eml = new File(new File(MAIL, folders[i].getName()), texts[j].getName());
          list.add(new Result(eml, key, words));
        }
      }
    }
    catch ( IOException ex )
    {
      throw new RemoteException("cannot search the index", ex);
    }
    return list;
  }
  
  public void build(Result r) throws RemoteException
  {
    File eml = r.getFile();
    File dir = new File(new File(WEB, eml.getParentFile().getName()), eml.getName());
    dir.mkdirs();
    try
    {
      new MimeExtractor("BIG5").translate(eml, dir, Arrays.asList(r.getWords()));
    }
    catch ( Exception ex )
    {
      throw new RemoteException("cannot build the page of "+eml, ex);
    }
  }
}
