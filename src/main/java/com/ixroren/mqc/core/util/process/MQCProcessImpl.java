package com.ixroren.mqc.core.util.process;

/**
 * Platform part of an MQCProcess (registered in the core factory).
 */
public interface MQCProcessImpl
{
	void	initialize(Process process);

	void	kill();

	boolean	isRunning();

	void	waitForMainWindow(long milis);

	void	toFront();

	default void replacePID(long pid)
	{
	}

	default long getPID()
	{
		return -1;
	}
}
