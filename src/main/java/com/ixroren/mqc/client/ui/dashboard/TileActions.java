/*
 * Actions a dashboard tile can trigger: launching its target and opening its configuration.
 */
package com.ixroren.mqc.client.ui.dashboard;

public abstract interface TileActions
{
	public abstract void launch();

	public abstract void configure();
}
