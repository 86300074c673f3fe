/*
 * Repeatedly reads a properties file, adds one key and writes the whole set back, counting rounds
 * in the static i. main submits go once to a ten-thread pool. That single task runs the loop and
 * calls System.exit with 1 if an exception occurs.
 */
package test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Main {

	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n5725-T18\n(C)Copyright Example Corp. 2014-2016.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	static int i = -1;

	public static void main(String[] args) throws Exception {

		ExecutorService executor = Executors.newFixedThreadPool(10);
		executor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					go();
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
				} finally {
					System.out.println(i);
				}

				System.exit(0);
			}
		});
	}

	public static synchronized void go() throws Exception {

		// p is created once outside the loop, so keys loaded in earlier rounds stay in it between
		// rounds.
		Properties p = new Properties();

		// The loop has no exit condition, so go returns only by throwing.
		while (true) {

			File used = new File("C:/test.properties");

			if (!used.exists()) {
				// On the first pass the file is created empty and the loop restarts, so the load
				// below finds the file.
				used.createNewFile();
				continue;
			}

			// The input stream is closed once the properties are loaded.
			FileInputStream fis = new FileInputStream(new File("C:/test.properties"));

			p.load(fis);
			fis.close();

			// The key is the current time modulo 2000 as text, so keys range from "0" to "1999"; a
			// repeated key overwrites its value instead of adding a line.
			p.put(System.currentTimeMillis() % 2000 + "", "a");

			FileOutputStream fos = new FileOutputStream(new File("C:/test.properties"));

			p.store(fos, "");
			fos.close();

			// i starts at -1, so the first completed round makes it 0, which triggers the print
			// and a one-second pause; after that, every hundredth round does the same.
			i++;

			if (i % 100 == 0) {

				System.out.println(i);

				Thread.sleep(1000);

			}
		}
	}

}
