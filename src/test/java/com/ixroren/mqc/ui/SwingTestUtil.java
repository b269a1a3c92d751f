package com.ixroren.mqc.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * Runs test steps on the event thread and finds components of a window.
 */
public final class SwingTestUtil
{
	public static <T> T edt(Callable<T> pCall) throws Exception
	{
		FutureTask<T> pTask = new FutureTask<T>(pCall);
		SwingUtilities.invokeAndWait(pTask);
		return pTask.get();
	}

	public static <T> T find(Component pRoot, Class<T> pType, Predicate<T> pTest)
	{
		if (pType.isInstance(pRoot) && pTest.test(pType.cast(pRoot))) return pType.cast(pRoot);
		if (pRoot instanceof Container)
		{
			for (Component pChild : ((Container) pRoot).getComponents())
			{
				T pFound = find(pChild, pType, pTest);
				if (pFound != null) return pFound;
			}
		}
		return null;
	}

	public static void waitFor(Callable<Boolean> pCondition) throws Exception
	{
		for (int i = 0; i < 100 && !pCondition.call(); i++) Thread.sleep(50);
		assertTrue(pCondition.call());
	}
}
