/*
 * Accepts connections on the given port and closes each one at once, looping while alive is true;
 * run blocks the calling thread.
 */
package com.zero.zeta.common.util.log;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 지정한 포트에서 접속을 받아들이기만 하는 서버.
 */
public class LogServer
{
	private boolean alive=false;
	private int port = 0;

	public LogServer(int port)
	{
		alive = true;
		this.port = port;
	}

	public void run()
	{
		try (ServerSocket server = new ServerSocket(port))
		{
			do
			{
				server.accept().close();
			} while (alive);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
