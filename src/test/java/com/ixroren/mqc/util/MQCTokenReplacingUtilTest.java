package com.ixroren.mqc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MQCTokenReplacingUtilTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void templateFilesAreFilledAsTheToolsDo() throws Exception
	{
		MQCParamTokenResolver resolver = new MQCParamTokenResolver();
		resolver.setParameter("META_TEMPLATE_PATH", "C:\\tools\\rdp");
		resolver.setParameter("PORT", "3390");
		File src = tmp.newFolder("src");
		Files.write(new File(src, "mqc.rdp").toPath(), "full address:s:localhost:${PORT}\npath:s:${META_TEMPLATE_PATH}\n".getBytes());
		File dst = tmp.newFolder("dst");

		assertEquals(1, MQCTokenReplacingUtil.resolveFiles(resolver, src, dst, true));
		assertEquals("full address:s:localhost:3390\npath:s:C:\\tools\\rdp\n",
				new String(Files.readAllBytes(new File(dst, "mqc.rdp").toPath())));
	}

	@Test
	public void resourcesInAFolderWithSpacesAreCopied() throws Exception
	{
		File src = tmp.newFolder("driver files");
		Files.write(new File(src, "mqc.inf").toPath(), "[Version]\n".getBytes());
		File dst = tmp.newFolder("dst");

		assertEquals(1, MQCTokenReplacingUtil.copyFiles(src.toURI().toURL(), dst));
		assertTrue(new File(dst, "mqc.inf").isFile());
	}

	@Test
	public void unknownTokensBecomeEmptyAndStrayDollarsStay()
	{
		MQCParamTokenResolver resolver = new MQCParamTokenResolver();
		resolver.setParameter("name", "x");
		assertEquals("a x b  c $d ${e", MQCTokenReplacingUtil.replaceString(resolver, "a ${NAME} b ${MISSING} c $d ${e"));
	}

	@Test
	public void factoryLoadsItsLoaderByNameElseDefaults()
	{
		LoadedFactory loaded = new LoadedFactory();
		assertTrue(loaded.getInstance(Runnable.class) instanceof LoadedImpl);
		assertTrue(new DefaultFactory().defaulted);
	}
}

class LoadedImpl implements Runnable
{
	public void run()
	{
	}
}

class LoadedFactory extends MQCFactory
{
}

class LoadedFactoryLoader implements MQCFactoryLoader
{
	public void load(MQCFactory pFactory)
	{
		pFactory.setImplementation(Runnable.class, LoadedImpl.class);
	}
}

class DefaultFactory extends MQCFactory
{
	boolean defaulted;

	@Override
	public void onLoadDefault()
	{
		defaulted = true;
	}
}
