package com.quaneren.app;

import com.quaneren.app.rmi.AtomServerRef;
import com.quaneren.app.rmi.TCPServer;
import com.quaneren.ed.sql.EDDataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.Remote;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * Process-wide singleton. The static instance below does all start-up work when this class is
 * first initialised.
 */
public class Bootstrap {

	protected static final File RESOURCE_FILE = new File("conf/resource.lst");
	
	/**
	 * The database's host, user and password.
	 */
	protected static final File DATABASE_FILE = new File("conf/database.properties");
	
	protected Registry registry;
	
	protected ClassLoader loader;
	
	/**
	 * Eager construction, so loading Bootstrap sets up logging, deploys the listed resources and
	 * starts the TCP server on port 7432.
	 */
	private static final Bootstrap instance = new Bootstrap(7432);


	/**
	 * Return an instance of Bootstrap
	 * 
	 * @return An instance of Bootstrap
	 */
	public static final Bootstrap getInstance() {
		return instance;
	}


	/**
	 * Starts the server: initialising the class does all the start-up work.
	 */
	public static void main(String[] args) {
		getInstance();
	}
	
	
	/**
	 * The order matters. The logger and data source are in the registry before register() creates
	 * resources, and AtomServerRef receives the registry only after every resource is registered.
	 * Any exception skips all remaining steps, is printed and ends the process with status 1.
	 */
	private Bootstrap(int port) {
		this.registry = Registry.getInstance();
		
		try {
			Logger logger = Logger.getAnonymousLogger();
			// Rotates over 3 files of at most 10 * 1024 * 1024 = 10,485,760 bytes each, and
			// appends to existing logs after a restart.
			Handler handler = new FileHandler("logs/system.log", 10 * 1024 * 1024, 3, true);
			Formatter formatter = new EasyFormatter();
			handler.setFormatter(formatter);
			
			// Keeps system records off the root logger's console handlers.
			logger.setUseParentHandlers(false);
			logger.addHandler(handler);
			
			registry.register(new Identity("/system/logger"), logger);
			
			Properties settings = new Properties();
			try(FileInputStream in = new FileInputStream(DATABASE_FILE)) {
				settings.load(in);
			}
			EDDataSource db = new EDDataSource(settings.getProperty("host"), settings.getProperty("user"), settings.getProperty("password"));
			registry.register(EDDataSource.IDENTITY, db);

			this.loader = this.getClass().getClassLoader();

			System.out.println("Starting service Anna Server 1.1.0");
			
			System.out.println("ClassLoader : " + loader.getClass().getName());
			
			this.register();
			
			System.out.println("Starting service Atom Server");
			
			AtomServerRef ref = new AtomServerRef(registry);
			
			new TCPServer(port, ref);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			System.exit(1);
		}
	}
	

	/**
	 * Each non-blank line is "name=className", and text after '#' is dropped. The named class
	 * needs a public no-arg constructor. A missing file deploys nothing. A line without a class
	 * name, or any load failure, throws and skips the rest of the file.
	 */
	protected final void register() throws IOException, 
	                                       ClassNotFoundException, 
	                                       IllegalAccessException, 
	                                       InstantiationException {
		
		if(RESOURCE_FILE.isFile()) {
			FileInputStream fis = new FileInputStream(RESOURCE_FILE);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			try {
			
				String line;
				while((line = br.readLine()) != null) {
					line = line.trim();
				
					int i = line.indexOf("#");
					if(i >= 0) {
						line = line.substring(0, i);
					}
					
					line = line.trim();

					if(line.length() > 0) {
						// '=' is a delimiter set, so "a=b=c" uses only "a" and "b". "=x" yields a
						// single token, and the second nextToken() throws.
						StringTokenizer st = new StringTokenizer(line, "=");
					
						String name = st.nextToken().trim();
						Identity id = new Identity(name);
					
						String className = st.nextToken().trim();
						Class cls = loader.loadClass(className);
						Object obj = cls.newInstance();
					
						registry.register(id, obj);
					
						System.out.print("\tDeploying \"" + name + "\"");
					
						// Remote objects only get a coloured marker here.
						if(obj instanceof Remote) {
							this.info(" [Exporting Resource]");
						}
					
						System.out.println();
					}
				}
			}
			finally {
				br.close();
			}
		}
	}
	
	
	/**
	 * Wraps the text in ANSI escapes: ESC[3nm sets foreground colour n, and ESC[0m resets it.
	 * Codes 1, 2 and 3 are red, green and yellow.
	 */
	public final void print(String message, int colorCode) {
		System.out.print((char)27);
		System.out.print("[3" + colorCode + "m");
		System.out.print(message);
		System.out.print((char)27);
		System.out.print("[0m");
	}

	
	protected final void print(String message) {
		this.print(message, 2);
	}
	
	
	protected final void error(String message) {
		this.print(message, 1);
	}

	
	protected final void info(String message) {
		this.print(message, 3);
	}
	
	
}
