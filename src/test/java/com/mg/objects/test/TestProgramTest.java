/*
 * Runs the Test program's main in a separate JVM against a MySQL database. The raster is deleted
 * first so the program must make it again. The test then checks the program's exit code and its
 * output, which must begin with "Total time". It also checks the PNG the program saves and the
 * raster's width and values.
 */
package com.mg.objects.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Test;

import com.mg.objects.DatasetRaster;
import com.mg.objects.Datasource;
import com.mg.objects.Workspace;

public class TestProgramTest
{
	// Test's own connection string
	private static final String CONNECTION = "{\"Type\":\"MGCMySQL\",\"Alias\":\"TestMySQL\",\"Server\":\"127.0.0.1\",\"User\":\"root\",\"Password\":\"YOUR_PASSWORD\",\"DB\":\"gridDB\",\"Port\":\"3306\"}";
	private static final String RASTER = "t_prvn_2t_15090920_009_1000";

	private static String location(Class<?> cls) throws Exception
	{
		// Gives the class folder or jar the class was loaded from, used to build the child's
		// classpath.
		return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	@Test
	public void mainLaysOutTheMySQLRasterAndSavesThePng() throws Exception
	{
		// the raster is made anew when it is missing
		Workspace ws = new Workspace();
		Datasource pds = ws.CreateDatasource(CONNECTION);
		pds.DeleteDataset(RASTER);
		ws.Destroy();

		// as the README starts it: two levels below the repository root
		File dirRun = new File("target/run");
		// The PNG path is taken relative to dirRun, which becomes the child's working directory.
		File filePng = new File(dirRun, "c:/test.png");
		dirRun.mkdirs();
		filePng.delete();
		String strClassPath = location(Workspace.class) + File.pathSeparator + location(JSONObject.class);
		// Starts the child with the same java.home and library path, on a classpath of the two
		// locations; error output is merged so a failure message includes it.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Djava.library.path=" + System.getProperty("java.library.path"), "-cp", strClassPath, "com.mg.objects.test.Test")
				.directory(dirRun).redirectErrorStream(true).start();
		// Reading all output before waitFor keeps the child from blocking on a full pipe.
		String strOutput = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(strOutput, 0, process.waitFor());
		assertTrue(strOutput, strOutput.startsWith("Total time"));

		// the layout's pixel size: the viewport, 1024 by 768
		BufferedImage image = ImageIO.read(filePng);
		assertEquals(1024, image.getWidth());
		assertEquals(768, image.getHeight());
		assertTrue(Files.size(filePng.toPath()) > 0);

		ws = new Workspace();
		DatasetRaster pdr = (DatasetRaster)ws.OpenDatasource(CONNECTION).GetDataset(RASTER);
		assertEquals(460, pdr.GetWidth());
		// Every cell of row 0 must be exactly 20.0, and the first cell of row 1 must equal the
		// NoData value.
		for (int j = 0; j < pdr.GetWidth(); j++)
		{
			assertEquals(20.0, pdr.GetValue(j, 0), 0);
		}
		assertEquals(pdr.GetNoDataValue(), pdr.GetValue(0, 1), 0);
		ws.Destroy();
	}
}
