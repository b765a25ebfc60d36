package com.quaneren.app.rmi;

import com.quaneren.app.Identity;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The Atom Server. A client writes Identity objects with an ObjectOutputStream, and for each one
 * the server writes back what AtomServerRef gives for it. The constructor opens the port and
 * serves it on its own thread, each connection on a thread of its own.
 */
public class TCPServer implements Runnable {

	protected ServerSocket server;

	protected AtomServerRef ref;


	public TCPServer(int port, AtomServerRef ref) throws IOException {
		this.server = new ServerSocket(port);
		this.ref = ref;
		new Thread(this, "Atom Server").start();
	}


	public void run() {
		while(true) {
			try {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}).start();
			}
			catch(IOException ex) {
				ex.printStackTrace();
			}
		}
	}


	protected void serve(Socket socket) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.flush();
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			while(true) {
				out.writeObject(ref.lookup((Identity)in.readObject()));
				out.flush();
			}
		}
		catch(EOFException ex) {
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				socket.close();
			}
			catch(IOException ex) {
			}
		}
	}


}
