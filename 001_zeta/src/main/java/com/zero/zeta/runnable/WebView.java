/*
 * Fetches each URL in the first argument, with several separated by '|', and either prints the
 * response body or saves it to a file named from the second argument plus a running index.
 * getConnection opens the request and stores it in the conn field, which main prints afterward, so
 * every fetch must go through getConnection before conn is read.
 */
package com.zero.zeta.runnable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

public class WebView
{

	private URLConnection conn = null;

	public static void main(String[] args) throws Exception
	{
		String url = "";
		String fileName = "";

		try {
			if ( args.length < 1 ) {
				System.out.println(" Usage ) webview [URL] [SaveFileName]");
				System.exit(0);
			}
			if ( args.length > 0 ) {
				url = args[0];
			}
			if ( args.length > 1 ) {
				fileName = args[1];
			}
		} catch ( ArrayIndexOutOfBoundsException e ) {
			System.out.println(" Usage ) webview [URL] [SaveFileName]");
			System.exit(0);
		} catch ( NullPointerException e ) {
			System.out.println(" Usage ) webview [URL] [SaveFileName]");
			System.exit(0);
		}

		System.out.println("Request : " + url);
		WebView wv = new WebView();

		// With file name page and two URLs, idx makes the targets page1 and page2.
		StringTokenizer st = new StringTokenizer(url, "|");
		
		int idx = 0;
		while ( st.hasMoreTokens() ) {
			String curURL = st.nextToken();
			idx++;
			wv.sepLine();
			if ( "".equals(fileName) ) {
				wv.viewHTML(wv.getConnection(curURL));
				System.out.println(wv.conn.toString());
			} else {
				wv.saveHTML(wv.getConnection(curURL), fileName + idx);
				System.out.println(wv.conn.toString());
			}
			wv.sepLine();
		}

	}

	public void close()
	{

	}

	public void sepLine()
	{
		System.out.println("---------------------------------------------------------------");
	}

	public void saveHTML(InputStream is, String filePath) throws IOException
	{

		InputStreamReader isr	= new InputStreamReader(is);
		BufferedReader br		= new BufferedReader(isr);
		File targetFile			= null;

		// A name containing the path separator is used as given; a bare name goes under an export
		// folder in the working directory, created one level deep if missing.
		if ( filePath.indexOf(File.separator) > -1 ) {
			targetFile = new File(filePath);
		} else {
			File export = new File(System.getProperty("user.dir") + File.separator + "export");
			if ( !export.exists() ) {
				export.mkdir();
			}
			targetFile = new File(System.getProperty("user.dir") + File.separator + "export" + File.separator + filePath);
		}

		System.out.println(" Write to File " + targetFile.getAbsolutePath());
		System.out.println("---------------------------------------------------------------");

		try {

			if( !targetFile.exists() ) {
				targetFile.createNewFile();
			}

			if( targetFile.canWrite() ) {

				// Opened in append mode, so saving to an existing file adds after its old content.
				FileWriter fw = new FileWriter(targetFile.getAbsolutePath(), true);

				br.transferTo(fw);

				fw.flush();
				fw.close();
				System.out.println(" File Write Conplate.");
			} else {
				System.out.println(" Cannot Access File.");
				System.exit(-1);
			}

		} catch (Exception e) {
			System.out.println(" File Write Error.");
		}

		isr.close();
		br.close();

	}

	public void viewHTML(InputStream is) throws IOException
	{

		InputStreamReader isr	= new InputStreamReader(is);
		BufferedReader br		= new BufferedReader(isr);

		System.out.println(" View HTML ");
		System.out.println("---------------------------------------------------------------");
		String line = "";
		while ( (line = br.readLine()) != null ) {
			System.out.println(line);
		}

		isr.close();
		br.close();

	}

	public InputStream getConnection(String url) throws IOException
	{
		return getConnection(url, 80);
	}

	public InputStream getConnection(String url, int port) throws IOException
	{

		String param = "";
		System.out.println(" Full URL :  " + url);
		// Text after the first '?' is split off and sent as the request body rather than in the
		// URL.
		if ( url.indexOf("?") > -1 ) {
			String source = url;
			url = source.substring(0, source.indexOf("?"));
			param = source.substring(source.indexOf("?") + 1);
		}
		System.out.println(" URL       :  " + url);
		System.out.println(" Parameter :  " + param);
		URL endpointURL = null;
		if ( url.indexOf("http://") > -1 ) {
			endpointURL = new URL(url);
		} else {
			endpointURL = new URL("http", url, port, "/");
		}
		conn = endpointURL.openConnection();

		if ( !"".equals(param) ) {
			// Enabling output and writing a body makes an HTTP connection send a POST.
			conn.setDoOutput(true);
			conn.setDefaultUseCaches(false);
			OutputStream os = conn.getOutputStream();
			os.write(param.getBytes());
			os.flush();
			os.close();
		}
		// Reading the header fields makes the request complete before the body stream is returned.
		conn.getHeaderFields();

		return conn.getInputStream();
	}

}
